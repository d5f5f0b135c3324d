package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 批量设置已绑定的关联设备（可属不同产品）的时区 */
data class BatchSetDeviceAreaTimezoneDstForAllPidRequest(
    var devices: List<RelatedDevice>,
    var areaName: String?
) : BaseRequest("iot.manager.BatchSetDeviceAreaTimezoneDstForAllPid")
