/*
 * Turns the DHCP gateway of the phone's current Wi-Fi into dotted IPv4 text.
 */
package com.mm.android.iotdeviceadd.common.utils

import android.content.Context
import android.net.wifi.WifiManager

/** 手机所连 Wi-Fi 的信息：连上设备热点时，网关即设备的地址 */
class CalvaRexWifiUtil(private val context: Context) {
    fun getGatewayIp(): String {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val gateway = wifi.dhcpInfo?.gateway ?: 0
        return "${gateway and 0xff}.${gateway shr 8 and 0xff}.${gateway shr 16 and 0xff}.${gateway shr 24 and 0xff}"
    }
}
