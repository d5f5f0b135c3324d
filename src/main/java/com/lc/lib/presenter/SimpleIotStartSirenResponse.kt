package com.lc.lib.presenter

import java.io.Serializable

/**
 * 开启警笛/白光灯的应答：剩余时长（秒）。
 */
data class SimpleIotStartSirenResponse(
    var time: Int = -1
) : Serializable
