// Stand-in for the maker's device SDK (not served): a device as the device cache keeps it, with its channels.
package com.lc.device.model

import com.alibaba.fastjson.JSON
import com.lc.device.vas.VasRights

class BasicDeviceInfo(
    var productId: String?,
    var deviceId: String,
    var icon: String?,
    var name: String?,
    var catalog: String?,
    var originalCatalog: String?,
    var channelNum: Int,
    var status: String?,
    var lastOffLineTime: String?,
    var helpDoc: String?,
    var role: String?,
    var canBeUpgrade: Boolean,
    var rules: String?,
    var deviceRefs: String?,
    var multiView: Int,
    var expireTime: String?,
    var propertiesMap: String?,
    var vasRights: VasRights?,
    var deviceUsername: String?,
    var devicePassword: String?,
    var channelList: MutableList<BasicChannelInfo>,
    var apList: MutableList<BasicApInfo>,
    var grayFlag: String? = null,
    var relatedDevices: List<RelatedDevice>? = null,
    var p2pConfig: P2pConfig? = null,
    var category: String? = null,
    var subCategory: String? = null,
    var catalogIcon: String? = null,
    var deviceModel: String? = null,
    var nvrAuthStatus: Boolean? = null,
    @get:JvmName("nvrDevInfoValue")
    var nvrDevInfo: NvrDevDevice? = null,
    var relatedDeviceInfo: RelatedDeviceInfo? = null,
    var accessType: String? = null,
    var devAuthStatus: String? = null
) : Cloneable {

    /** The getter as the add flow (Kotlin) calls it. */
    @JvmName("devicePasswordOf")
    fun getDevicePassword(): String? = devicePassword

    fun getNvrDevInfo(): NvrDevDevice? = nvrDevInfo
    private var groupControlFlag: String? = null

    fun setGroupControlFlag(flag: String?) {
        groupControlFlag = flag
    }

    fun getGroupControlFlag(): String? = groupControlFlag

    /** The device's login state as a number (devAuthStatus), null when not given. */
    val devAuthState: Int?
        get() = devAuthStatus?.toIntOrNull()

    /** The device's properties, read from its propertiesMap JSON and updated in place. */
    val properties: MutableMap<String, Any?> by lazy {
        val map = HashMap<String, Any?>()
        if (!propertiesMap.isNullOrEmpty()) JSON.parseObject(propertiesMap)?.let { map.putAll(it) }
        map
    }

    public override fun clone(): BasicDeviceInfo = super.clone() as BasicDeviceInfo
}
