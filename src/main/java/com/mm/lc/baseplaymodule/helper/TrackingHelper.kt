/*
 * Stores a window ratio mode per user and device in a private shared preferences file and tells
 * registered listeners whenever one is set. Callers get a WindowStrategy from any of the four
 * factory functions, which all build the same kind of object; they read the mode through
 * windowRadioMode or build() and write it with trackWindowMode. The listener list is app-wide and
 * shared by every strategy, so a change for any user or device reaches all listeners.
 */
package com.mm.lc.baseplaymodule.helper

import android.content.Context
import appcontext.AppContextHolder
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener.WindowRadioTMode

/**
 * 按用户与设备记住播放窗口的画面比例（原始 / 铺满），切换时通知监听者
 */
object TrackingHelper {

    private const val PREFS = "media_window_strategy"

    /**
     * A listener stays in this list until it is removed.
     */
    private val windowModeListeners = ArrayList<(WindowRadioTMode) -> Unit>()

    /**
     * 某用户某设备的窗口比例策略
     */
    class WindowStrategy(private val userId: String, private val deviceId: String) {

        // User and device joined by an underscore, such as u1_d9, form the preference key for this
        // pair.
        private val key: String
            get() = userId + "_" + deviceId

        /** 未设置过时为原始比例 */
        val windowRadioMode: WindowRadioTMode
            get() {
                val name = prefs().getString(key, null) ?: return WindowRadioTMode.RADIO_ORIGIN
                // A stored name that matches no enum value also falls back to RADIO_ORIGIN.
                return WindowRadioTMode.values().firstOrNull { it.name == name } ?: WindowRadioTMode.RADIO_ORIGIN
            }

        /**
         * 记住新的比例并通知监听者
         */
        /** The strategy's ratio, as the record page builds it. */
        fun build(): WindowRadioTMode = windowRadioMode

        fun trackWindowMode(mode: WindowRadioTMode) {
            prefs().edit().putString(key, mode.name).apply()
            // Iterates over a copy, so a listener may add or remove listeners while it is being
            // called.
            ArrayList(windowModeListeners).forEach { it.invoke(mode) }
        }
    }

    @JvmStatic
    fun obtain(userId: String, deviceId: String): WindowStrategy = WindowStrategy(userId, deviceId)

    @JvmStatic
    fun withUserAndDevice(userId: String, deviceId: String): WindowStrategy = WindowStrategy(userId, deviceId)

    @JvmStatic
    fun getWindowStrategy(userId: String, deviceId: String): WindowStrategy = WindowStrategy(userId, deviceId)

    @JvmStatic
    fun create(userId: String, deviceId: String): WindowStrategy = WindowStrategy(userId, deviceId)

    @JvmStatic
    fun addWindowModeListener(listener: ((WindowRadioTMode) -> Unit)?) {
        listener ?: return
        // Adding the same lambda twice keeps a single entry.
        if (!windowModeListeners.contains(listener)) {
            windowModeListeners.add(listener)
        }
    }

    @JvmStatic
    fun removeWindowModeListener(listener: ((WindowRadioTMode) -> Unit)?) {
        windowModeListeners.remove(listener)
    }

    @JvmStatic
    fun unregister(listener: ((WindowRadioTMode) -> Unit)?) {
        removeWindowModeListener(listener)
    }

    // playback plugin (classes)
    /** The play area's params: the window strategies kept by user and device (its mode provider reads the one in use). */
    @JvmStatic
    fun getPlayParams(): TrackingHelper = this

    private fun prefs() = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
