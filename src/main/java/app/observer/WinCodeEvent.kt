package app.observer

/**
 * 播放窗口返回的状态码
 */
class WinCodeEvent(val winId: Int, val code: Int)
