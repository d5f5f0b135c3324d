/*
 * deviceList starts empty rather than null, and each device field stays null until set.
 */
package com.mm.lc.media.syvenix.bean

import java.io.Serializable

/**
 * 已解绑（回收站）设备列表响应
 */
class IOTSyveNixDeviceResponse : Serializable {
    var deviceList: ArrayList<Device> = ArrayList()

    class Device : Serializable {
        var deviceId: String? = null
        var deviceModel: String? = null
        var icon: String? = null
    }
}
