/*
 * Reports that the voice change choice was opened. reportVoiceChangeData copies the product,
 * device, channel and catalog from the channel and sends the event at once, with a fixed screen
 * name and event id.
 */
package com.mm.lc.baseplaymodule.report

import com.mm.lc.baseplaymodule.report.annotation.MediaMode
import media.MediaChannel

/**
 * 变声入口埋点：实况页打开变声选择时连同通道一起上报
 */
class DeviceVoiceChangeData : BaseEventReport() {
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
        get() = "device_voice_change"

    fun reportVoiceChangeData(channel: MediaChannel?) {
        pid = channel?.productId
        // With no channel the device id is empty and the other copied fields are null.
        did = channel?.deviceId ?: ""
        cid = channel?.channelId?.toString()
        deviceModel = channel?.catalog
        report()
    }
}
