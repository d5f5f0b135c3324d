package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/** 无感发现的设备的信息（调用方尚未读取其字段） */
class QueryNonInductiveDevicesInfoResponse : Serializable
