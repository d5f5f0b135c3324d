/*
 * Keeps the talk voice-change choice in two codes: the type (0, 1, 3), held in memory and given to
 * the popups, and the mode (0, 1, 2), which is saved. typeOfMode and modeOfType convert between
 * the two. Tapping a popup option maps its view id to a mode and sets the type from it. It then
 * saves the mode for the channel, closes the popup and notifies the listener. Each show first
 * dismisses the previous popup, so at most one is referenced.
 */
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

    /**
     * Called after a choice has been applied and saved, so currentType already holds the new type.
     */
    interface OnVoiceChangeListener {
        fun onVoiceChanged()
    }

    /**
     * Holds a type, not a saved mode. It starts at 0, the original voice, until it is restored or
     * set.
     */
    private var currentType = 0
    private var popup: PopupWindow? = null

    fun getVoiceType(): Int = currentType

    /**
     * Takes the type as given, with no check against 0, 1 or 3 and without saving it.
     */
    fun setVoiceType(type: Int) {
        currentType = type
    }

    fun isVoiceChanged(channel: MediaChannel?): Boolean = currentType != 0

    /** 取回有产品 id 的设备保存的变声类型 */
    fun restoreVoiceType(channel: MediaChannel?) {
        // Reads the "vTalk_" key for this device and product. When nothing is saved, mode 0 gives
        // type 0.
        val mode = PreferenceStore.getInstance().getInt(productKey(channel?.getDeviceId(), channel?.getProductId()), 0)
        currentType = typeOfMode(mode)
    }

    fun showPortrait(channel: MediaChannel?, listener: OnVoiceChangeListener) {
        dismiss()
        // The portrait popup fills the screen and opens with currentType selected. Each option
        // click goes to onOptionClick.
        val window = VoiceChangeTalkPopup(
            activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
            currentType, true, View.OnClickListener { onOptionClick(it, channel, listener) }
        )
        popup = window
        window.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    fun showLandscape(channel: MediaChannel?, listener: OnVoiceChangeListener) {
        dismiss()
        // The landscape popup has content width and full height and is anchored to the end edge.
        val window = LandscapeVoiceChangeTalkPopup(
            activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
            currentType, true, View.OnClickListener { onOptionClick(it, channel, listener) }
        )
        popup = window
        window.showAtLocation(activity.window.decorView, Gravity.END, 0, 0)
    }

    fun dismiss() {
        popup?.dismiss()
        // Cleared so that a later dismiss does nothing.
        popup = null
    }

    private fun onOptionClick(view: View?, channel: MediaChannel?, listener: OnVoiceChangeListener) {
        // The electronic option gives mode 2, which typeOfMode turns into type 3. Any other view
        // id returns without changing, saving or notifying.
        val mode = when (view?.id) {
            R.id.ll_vc_talk_uncle -> 1
            R.id.ll_vc_talk_electronic -> 2
            R.id.ll_vc_talk_original -> 0
            else -> return
        }
        currentType = typeOfMode(mode)
        // Without a channel, the choice applies in memory only and is not saved.
        if (channel != null) {
            storeMode(channel.getDeviceId(), channel.getProductId(), channel.getChannelId().toString(), mode)
        }
        // Dismissed first so the popup is already closed when onVoiceChanged runs.
        dismiss()
        listener.onVoiceChanged()
    }

    // live lock fragment
    @get:JvmName("voiceTypeValue")
    val voiceType: Int
        get() = currentType

    /** 设备支持对讲变声（VcTalk 能力） */
    fun isEnabled(channel: MediaChannel?): Boolean = channel?.channelRefSet?.hasVcTalk() == true

    // professional talk listener
    fun supportsVoiceChange(channel: MediaChannel?): Boolean = isEnabled(channel)

    /** 保存变声模式的地方，也供 React Native 的对讲变声协议（talk.Get/SetTalkVoiceTypeExecute）使用 */
    companion object {
        private fun productKey(deviceId: String?, productId: String?): String =
            "vTalk_" + PreferenceStore.joinKey(deviceId, productId)

        /** 保存的模式 1 为大叔音（类型 1），2 为电子音（类型 3），其余为原声 */
        @JvmStatic
        fun typeOfMode(mode: Int): Int = when (mode) {
            // For example, mode 2 gives type 3, and a mode outside 1 and 2, such as 5, gives 0.
            1 -> 1
            // Through modeOfType, type 3 maps back to mode 2, and a type with no mode, such as 2,
            // maps to 0.
            2 -> 3
            else -> 0
        }

        /** 变声类型存为的模式（typeOfMode 反过来），其余为原声 0 */
        @JvmStatic
        fun modeOfType(type: Int): Int = listOf(1, 2).firstOrNull { typeOfMode(it) == type } ?: 0

        /** 设备保存的变声模式：有产品 id 的存于 "vTalk_" 键（按设备与产品），否则按设备与通道存于 VoiceChangeStore */
        @JvmStatic
        fun storedMode(deviceId: String?, productId: String?, channelId: String): Int =
            if (productId.isNullOrEmpty()) VoiceChangeStore.getMode(deviceId, channelId)
            else PreferenceStore.getInstance().getInt(productKey(deviceId, productId), 0)

        /** 把变声模式存到 storedMode 读取的地方 */
        @JvmStatic
        fun storeMode(deviceId: String?, productId: String?, channelId: String, mode: Int) {
            // A null or empty productId selects VoiceChangeStore, keyed by device and channel.
            // Otherwise the mode goes under the product key, which is the same place storedMode
            // reads from.
            if (productId.isNullOrEmpty()) VoiceChangeStore.setMode(deviceId, channelId, mode)
            else PreferenceStore.getInstance().putInt(productKey(deviceId, productId), mode)
        }
    }
}
