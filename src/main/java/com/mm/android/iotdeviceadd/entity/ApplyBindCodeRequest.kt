package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 为无感配网的设备申请绑定码，设备随后以此绑定到该家庭 */
data class ApplyBindCodeRequest(
    var devices: List<ApplyBindCodeDevice>,
    var familyId: String,
    var longitude: String,
    var latitude: String,
    var userTimeZoneId: String
) : BaseRequest("iot.manager.ApplyBindCode")
