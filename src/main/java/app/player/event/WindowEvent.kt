package app.player.event

/**
 * 窗口被选中/打开的事件
 */
class WindowEvent(val winId: Int)
