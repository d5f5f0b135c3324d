/*
 * Read-only did, cid and pid for one request, built only via its Builder because the constructor
 * is private.
 */
package com.mm.android.lc.http.request

/**
 * 停止设备全景图拼接的入参：设备、通道、产品
 */
class StopTeltaZoRequest private constructor(val did: String, val cid: Int, val pid: String) {

    class Builder(private val did: String, private val cid: Int, private val pid: String) {
        fun build() = StopTeltaZoRequest(did, cid, pid)
    }
}
