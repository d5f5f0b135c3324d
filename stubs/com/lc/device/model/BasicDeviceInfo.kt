// Stand-in for the maker's device SDK (not served): a device as the device cache keeps it, with its channels.
package com.lc.device.model

class BasicDeviceInfo {
    var productId: String? = null
    var deviceId: String = ""
    var name: String? = null
    var icon: String? = null
    var catalog: String? = null
    var category: String? = null
    var subCategory: String? = null
    var deviceRefs: String? = null
    var helpDoc: String? = null
    var role: String? = null
    var status: String? = null
    var password: String? = null
    var multiView: Int? = null
    var devAuthState: Int? = null
    var relatedDeviceInfo: RelatedDeviceInfo? = null
    var relatedDevices: List<RelatedDevice>? = null
    var channelList: MutableList<BasicChannelInfo> = ArrayList()
    var properties: MutableMap<String, Any?> = HashMap()

    val channelNum: Int
        get() = channelList.size
}
