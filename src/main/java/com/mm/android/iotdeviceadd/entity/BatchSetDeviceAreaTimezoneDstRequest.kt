package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 批量设置同一产品多台设备的时区 */
data class BatchSetDeviceAreaTimezoneDstRequest(
    var productId: String,
    var deviceIds: List<String>,
    var areaName: String?
) : BaseRequest("iot.manager.BatchSetDeviceAreaTimezoneDst")
