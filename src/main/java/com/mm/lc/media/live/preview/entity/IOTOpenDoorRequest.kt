package com.mm.lc.media.live.preview.entity

import java.io.Serializable

/**
 * 开锁服务的入参：open 为 true 时开锁
 */
data class IOTOpenDoorRequest(
    val open: Boolean
) : Serializable
