package app.observer

/**
 * 播放窗口停止播放
 */
class WindowStoppedEvent(val winId: Int)
