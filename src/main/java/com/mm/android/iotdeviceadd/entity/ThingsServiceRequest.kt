/*
 * Serializable request naming a thing service, its integer-keyed input parameters and the property
 * names wanted back; every field has a default.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ThingsServiceRequest(
    //物的服务
     var service: String? = null,
    //物的服务的输入参数
    var inputData: Map<Int, Any> = HashMap(),
    //对象模型 调用服务后对设备进行反控打开关闭的接口属性
    var properties: List<String> = emptyList()
): Serializable
