package com.mm.lc.wificheck.report

import java.io.Serializable

/**
 * Common fields of the device-add and Wi-Fi check reports: the scene id, the time of the event
 * and its result.
 */
open class BindDeviceData : Serializable {

    var scId: String? = null

    private var timestamp: Long? = System.currentTimeMillis()

    private var res: String? = null

    fun setTimestamp(timestamp: Long?) {
        this.timestamp = timestamp
    }

    fun setRes(res: String?) {
        this.res = res
    }
}
