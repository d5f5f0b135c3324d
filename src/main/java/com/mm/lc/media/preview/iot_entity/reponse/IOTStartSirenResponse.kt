/*
 * time starts at 0 until the response sets it.
 */
package com.mm.lc.media.preview.iot_entity.reponse

import java.io.Serializable

/**
 * 开启警笛/白光（EnableStart）的结果
 * time(设备端倒计时，秒)
 */
class IOTStartSirenResponse : Serializable {
    var time: Int = 0
}
