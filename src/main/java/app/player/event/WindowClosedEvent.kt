package app.player.event

/**
 * 窗口关闭后的通知
 */
class WindowClosedEvent(val winId: Int)
