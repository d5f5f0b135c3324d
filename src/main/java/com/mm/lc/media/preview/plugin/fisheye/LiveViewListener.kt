/*
 * Bridges live-player callbacks to the play plugin: each override first runs the base class's
 * handling, then forwards the event to one plugin or presenter method. The plugin is read on every
 * call, so the listener holds no state of its own and reflects whatever player, layout and
 * presenter the plugin has at that moment.
 */
package com.mm.lc.media.preview.plugin.fisheye

import callback.LiveViewCallbackBase
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.base.bean.PackageFrame
import com.lc.media.components.live.source.LCLiveSource

internal class LiveViewListener(private val plugin: PlayPlugin) : LiveViewCallbackBase("live_view") {

    /**
     * Returns null when the player manager's current source is not an LCLiveSource.
     */
    override fun getLiveSource(winId: Int): LCLiveSource? =
        plugin.presenter.playerManager.currentSource as? LCLiveSource

    /**
     * Only PackageFrame frames update the on-screen timestamp; null or other frame types, or a
     * missing fisheye layout, leave it unchanged.
     */
    override fun onFrame(winId: Int, dataType: Int, frameInfo: BaseFrame?) {
        super.onFrame(winId, dataType, frameInfo)
        (frameInfo as? PackageFrame)?.let { packageFrame ->
            plugin.fisheyeLayout?.setTimeStamp(packageFrame.str)
        }
    }

    override fun onDataLength(winId: Int, len: Int) {
        super.onDataLength(winId, len)
        plugin.onStreamSizeChanged(winId, len)
    }

    override fun onPlayFinished(winId: Int) {
        super.onPlayFinished(winId)
        plugin.onRecordStopped(winId)
    }

    override fun onPlayFailed(winId: Int, code: Int, info: String?) {
        super.onPlayFailed(winId, code, info)
        // Play failures go to onSleepCountDown with the same code and info, not to onPlayError,
        // which handles onError.
        plugin.onSleepCountDown(winId, code, info)
    }

    override fun onPreviewStart(winId: Int) {
        super.onPreviewStart(winId)
        plugin.startPlay()
    }

    override fun onPreviewStop(winId: Int) {
        super.onPreviewStop(winId)
        plugin.stopAll()
    }

    override fun onVideoReady(winId: Int) {
        super.onVideoReady(winId)
        plugin.onPlaySuccess()
    }

    override fun onLoadingEnd(winId: Int) {
        super.onLoadingEnd(winId)
        plugin.dismissThumbnail()
    }

    override fun onStreamStart(winId: Int) {
        super.onStreamStart(winId)
        plugin.onRecordStarted(winId)
    }

    override fun onPlayClosed(winId: Int) {
        super.onPlayClosed(winId)
        plugin.showStoppedState()
    }

    override fun onError(winId: Int, code: Int, info: String?) {
        super.onError(winId, code, info)
        plugin.onPlayError(winId, code, info)
    }

    override fun onRecordFinished(winId: Int, filePath: String) {
        super.onRecordFinished(winId, filePath)
        plugin.onSnapshotSaved(winId, filePath)
    }

    override fun onAudioChanged(winId: Int, isAudioOpen: Boolean) {
        super.onAudioChanged(winId, isAudioOpen)
        plugin.onAudioStateChanged(winId, isAudioOpen)
    }

    override fun onCoverReady(winId: Int, coverPath: String, duration: Int) {
        super.onCoverReady(winId, coverPath, duration)
        plugin.onRecordSaved(winId, coverPath, duration)
    }

    override fun onWindowFocus(winId: Int) {
        super.onWindowFocus(winId)
        // Window focus goes to the snapshot manager rather than the plugin, marking that window as
        // selected.
        plugin.presenter.snapManager.onWindowSelected(winId)
    }
}
