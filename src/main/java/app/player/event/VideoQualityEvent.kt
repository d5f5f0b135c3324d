package app.player.event

/**
 * 视频清晰度变化
 */
class VideoQualityEvent(val quality: Int)
