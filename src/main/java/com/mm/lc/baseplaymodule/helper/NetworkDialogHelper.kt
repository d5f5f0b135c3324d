/*
 * Reports one of three results to the callback: onNoNetwork when no network is up, otherwise
 * onWifiConnected or onMobileNetwork. Availability is checked first, so Wi-Fi is only asked about
 * once a network is known to be up.
 */
package com.mm.lc.baseplaymodule.helper

import android.content.Context
import com.lc.stl.util.NetworkUtil

/**
 * 播放录像前查看手机网络：Wi-Fi 直接播放，移动网络由回调提示后播放，没有网络时报无网络。
 */
class NetworkDialogHelper(private val context: Context) {

    fun checkNetwork(callback: PlaybackPlayerCallback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNoNetwork()
            return
        }
        if (NetworkUtil.isWifi(context)) {
            callback.onWifiConnected()
        } else {
            callback.onMobileNetwork()
        }
    }
}
