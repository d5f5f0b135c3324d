/*
 * Routes touch gestures on playback windows to the owning PlaybackPlugin and its record and
 * message plugins. A single tap must pass a chain of early returns. It then triggers a playback
 * switch, disables folding and acts according to the screen side that was tapped. Long press, long
 * press release, press start and press end each forward to one plugin method.
 */
package com.mm.lc.media.professional.plugin

import app.anim.attachToPlayerIfPresent
import com.biz.media.player.base.player.RecordPlayerPresenter
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.media.professional.utils.LoggerProvider
import gesture.GestureListener
import screen.ScreenUtils

class PlaybackGestureListener(
    private val plugin: PlaybackPlugin,
    private val presenter: RecordPlayerPresenter
) : GestureListener() {


    override fun onSingleTap(winId: Int, x: Float, y: Float) {
        super.onSingleTap(winId, x, y)
        // The != false test also returns when the controller is null, so the tap goes on only when
        // a controller exists and isRecordMode is false. The same holds for isCoverPlaying below.
        if (plugin.controller?.isRecordMode != false) {
            return
        }
        if (plugin.controller?.isCoverPlaying != false) {
            return
        }
        // In a zoomed window, for example scale 1.5, the tap only resets that window's speed. With
        // no controller the scale counts as 0 and nothing is reset.
        if ((plugin.controller?.composePlugin?.playbackController?.getScale(winId)
                ?: 0f) > 1
        ) {
            plugin.controller?.resetWinSpeed(winId)
            return
        }
        if (presenter.player.playState != "PLAYING") return
        if (plugin.controller?.recordInfo?.recordInfoType == "TYPE_CLOUD_IMAGE")
            return
        if (plugin.controller?.recordInfo?.recordInfoType == "TYPE_PACKAGE_DUTY")
            return

        // These two calls run before the rapid-click check, so only the side-dependent action
        // below is skipped on a rapid repeat.
        plugin.recordVideoPlugin?.triggerPlaybackSwitch()

        plugin.recordVideoPlugin?.setFoldEnabled(false)

        //快速判断
        if (ScreenUtils.isRapidClick(400)) return

        val screenEdgeSide = PipUtils.getScreenEdgeSide(x)
        // The record at the tapped side, if there is one, is attached to the presenter before the
        // side action runs.
        plugin.controller?.dataHelper?.getRecordAt(screenEdgeSide)?.let {
            it.attachToPlayerIfPresent(presenter)
        }
        // Sides 0 and 1 each pick a message-plugin or record-plugin action by isRecordMode; any
        // other side does nothing more.
        when (screenEdgeSide) {
            0 -> {
                if (plugin.controller?.isRecordMode == true) {
                    plugin.messagePlugin?.observePlayProgress()
                } else {
                    plugin.recordVideoPlugin?.queryRecordsAt()
                }
            }
            1 -> {
                if (plugin.controller?.isRecordMode == true) {
                    plugin.messagePlugin?.observePlayState()
                } else {
                    plugin.recordVideoPlugin?.refreshRecords()
                }
            }
        }
    }

    override fun onLongPress(winId: Int) {
        super.onLongPress(winId)
        LoggerProvider.recordLogger.info(
            "PlaybackPlugin,onLongClick"
        )
        plugin.refreshState()
    }

    override fun onLongPressUp(winId: Int) {
        super.onLongPressUp(winId)
        LoggerProvider.recordLogger.info(
            "PlaybackPlugin,onLongUpClick"
        )
        plugin.notifyToastStatic(true)
    }

    override fun onPressEnd(winId: Int) {
        super.onPressEnd(winId)
        plugin.dispatchT2(false)
    }

    override fun onPressStart(winId: Int) {
        super.onPressStart(winId)
        // Press start is not dispatched while helper.mode is 2, but press end always dispatches
        // false.
        if (plugin.helper.mode == 2) return
        plugin.dispatchT2(true)
    }

}
