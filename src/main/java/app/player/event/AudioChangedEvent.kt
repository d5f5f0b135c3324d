package app.player.event

/**
 * 窗口音频开关变化
 */
class AudioChangedEvent(val winId: Int)
