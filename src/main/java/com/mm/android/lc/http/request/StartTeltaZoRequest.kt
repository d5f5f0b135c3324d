/*
 * Read-only did, cid, pid and a nullable secretKey, created only through its Builder.
 */
package com.mm.android.lc.http.request

/**
 * 开始设备全景图拼接的入参：设备、通道、产品及拼接所用的密钥（按设备密码签名）
 */
class StartTeltaZoRequest private constructor(val did: String, val cid: Int, val pid: String, val secretKey: String?) {

    class Builder(private val did: String, private val cid: Int, private val pid: String) {
        private var secretKey: String? = null

        fun secretKey(key: String?) = apply { secretKey = key }

        /**
         * Forwards to secretKey, so whichever of the two runs last sets the value; null passes
         * through unchanged.
         */
        fun password(password: String?) = secretKey(password)

        fun build() = StartTeltaZoRequest(did, cid, pid, secretKey)
    }
}
