/*
 * Keeps three private values behind read-only properties, with setters under different names;
 * setEnable maps an integer flag to a boolean, so any value other than 1, such as 0 or 2, reads as
 * off.
 */
package com.mm.lc.media.preview.entity

import java.io.Serializable

/**
 * 声光报警摄像机的状态：警笛或白光是否开启、查询时剩余的倒计时（秒，-1 为常亮/常响），以及查询发出时手机的时间（毫秒），
 * 用来扣掉请求往返后显示剩余时间。
 */
class SoundCameraStatusInfo : Serializable {
    private var enable = false
    private var countDown = 0
    private var localTime = 0L

    val isEnable: Boolean
        get() = enable

    val countDownTime: Int
        get() = countDown

    val clientLocalTime: Long
        get() = localTime

    /** 设备回的开关：1 为开启。 */
    fun setEnable(flag: Int) {
        enable = flag == 1
    }

    fun setCountDownTime(time: Int) {
        countDown = time
    }

    fun setClientLocalTime(allTime: Long) {
        localTime = allTime
    }
}
