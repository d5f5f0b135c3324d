// Stand-in for the maker's device SDK (not served): a device channel as the device cache keeps it.
package com.lc.device.model

import com.alibaba.fastjson.JSON
import com.lc.device.vas.Vas
import com.lc.device.vas.VasInlet
import com.lc.device.vas.VasRights

class BasicChannelInfo(
    var productId: String?,
    var deviceId: String?,
    var channelId: String?,
    var channelName: String?,
    var status: String?,
    var lastOffLineTime: String?,
    var rules: String?,
    var picUrl: String?,
    var picType: String?,
    var role: String?,
    var canBeUpgrade: Boolean,
    @get:JvmName("refsValue")
    var refs: String?,
    var expireTime: String?,
    var mediaFunction: String?,
    var propertiesMap: String?,
    @get:JvmName("vasValue")
    var vas: List<Vas>,
    var vasRights: VasRights?,
    var devExtInfoList: List<DevExtInfo>? = null,
    var vasInlet: List<VasInlet>? = null,
    var supportChargeType: String? = null,
    var rightsList: List<String?>? = null,
    var agentScene: String? = null,
    var babyModeFlag: String? = null
) {
    /** The channel's rights with their status (using, soonExpire, ...). */
    var rightList: List<com.mm.lc.vasapi.entity.VasRight>? = null

    @get:JvmName("vasRightsListValue")
    val vasRightsList: MutableList<VasRights> = ArrayList()

    fun getRefs(): String? = refs

    fun getVas(): List<Vas> = vas

    fun getVasRightsList(): MutableList<VasRights> = vasRightsList

    /** The channel's abilities, the comma-separated refs. */
    val channelRefs: String
        get() = refs.orEmpty()

    /** The channel's properties, read from its propertiesMap JSON and updated in place. */
    val properties: MutableMap<String, Any?> by lazy {
        val map = HashMap<String, Any?>()
        if (!propertiesMap.isNullOrEmpty()) JSON.parseObject(propertiesMap)?.let { map.putAll(it) }
        map
    }
}
