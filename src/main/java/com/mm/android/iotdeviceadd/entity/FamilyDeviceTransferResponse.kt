package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/** 转移家庭设备的结果（调用方尚未读取其字段） */
class FamilyDeviceTransferResponse : Serializable
