package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/** 申请绑定码的结果（调用方尚未读取其字段） */
class ApplyBindCodeResponse : Serializable
