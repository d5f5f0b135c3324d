/*
 * Checks the network through NetworkUtil, using the activity when there is one and the app-wide
 * check when it is null. No network gives onNoNetwork and then onNetworkError; otherwise exactly
 * one of onWifi or onMobileNetwork is called.
 */
package com.mm.lc.baseplaymodule.helper

import android.app.Activity
import com.lc.stl.util.NetworkUtil

/**
 * 播放前查看手机网络：Wi-Fi 直接播放，移动网络由调用方提示后播放，没有网络时报网络异常。
 * 没有页面时按应用的网络状态判断。
 */
class PlayNetworkHelper(private val activity: Activity?) {

    fun checkNetwork(callback: NetworkCheckCallback) {
        val context = activity
        val available = if (context != null) NetworkUtil.isNetworkAvailable(context) else NetworkUtil.isNetworkAvailable()
        if (!available) {
            callback.onNoNetwork()
            callback.onNetworkError()
            return
        }
        val wifi = if (context != null) NetworkUtil.isWifi(context) else NetworkUtil.isWifi()
        if (wifi) {
            callback.onWifi()
        } else {
            callback.onMobileNetwork()
        }
    }
}
