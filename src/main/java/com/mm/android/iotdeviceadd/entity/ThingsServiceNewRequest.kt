package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/**
 * 加密的物模型服务调用：inputData 为 AES 加密后的参数
 */
data class ThingsServiceNewRequest(
    var service: String = "",
    var inputData: String = ""
) : Serializable
