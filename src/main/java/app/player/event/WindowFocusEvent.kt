package app.player.event

/**
 * 窗口获得焦点
 */
class WindowFocusEvent(val winId: Int)
