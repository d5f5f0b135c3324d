package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 把设备从当前家庭转移到目标家庭的房间 */
data class FamilyDeviceTransferRequest(
    var currentFamilyId: String,
    var targetFamilyId: String,
    var targetFamilyRoomId: Long,
    var devices: List<Device>
) : BaseRequest("family.manager.FamilyDeviceTransfer")
