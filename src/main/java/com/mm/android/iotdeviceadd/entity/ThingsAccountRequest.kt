package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/**
 * 初始化设备账号：加密后的密码、App 版本与加密用的随机盐
 */
data class ThingsAccountRequest(
    var pwd: String = "",
    var version: String = "",
    var salt: String = ""
) : Serializable
