/*
 * Checks that the activity is still alive, then classifies the active network and calls exactly
 * one method on the callback.
 */
package com.mm.lc.baseplaymodule.helper

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * 播放页的播放前检查：页面仍在时按当前网络回调（Wi-Fi、移动网络或无网络）。
 */
class ActivityHelper(private val activity: Activity) {

    fun checkBeforePlay(callback: PlayNetworkCallback) {
        // A finishing or destroyed activity gets no callback at all.
        if (activity.isFinishing || activity.isDestroyed) return
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork)
        when {
            // A missing connectivity service or no capabilities for the active network both count
            // as offline. Any non-cellular transport counts as Wi-Fi.
            capabilities == null -> callback.onOffline()
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> callback.onMobile()
            else -> callback.onWifi()
        }
    }

    fun checkNetwork(callback: PlayNetworkCallback) = checkBeforePlay(callback)
}
