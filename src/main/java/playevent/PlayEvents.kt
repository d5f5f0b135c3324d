/*
 * Plain event holders keyed by window id; failure adds the error code.
 */
package playevent

/**
 * 实况窗口的播放状态事件，由播放页的播放状态被观察者发给其观察者。
 */
class PlayBeginEvent(val winId: Int)

class PlayFailedEvent(val winId: Int, val code: Int)

class PlayStoppedEvent(val winId: Int)
