/*
 * Undoes the process-wide network binding, so every later connection of the process, not only the
 * caller's, follows the system default network again.
 */
package com.mm.android.iotdeviceadd.common.utils

import android.content.Context
import android.net.ConnectivityManager
import appcontext.AppContextHolder

/** 配网时手机与 Wi-Fi 的绑定 */
object WifiHelper {
    /** 解除进程与设备热点网络的绑定，请求回到手机默认的网络 */
    fun clearNetWork() {
        val manager = AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        manager.bindProcessToNetwork(null)
    }
}
