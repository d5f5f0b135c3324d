package com.mm.lc.baseplaymodule.helper

import android.app.Activity
import com.lc.stl.util.NetworkUtil

/**
 * 播放前查看手机网络：Wi-Fi 直接播放，移动网络由调用方提示后播放，没有网络时报网络异常。
 */
class PlayNetworkHelper(private val activity: Activity?) {

    fun checkNetwork(callback: NetworkCheckCallback) {
        val context = activity ?: return
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNoNetwork()
            callback.onNetworkError()
            return
        }
        if (NetworkUtil.isWifi(context)) {
            callback.onWifi()
        } else {
            callback.onMobileNetwork()
        }
    }
}
