package playevent

/** 播放窗口出错，code 为播放器的错误码 */
class PlayErrorEvent(val winId: Int, val code: Int)
