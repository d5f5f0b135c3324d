package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 获取设备类型的帮助页 */
data class HelpHtmlGetResquest(
    var deviceType: String,
    var language: String,
    var productId: String,
    var deviceId: String
) : BaseRequest("iot.manager.HelpHtmlGet")
