package com.lc.lib.entity

import java.io.Serializable

/**
 * 首页某个分组中展示的一台设备：所选的配件与通道、是否展示、所属类别与卡片类型，及是否展开。
 */
data class ShowedHomeDeviceInfo(
    var productId: String?,
    var deviceId: String,
    var groupId: Long,
    var apIdList: MutableList<String>?,
    var channelIdList: MutableList<String>?,
    var isShow: Boolean,
    var catalog: String?,
    var alarmMode: String?,
    var cardType: String?
) : Serializable {

    var isUnfold: Boolean = false

    /** 连同配件、通道列表一起复制 */
    fun clone(): ShowedHomeDeviceInfo =
        copy(apIdList = apIdList?.toMutableList(), channelIdList = channelIdList?.toMutableList()).also {
            it.isUnfold = isUnfold
        }
}
