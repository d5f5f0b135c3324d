package com.mm.lc.media.professional.entity

import java.io.Serializable

/**
 * IOT 服务 SetZoomFocus 的输入：变焦类型与目标倍数
 */
data class IOTSetZoomFocusRequest(val Type: Int, val ZoomFocus: Double) : Serializable
