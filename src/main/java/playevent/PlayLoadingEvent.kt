package playevent

/** 播放窗口开始加载 */
class PlayLoadingEvent(val winId: Int)
