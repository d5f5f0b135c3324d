package com.mm.android.iotdeviceadd.entity

/** 设备不支持自助解绑（只支持蓝牙与软 AP 配网的设备可以） */
class NotSupportSelfUnBindException(message: String) : Exception(message)
