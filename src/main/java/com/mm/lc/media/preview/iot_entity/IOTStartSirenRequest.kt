package com.mm.lc.media.preview.iot_entity

import java.io.Serializable

/**
 * 警笛/白光开关与查询（EnableStart、EnableStop、EnableQuery）的入参
 * clientLocalTime(客户端本地时间) enable(开关或查询类型) param(通道的警笛参数)
 */
data class IOTStartSirenRequest(
    val clientLocalTime: String,
    val enable: Int,
    val param: Any?
) : Serializable
