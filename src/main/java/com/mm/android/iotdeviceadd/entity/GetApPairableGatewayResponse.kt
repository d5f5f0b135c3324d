package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/** 可与配件配对的网关（调用方尚未读取其字段） */
class GetApPairableGatewayResponse : Serializable
