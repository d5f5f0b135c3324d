/*
 * Stores one window ratio mode per user and device in PreferenceStore, under a key built from both
 * ids, for example live_window_radio_mode_u1_d9 for user u1 and device d9. get and obtain build
 * the same store, and loadMode and saveMode are other names for getMode and setMode.
 */
package com.mm.lc.baseplaymodule.helper

import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener.WindowRadioTMode
import storage.PreferenceStore

/**
 * 每个用户、每台设备选定的实况窗口画面比例（原始比例 / 铺满），保存在偏好设置里；未选过时为原始比例。
 */
class WindowModeStore private constructor(private val key: String) {

    fun getMode(): WindowRadioTMode {
        val name = PreferenceStore.getInstance().getString(key, WindowRadioTMode.RADIO_ORIGIN.name)
        // A stored name that is not an enum value falls back to RADIO_ORIGIN.
        return WindowRadioTMode.values().firstOrNull { it.name == name } ?: WindowRadioTMode.RADIO_ORIGIN
    }

    fun setMode(mode: WindowRadioTMode) {
        PreferenceStore.getInstance().putString(key, mode.name)
    }

    companion object {
        @JvmStatic
        fun obtain(userId: String, deviceId: String): WindowModeStore =
            WindowModeStore("live_window_radio_mode_${userId}_$deviceId")

        // live lock fragment
        @JvmStatic
        fun get(userId: String, deviceId: String): WindowModeStore = obtain(userId, deviceId)
    }

    // live lock fragment
    fun loadMode(): WindowRadioTMode = getMode()

    fun saveMode(mode: WindowRadioTMode) = setMode(mode)
}
