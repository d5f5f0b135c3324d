/*
 * Reports the voice type picked for talk, together with the channel's product, device, channel and
 * catalog. reportVoiceTypeData fills the fields and sends the event at once; the screen name and
 * event id are fixed.
 */
package com.mm.lc.baseplaymodule.report

import com.mm.lc.baseplaymodule.report.annotation.MediaMode
import media.MediaChannel

/**
 * 变声类型埋点：对讲时选中的变声（original / uncle / electronic）连同通道一起上报
 */
class DeviceVoiceTypeData : BaseEventReport() {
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
    override val event_id: String
        get() = "device_voice_type"

    /** 选中的变声类型 */
    var voiceType: String? = null
        private set

    fun reportVoiceTypeData(channel: MediaChannel?, voiceType: String) {
        pid = channel?.productId
        did = channel?.deviceId ?: ""
        cid = channel?.channelId?.toString()
        deviceModel = channel?.catalog
        // voiceType is set before report(), so it is in the logged JSON; an object that is reused
        // keeps the last type it reported.
        this.voiceType = voiceType
        report()
    }
}
