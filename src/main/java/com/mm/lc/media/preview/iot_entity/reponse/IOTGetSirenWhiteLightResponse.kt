/*
 * Both fields start at 0 until the response fills them in.
 */
package com.mm.lc.media.preview.iot_entity.reponse

import java.io.Serializable

/**
 * 警笛/白光状态查询（EnableQuery）的结果
 * enable(是否开启) time(剩余倒计时，秒)
 */
class IOTGetSirenWhiteLightResponse : Serializable {
    var enable: Int = 0
    var time: Int = 0
}
