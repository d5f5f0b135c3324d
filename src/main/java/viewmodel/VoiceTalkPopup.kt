/*
 * Shows a VoiceTalkView at the bottom-start of the activity's content so the user can pick a voice
 * effect for talk. showPopup closes any open popup first, so only one shows at a time. When talk
 * is not available (landscape or no capability), it calls the listener straight away. Picking an
 * option closes the popup, sets voiceType to 0, 1 or 3, reports the choice and then notifies the
 * listener.
 */
package viewmodel

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import com.mm.lc.baseplaymodule.report.DeviceVoiceTypeData
import com.mm.lc.media.previewlist.R
import com.mm.lc.media.previewlist.view.VoiceTalkView
import Fk.LocalConfig
import media.MediaChannel

class VoiceTalkPopup(context: Activity) {
    private val activity: Activity = context
    private var popup: VoiceTalkView? = null
    /**
     * Kept only in this instance; it sets the initial selection the next time the popup opens.
     */
    var voiceType = 0

    private fun isLandscape(): Boolean {
        // A requested landscape or reverse-landscape orientation counts at once; other requests
        // fall through to the current configuration.
        if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            || activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            return true
        }

        return activity.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    private fun onOptionClick(mediaChannel: MediaChannel, listener: SelectionListener?, view: View) {
        dismissPopup()
        // A click on any other view leaves voiceType unchanged, but the listener is still
        // notified.
        when(view.id){
            R.id.ll_vc_talk_original -> {
                voiceType = 0
                DeviceVoiceTypeData().reportVoiceTypeData(mediaChannel, "original")
            }
            R.id.ll_vc_talk_uncle -> {
                voiceType = 1
                DeviceVoiceTypeData().reportVoiceTypeData(mediaChannel, "uncle")
            }
            R.id.ll_vc_talk_electronic -> {
                voiceType = 3
                DeviceVoiceTypeData().reportVoiceTypeData(mediaChannel, "electronic")
            }
        }
        listener?.onSelected()

    }

    fun dismissPopup() {
        popup?.dismiss()
        popup = null
    }

    fun showPopup(mediaChannel: MediaChannel?, listener: SelectionListener?) {
        if (mediaChannel == null) return

        dismissPopup()
        if (!isVoiceTalkEnabled(mediaChannel)) {
            listener?.onSelected()
            return
        }

        // The stored voiceType preselects an option only when the project name is "lc"; other
        // projects always start at 0.
        popup = VoiceTalkView(activity,-1,-1,if (LocalConfig.get().getProjectName().name == "lc") voiceType else 0){ clickView ->
            onOptionClick(mediaChannel,listener, clickView)
        }

        popup?.isFocusable = true
        popup?.isOutsideTouchable = true
        popup?.setDismissOnTouchOutside(true)
        // Anchored at offset 0,0 from the bottom-start of the content view, and closed by a touch
        // outside it.
        popup?.showAtLocation(activity.window.findViewById(android.R.id.content), Gravity.START or Gravity.BOTTOM, 0, 0)
    }

    fun isVoiceTalkEnabled(mediaChannel: MediaChannel?): Boolean {
        // VoiceTalk 功能支持，横屏不支持。非横屏则根据设备能力决定
        return !isLandscape() && mediaChannel?.channelRefSet?.hasVcTalk() == true
    }

    interface SelectionListener {
        fun onSelected()
    }

    companion object
}
