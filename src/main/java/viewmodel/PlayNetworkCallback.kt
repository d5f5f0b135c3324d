/*
 * Reports whether the phone has a connected active network, asking ConnectivityManager afresh on
 * each call, and holds a foreground flag set from outside; the one instance is created lazily on
 * first access.
 */
package viewmodel

import android.content.Context
import android.net.ConnectivityManager
import appcontext.AppContextHolder

/**
 * 预览列表的网络状态：当前是否有可用网络，以及应用是否在前台。
 */
class PlayNetworkCallback private constructor() {
    private var appForeground = true

    @Suppress("DEPRECATION")
    fun isAvailable(): Boolean {
        val manager = AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing service, no active network or a disconnected one all give false.
        return manager?.activeNetworkInfo?.isConnected == true
    }

    fun setAppForeground(foreground: Boolean) {
        appForeground = foreground
    }

    companion object {
        @JvmStatic
        val instance by lazy { PlayNetworkCallback() }
    }
}
