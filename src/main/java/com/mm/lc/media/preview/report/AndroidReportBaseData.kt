/*
 * Each setter stores one value and returns this, so a report is built in one chain, such as
 * AndroidReportBaseData().setEvId(id).setDid(did).setPid(pid), and then sent with the base class's
 * report(). The media mode and screen name are fixed.
 */
package com.mm.lc.media.preview.report

import com.mm.lc.baseplaymodule.report.BaseEventReport
import com.mm.lc.baseplaymodule.report.annotation.MediaMode

/**
 * 实况页的通用埋点：事件 id 与设备、通道、型号逐项设置后上报
 */
class AndroidReportBaseData : BaseEventReport() {
    override var pid: String? = null
        private set
    override var did: String = ""
        private set
    override var cid: String? = null
        private set
    override var deviceModel: String? = null
        private set
    override val mediaMode: String
        get() = MediaMode.Standard.mode
    override val screenName: String?
        get() = "live_preview"
    /**
     * Empty until setEvId is called.
     */
    override var event_id: String = ""
        private set

    fun setEvId(evId: String): AndroidReportBaseData {
        event_id = evId
        return this
    }

    fun setDid(did: String?): AndroidReportBaseData {
        // did cannot be null, so a null argument is stored as an empty string.
        this.did = did ?: ""
        return this
    }

    fun setCid(cid: String?): AndroidReportBaseData {
        this.cid = cid
        return this
    }

    fun setPid(pid: String?): AndroidReportBaseData {
        this.pid = pid
        return this
    }

    fun setDeviceModel(deviceModel: String?): AndroidReportBaseData {
        this.deviceModel = deviceModel
        return this
    }
}
