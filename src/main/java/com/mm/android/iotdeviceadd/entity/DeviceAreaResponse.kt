package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/**
 * 手机所在区域对应的设备区域信息
 */
class DeviceAreaResponse : Serializable
