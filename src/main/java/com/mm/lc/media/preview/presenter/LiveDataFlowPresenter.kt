/*
 * Holds one lazily made IotCameraControl for the data flow query, whose answer goes straight to
 * the caller's callback. Each clarity report builds a one-off ClarityReport, and destroy calls
 * cancelAll on the control.
 */
package com.mm.lc.media.preview.presenter

import app.media.MediaChannel
import com.mm.lc.baseplaymodule.report.BaseEventReport
import com.mm.lc.baseplaymodule.report.annotation.MediaMode
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveDataFlowResponse
import http.HttpCallback
import iot.camera.IotCameraControl

/**
 * 门锁实况页：查询流量卡的使用情况，上报切换的清晰度。
 */
class LiveDataFlowPresenter {
    private val cameraControl by lazy { IotCameraControl("LiveDataFlowPresenter") }

    fun queryDataFlow(channel: MediaChannel, callback: HttpCallback<IOTLiveDataFlowResponse>) {
        cameraControl.getDataFlowUsage(channel, callback)
    }

    /** 码流类型（main）与清晰度（HD、FHD） */
    fun reportClarity(channel: MediaChannel, streamType: String, clarity: String) {
        // Stream type and clarity are joined with a slash; for example, main and HD give main/HD.
        ClarityReport(channel, "$streamType/$clarity").report()
    }

    /**
     * Same as reportClarity under a second name.
     */
    fun report(channel: MediaChannel, streamType: String, clarity: String) = reportClarity(channel, streamType, clarity)

    fun destroy() {
        cameraControl.cancelAll()
    }

    private class ClarityReport(channel: MediaChannel, val clarity: String) : BaseEventReport() {
        override val pid: String? = channel.productId
        override val did: String = channel.deviceId
        /**
         * channelId is reported as its toString() text.
         */
        override val cid: String? = channel.channelId.toString()
        override val deviceModel: String? = channel.catalog
        override val mediaMode: String = MediaMode.Standard.mode
        override val screenName: String? = "iot_lock_live"
        override val event_id: String = "a_media_clarity_switch"
    }
}
