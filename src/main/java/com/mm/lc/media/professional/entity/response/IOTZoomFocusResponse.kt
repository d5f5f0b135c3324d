/*
 * Numeric holder whose fields read 0 when the reply omits them, so 0 cannot be told apart from a
 * missing value.
 */
package com.mm.lc.media.professional.entity.response

import java.io.Serializable

/**
 * IOT 服务返回的变焦信息：当前倍数、最大档位、镜头倍率
 */
class IOTZoomFocusResponse : Serializable {
    var ZoomFocus: Double = 0.0
    var maxGear: Int = 0
    var lensMag: Double = 0.0
}
