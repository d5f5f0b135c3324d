// Stand-in for the maker's device SDK (not served): a device channel as the device cache keeps it.
package com.lc.device.model

import com.lc.device.vas.VasInlet
import com.lc.device.vas.VasRights

class BasicChannelInfo {
    var productId: String? = null
    var deviceId: String? = null
    var channelId: String = "0"
    var channelName: String? = null
    var refs: String? = null
    var rules: String? = null
    var role: String? = null
    var picUrl: String? = null
    var picType: String? = null
    var status: String? = null
    var mediaFunction: String? = null
    var lastOffLineTime: String? = null
    var agentScene: String? = null
    var vasRights: VasRights? = null
    var vasRightsList: List<VasRights>? = null
    var vasInlet: List<VasInlet>? = null
    var devExtInfoList: List<DevExtInfo>? = null
    var properties: MutableMap<String, Any?> = HashMap()
}
