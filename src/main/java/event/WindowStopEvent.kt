package event

/** 播放窗口停止播放 */
class WindowStopEvent(val winId: Int)
