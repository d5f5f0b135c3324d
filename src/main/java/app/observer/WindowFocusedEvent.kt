package app.observer

/**
 * 播放窗口被选中
 */
class WindowFocusedEvent(val winId: Int)
