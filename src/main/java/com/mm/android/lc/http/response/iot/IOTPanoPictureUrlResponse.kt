/*
 * Holds one Url string, null until the answer sets it.
 */
package com.mm.android.lc.http.response.iot

/**
 * 设备全景图图片地址的应答
 */
class IOTPanoPictureUrlResponse {
    var Url: String? = null
}
