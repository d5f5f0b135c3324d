package app.player.event

/**
 * 窗口封面图变化（录像截图路径与时长）
 */
class CoverChangedEvent(val winId: Int, val coverPath: String, val duration: Int, val code: Int)
