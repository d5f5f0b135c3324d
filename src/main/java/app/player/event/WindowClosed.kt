package app.player.event

/**
 * 窗口关闭事件
 */
class WindowClosed(val winId: Int)
