package com.mm.lc.media.preview.entity

import java.io.Serializable

/**
 * 声光报警摄像机的状态
 * countDownTime(设备给出的剩余秒数，-1 为已关闭) isEnable(是否开启) clientLocalTime(发起查询时的本机毫秒)
 */
class SoundCameraStatusInfo : Serializable {
    var countDownTime: Int = -1
    var isEnable: Boolean = false
    var clientLocalTime: Long = 0L
}
