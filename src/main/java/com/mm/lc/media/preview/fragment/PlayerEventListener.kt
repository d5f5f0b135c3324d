/*
 * Forwards TrackLiveController callbacks to the fragment, and each one acts on the window selected
 * in the player's window manager.
 */
package com.mm.lc.media.preview.fragment

import live.TrackLiveController

class PlayerEventListener(val fragment: LCSTDLivePlayFragment): TrackLiveController.TrackCallback {
    // 切换当前窗口的追踪状态
    override fun onTrackOn() {
        // Inverts the isTrackEnabled() result and applies it to the selected window, so repeated
        // calls alternate between on and off.
        fragment.liveBusPlayer.windowManager().setTrackEnabled(fragment.liveBusPlayer.windowManager().selectedWindow(), !fragment.liveBusPlayer.windowManager().isTrackEnabled())
    }

    override fun onDoubleTap2() {
        fragment.handleDoubleTap(fragment.liveBusPlayer.windowManager().selectedWindow())
    }

    override fun onTrackOff() {
        //关闭追踪功能操作
        fragment.closeTracking(fragment.liveBusPlayer.windowManager().selectedWindow())
        //发布播放窗口释放事件
        fragment.playObservable?.onWindowReleased(fragment.liveBusPlayer.windowManager().selectedWindow())
    }
}
