package playevent

/** 播放窗口出图 */
class PlaySuccessEvent(val winId: Int)
