package app.observer

/**
 * 播放窗口已关闭
 */
class WinStateCEvent(val winId: Int)
