/*
 * Handles gestures on player windows for the lock live page. A touch on a zoomed window only
 * resets the zoom. Otherwise, when the page is unlocked and playing, a multi-camera channel
 * switches that window to picture-in-picture at full radio width and selects the other window
 * afterwards. Every touch sets the window radio control's visibility from the lock state, and
 * selecting a window runs the fragment's onWinReady.
 */
package com.mm.lc.media.preview.fragment

import callback.GestureCallbackBase
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import ext.orDefault

class WindowTouchListener(
    private val player: LCLiveBusPlayer,
    private val fragment: LCLockLivePlayFragment,
) : GestureCallbackBase() {


    override fun onWindowTap(winId: Int) {
        super.onWindowTap(winId)
    }

    override fun onWindowTouch(winId: Int, rawX: Float, rawY: Float) {
        super.onWindowTouch(winId, rawX, rawY)

        // A zoom scale above 1 means zoomed in, and that touch does nothing but reset the zoom.
        if (player.windowManager.getZoomScale(winId) > 1f) {
            player.windowManager.resetZoom(winId)
        } else if (fragment.playUtils.isLocked
            .not() && fragment.playStatus == "playbegin"
        ) {
            val currentChannel = fragment.channelManager.currentChannel()
            if (currentChannel?.channelSet?.isMultiCamera.orDefault()) {
                /* 设置一体机画中画模式 */
                fragment.setPipStateOf(winId, true)
                fragment.applyWindowRadioWidth(OnWindowRadioItemListener.WindowRadioTMode.RADIO_FULL)

                //选择另一个窗口,在下一次绘制时设置
                fragment.playerView?.rootView?.post { selectOtherWindow(fragment, winId) }
            }
        }
        // Runs on every touch, including zoom resets, so the radio control is hidden while locked.
        fragment.playerView?.setWindowRadioVisible(!fragment.playUtils.isLocked)

    }

    private fun selectOtherWindow(fragment: LCLockLivePlayFragment, winId: Int) {
        // Math.abs(winId - 1) turns window 0 into 1 and window 1 into 0.
        fragment.livePlayer.windowManager.selectWindow(Math.abs(winId - 1), false, false)
    }

    override fun onZoomFocusType(winId: Int, zoomFocusType: String) {
        super.onZoomFocusType(winId, zoomFocusType)

    }

    override fun onPageChanged(curPageIndex: Int, pageSizes: Int) {
        super.onPageChanged(curPageIndex, pageSizes)
    }

    override fun onWindowDoubleClick(winId: Int) {
        super.onWindowDoubleClick(winId)

    }

    override fun onWindowLongPress(winId: Int) {
        super.onWindowLongPress(winId)
    }

    override fun onWindowSwipe(winId: Int) {
        super.onWindowSwipe(winId)
    }

    override fun onWindowSelected(winId: Int) {
        super.onWindowSelected(winId)
        // Selecting a window reuses the window-ready handling, so the page refreshes for it.
        fragment.onWinReady(winId)


    }

}
