/*
 * Gives the player one place, keyed by window id, to fetch a live source and to report state,
 * errors, data, direction and stream requests. Every hook defaults to nothing or null, so
 * subclasses override only what they use.
 */
package live

import com.lc.media.components.live.source.LCLiveSource

/**
 * 实况播放窗口的回调：播放器按窗口 id 取播放源，并通知播放状态、错误、收到的数据量、
 * 智能方向与取流请求。默认不处理，子类只覆写关心的回调。
 */
abstract class LivePlayCallback : frame.FrameCallbackBase() {

    /** 窗口的播放源，没有时为 null */
    open fun getLiveSource(winId: Int): LCLiveSource? = null

    open fun onPlayerStateChanged(winId: Int, code: Int, info: String?) {
    }

    open fun onPlayerError(winId: Int, code: Int, info: String?) {
    }

    /** 收到 len 字节的码流数据 */
    override fun onReceiveData(winId: Int, len: Int) {
    }

    /**
     * The body is empty, so anything FrameCallbackBase does here is skipped unless a subclass
     * calls super.
     */
    override fun onPlayStop(winId: Int) {
    }

    open fun onIvsDirection(winId: Int, ivsDirection: Int) {
    }

    open fun onStreamRequest(winId: Int, requestId: String) {
    }

    override fun onPlayLoading(winId: Int) {
    }

    open fun onPlayStart(winId: Int) {
    }

    open fun onPlayEnd(winId: Int) {
    }
}
