/*
 * Read-only did, cid and pid for one request, created only through its Builder because the
 * constructor is private.
 */
package com.mm.android.lc.http.request

/**
 * 查询设备全景图拼接进度的入参：设备、通道、产品
 */
class GetTeltaZoProgressRequest private constructor(val did: String, val cid: Int, val pid: String) {

    class Builder(private val did: String, private val cid: Int, private val pid: String) {
        fun build() = GetTeltaZoProgressRequest(did, cid, pid)
    }
}
