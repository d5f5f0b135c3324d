/*
 * Holds one nullable countdown value, null until it is set.
 */
package com.mm.lc.media.preview.entity

/**
 * 播放中码流信息带来的设备状态（JSON）：设备即将休眠时的倒计时秒数。
 */
class LiveErrorInfo {
    var countDownTime: Long? = null
}
