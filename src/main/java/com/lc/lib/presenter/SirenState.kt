package com.lc.lib.presenter

/**
 * 警笛/白光灯的状态：剩余时长（秒，-1 表示未开启）、是否开启，以及查询发起的时间（毫秒）。
 */
data class SirenState(
    val duration: Int,
    val isOn: Boolean,
    val startTime: Long
)
