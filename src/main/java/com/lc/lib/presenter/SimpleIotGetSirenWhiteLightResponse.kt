package com.lc.lib.presenter

import java.io.Serializable

/**
 * 查询警笛/白光灯状态的应答：剩余时长（秒）与是否开启。
 */
data class SimpleIotGetSirenWhiteLightResponse(
    var time: Int = -1,
    var enable: Boolean = false
) : Serializable
