/*
 * Defines request and reply shapes for getting a device's username and password, plus a CacheKeys
 * value built by LCApi.POST from the operation name and the DevPasswordResponse class.
 */
package com.lc.lcsdk.rest

import com.lc.btl.lf.bean.DataInfo
import com.lc.lib.http.http.LCApi
import com.lc.stl.http.CacheKeys

/**
 * DevPasswordResponseEx alone does not extend DataInfo, and it adds encType and sk beside the
 * username and password.
 */
object DevPasswordAPI {

    // 请求实体
    data class DevPasswordRequest(
        val deviceId: String,
        val productId: String,
        val channelId: String,
        val encType: Int,
        val salt: String,
        val targetDevice: TargetDevice? = null
    ) : DataInfo()

    // 响应实体
    data class DevPasswordResponse(
        val deviceUsername: String,
        val devicePassword: String
    ) : DataInfo()

    // 响应实体
    data class DevPasswordResponseEx(
        val deviceUsername: String,
        val devicePassword: String,
        val encType: Int,
        val sk: String
    )

    // 获取设备密码的接口
    val devPasswordApi: CacheKeys =
        LCApi.POST("iot.control.DevicePasswordGet", DevPasswordResponse::class.java)
}
