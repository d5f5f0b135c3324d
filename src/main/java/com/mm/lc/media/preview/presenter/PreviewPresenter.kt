package com.mm.lc.media.preview.presenter

import app.http.FailureInterceptor
import app.media.MediaChannel
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveDataFlowResponse
import iot.camera.IotCameraControl

/**
 * The live page's requests to the cloud about the playing channel: the data flow (4G card) usage.
 */
class PreviewPresenter {
    private val cameraControl: IotCameraControl by lazy { IotCameraControl("PreviewPresenter") }

    fun getLiveDataFlow(mediaChannel: MediaChannel?, callback: FailureInterceptor<IOTLiveDataFlowResponse>?) {
        mediaChannel ?: return
        cameraControl.getDataFlowUsage(mediaChannel, callback)
    }
}
