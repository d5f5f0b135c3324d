package app.player.event

/**
 * 窗口创建
 */
class WindowCreatedEvent(val winId: Int)
