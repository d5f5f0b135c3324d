/*
 * Shows a voice-change picker for talk and remembers the chosen voice type between shows. The
 * listener is told when talk may proceed: right away if the channel lacks voice-change support, or
 * after the user taps an entry in the popup.
 */
package app.mediaui

import android.app.Activity
import android.view.Gravity
import app.media.DeviceChannel
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.ui.VoiceChangePopupWindow
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class VoiceTypePopup(private val activity: Activity) {

    private var popupWindow: VoiceChangePopupWindow? = null

    /**
     * Starts at 0 and is passed to each new popup as its current selection.
     */
    var selectedVoiceType = 0

    fun interface Listener {
        fun onSelected()
    }

    fun show(mediaChannel: DeviceChannel?, listener: Listener?) {
        // A null channel returns without calling the listener, unlike an unsupported one.
        val currentChannel = mediaChannel ?: return
        dismiss()

        if (!isVoiceTypeAvailable(currentChannel)) {
            listener?.onSelected()
            return
        }

        popupWindow = VoiceChangePopupWindow(
            activity,
            -1,
            -1,
            selectedVoiceType,
            true,
            { view ->
                dismiss()
                // A click on any other view still dismisses and notifies the listener, keeping the
                // previous type.
                selectedVoiceType = when (view.id) {
                    R.id.ll_vc_talk_original -> 0
                    R.id.ll_vc_talk_uncle -> 1
                    R.id.ll_vc_talk_electronic -> 3
                    else -> selectedVoiceType
                }
                listener?.onSelected()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        )
        popupWindow?.showAtLocation(
            activity.window.findViewById<android.view.View>(android.R.id.content),
            Gravity.START or Gravity.BOTTOM,
            0,
            0
        )
    }

    fun dismiss() {
        popupWindow?.dismiss()
        popupWindow = null
    }

    fun isVoiceTypeAvailable(mediaChannel: DeviceChannel?): Boolean {
        val channelRefSet = mediaChannel?.channelRefSet
        return channelRefSet != null && channelRefSet.hasVcTalk()
    }
}
