/*
 * Read-only did, cid and pid for one request; the private constructor leaves Builder as the only
 * way in.
 */
package com.mm.android.lc.http.request

/**
 * 查询设备全景图图片地址的入参：设备、通道、产品
 */
class GetTeltaZoUrlRequest private constructor(val did: String, val cid: Int, val pid: String) {

    class Builder(private val did: String, private val cid: Int, private val pid: String) {
        fun build() = GetTeltaZoUrlRequest(did, cid, pid)
    }
}
