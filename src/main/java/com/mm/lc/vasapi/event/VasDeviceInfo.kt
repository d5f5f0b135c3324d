/*
 * Serializable holder of a device's required did plus optional pid and cid.
 */
package com.mm.lc.vasapi.event

import java.io.Serializable

class VasDeviceInfo(
        val pid: String?,
        val did: String,
        val cid: String?
) : Serializable {
    /**
     * Renamed on the JVM so it does not clash with the did property's own generated getDid().
     */
    @JvmName("didOf")
    fun getDid(): String = did

    @JvmName("pidOf")
    fun getPid(): String? = pid
}
