/*
 * Gives every window event a default that writes one RecordLogger line with the page name, event
 * and window id, so subclasses override only what they handle. Play time, received data and single
 * or double taps do nothing by default, and getSource returns null.
 */
package playlistener

import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.source.RecordRemoteSource
import com.mm.lc.media.recordplay.RecordLogger

/**
 * 播放窗口事件的监听基类：每个事件都记入所在页面（screenName）的日志，子类按需覆盖。
 */
open class BasePlayWindowViewListener(private val screenName: String) {

    /**
     * extra is printed as text, or nothing when null; with screenName "Page", onPlayError(2, 5,
     * null) logs "Page onPlayError win=2 5 null".
     */
    private fun log(event: String, winId: Int, extra: Any? = null) {
        RecordLogger.log("$screenName $event win=$winId ${extra ?: ""}")
    }

    open fun onSnapshotSaved(winId: Int, filePath: String) = log("onSnapshotSaved", winId, filePath)

    open fun onStreamInfo(winId: Int, code: Int, info: String?) = log("onStreamInfo", winId, "$code $info")

    open fun onPlayFinished(winId: Int) = log("onPlayFinished", winId)

    open fun onPlayStopped(winId: Int) = log("onPlayStopped", winId)

    open fun onPlayTime(winId: Int, playTime: Long) {}

    /**
     * The speeds show as old->new, for example 1.0->2.0.
     */
    open fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) = log("onPlaySpeedChanged", winId, "$oSpeed->$nSpeed")

    open fun getSource(winId: Int): RecordRemoteSource? = null

    open fun onReceiveData(winId: Int, dataType: Int, frameInfo: BaseFrame?) {}

    open fun onPlayBegin(winId: Int) = log("onPlayBegin", winId)

    open fun onPlayError(winId: Int, code: Int, info: String?) = log("onPlayError", winId, "$code $info")

    open fun onPlayLoading(winId: Int) = log("onPlayLoading", winId)

    open fun onPlaySuccess(winId: Int) = log("onPlaySuccess", winId)

    open fun onSingleClick(winId: Int) {}

    open fun onRecordFinished(winId: Int, coverPath: String, duration: Int) = log("onRecordFinished", winId, coverPath)

    open fun onDoubleClick(winId: Int) {}

    open fun onMultiFinish(winId: Int) = log("onMultiFinish", winId)
}
