package live

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.media.MediaChannel
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.ui.LandscapeVoiceChangeTalkPopup
import com.mm.lc.media.preview.ui.VoiceChangeTalkPopup
import livecore.VoiceChangeStore
import storage.PreferenceStore

/**
 * 对讲变声：弹出变声选择（竖屏在底部、横屏在右侧），记下选中的变声类型（0 原声、1 大叔、3 电子音），
 * 并按设备保存（有产品 id 的设备存于 "vTalk_" 键，否则按设备与通道存于 VoiceChangeStore；存的是 0/1/2）。
 */
class VoiceChangeHelper(private val activity: Activity) {

    interface OnVoiceChangeListener {
        fun onVoiceChanged()
    }

    private var currentType = 0
    private var popup: PopupWindow? = null

    fun getVoiceType(): Int = currentType

    fun setVoiceType(type: Int) {
        currentType = type
    }

    fun isVoiceChanged(channel: MediaChannel?): Boolean = currentType != 0

    /** 取回有产品 id 的设备保存的变声类型 */
    fun restoreVoiceType(channel: MediaChannel?) {
        val mode = PreferenceStore.getInstance().getInt(productKey(channel), 0)
        currentType = typeOfMode(mode)
    }

    fun showPortrait(channel: MediaChannel?, listener: OnVoiceChangeListener) {
        dismiss()
        val window = VoiceChangeTalkPopup(
            activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
            currentType, true, View.OnClickListener { onOptionClick(it, channel, listener) }
        )
        popup = window
        window.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    fun showLandscape(channel: MediaChannel?, listener: OnVoiceChangeListener) {
        dismiss()
        val window = LandscapeVoiceChangeTalkPopup(
            activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
            currentType, true, View.OnClickListener { onOptionClick(it, channel, listener) }
        )
        popup = window
        window.showAtLocation(activity.window.decorView, Gravity.END, 0, 0)
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }

    private fun onOptionClick(view: View?, channel: MediaChannel?, listener: OnVoiceChangeListener) {
        val mode = when (view?.id) {
            R.id.ll_vc_talk_uncle -> 1
            R.id.ll_vc_talk_electronic -> 2
            R.id.ll_vc_talk_original -> 0
            else -> return
        }
        currentType = typeOfMode(mode)
        if (channel != null) {
            if (channel.getProductId().isEmpty()) {
                VoiceChangeStore.setMode(channel.getDeviceId(), channel.getChannelId().toString(), mode)
            } else {
                PreferenceStore.getInstance().putInt(productKey(channel), mode)
            }
        }
        dismiss()
        listener.onVoiceChanged()
    }

    private fun productKey(channel: MediaChannel?): String =
        "vTalk_" + PreferenceStore.joinKey(channel?.getDeviceId(), channel?.getProductId())

    /** 保存的模式 1 为大叔音（类型 1），2 为电子音（类型 3），其余为原声 */
    private fun typeOfMode(mode: Int): Int = when (mode) {
        1 -> 1
        2 -> 3
        else -> 0
    }

    // live lock fragment
    @get:JvmName("voiceTypeValue")
    val voiceType: Int
        get() = currentType

    /** 设备支持对讲变声（VcTalk 能力） */
    fun isEnabled(channel: MediaChannel?): Boolean = channel?.channelRefSet?.hasVcTalk() == true

    // professional talk listener
    fun supportsVoiceChange(channel: MediaChannel?): Boolean = isEnabled(channel)
}
