/*
 * The event id and screen are fixed, and the channel id and device model are always null. Only
 * device, product and surfaceMode are set, each by a setter that returns this for chaining.
 */
package com.mm.lc.media.preview.report

import com.mm.lc.baseplaymodule.report.BaseEventReport
import com.mm.lc.baseplaymodule.report.annotation.MediaMode

/**
 * 门锁实况页切换画面比例的埋点：设备、产品与选中的画面模式（0 原始比例，1 铺满）
 */
class AndroidSurfaceModeData : BaseEventReport() {
    override var pid: String? = null
        private set
    override var did: String = ""
        private set
    override val cid: String? = null
    override val deviceModel: String? = null
    override val mediaMode: String
        get() = MediaMode.Standard.mode
    override val screenName: String?
        get() = "iot_lock_live"
    override val event_id: String
        get() = "a_media_surface_mode"

    /**
     * Starts at 0 until setSuraceMode changes it; the setter takes any int without a check.
     */
    var surfaceMode: Int = 0
        private set

    fun setDid(did: String): AndroidSurfaceModeData {
        this.did = did
        return this
    }

    fun setPid(pid: String): AndroidSurfaceModeData {
        this.pid = pid
        return this
    }

    fun setSuraceMode(mode: Int): AndroidSurfaceModeData {
        surfaceMode = mode
        return this
    }
}
