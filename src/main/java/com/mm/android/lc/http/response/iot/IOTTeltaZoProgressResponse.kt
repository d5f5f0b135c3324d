/*
 * Holds one Percent as a nullable Int, null until set.
 */
package com.mm.android.lc.http.response.iot

/**
 * 设备全景图拼接进度的应答：百分比（100 为完成）
 */
class IOTTeltaZoProgressResponse {
    var Percent: Int? = null
}
