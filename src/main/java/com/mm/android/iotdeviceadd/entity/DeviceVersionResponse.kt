package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/** 设备版本（调用方尚未读取其字段） */
class DeviceVersionResponse : Serializable
