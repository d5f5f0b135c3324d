package app.player.event

/**
 * 窗口关闭状态变化
 */
class WindowCloseStateEvent(val winId: Int, val isClose: Boolean)
