/*
 * Fetches live-stream information and live-service information through an IotCameraControl
 * instance and passes the results to the attached IotLivePresenterView. Each request method hands
 * the call an anonymous FailureInterceptor. Each of its callbacks runs the superclass behaviour
 * first and then forwards to the view from getViewReference(). When no view is attached or it has
 * been released, the safe calls turn that forwarding into a no-op.
 */
package com.mm.lc.media.preview.presenter

import app.http.FailureInterceptor
import app.iot.preview.IotLivePresenter
import app.iot.preview.IotLivePresenterView
import media.MediaChannel
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.CoroutinePresenter
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import com.mm.lc.media.preview.iot_entity.IOTLiveServiceRequest
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveFLowResponse
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveServiceResponse
import com.lc.stl.http.HttpResponse
import iot.camera.IotCameraControl

class LCFlowLivePresenter(private val fragment: LCSTDLivePlayFragment) : BasePresenter<IotLivePresenterView>(), IotLivePresenter {

    /**
     * Created on the first request and then reused for both request methods.
     */
    private val logger by lazy {
        IotCameraControl("LCFLowLivePresenter")
    }

    /**
     * 根据mediaChannel请求直播流信息
     */
    override fun requestLiveFlow(mediaChannel: MediaChannel) {
        logger.getBubbleInfo(mediaChannel, object : FailureInterceptor<IOTLiveFLowResponse>() {
            override fun onSuccess(result: HttpResponse<IOTLiveFLowResponse>?) {
                super.onSuccess(result)
                // Unlike showLiveService, showLiveFlow receives the data after the !! assertion,
                // so it is never handed null.
                getViewReference()?.get()?.showLiveFlow(result?.data()!!)
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                // Reports -1 if result is null. onException reports -1 instead of a server code.
                getViewReference()?.get()?.showErrorCode(result?.code() ?: -1)
                // The Boolean comes back from the superclass unchanged; this override only adds
                // the view notification.
                return super.onFailure(result)
            }

            override fun onException(t: Throwable) {
                super.onException(t)
                // A thrown exception has no HttpResponse to read a code from, so the fixed -1 is
                // reported.
                getViewReference()?.get()?.showErrorCode(-1)
            }
        })
    }

    /**
     * 请求直播服务
     */
    override fun requestLiveService(request: IOTLiveServiceRequest) {
        logger.getSlotMaterialInfo(request, object : FailureInterceptor<IOTLiveServiceResponse>() {
            override fun onSuccess(result: HttpResponse<IOTLiveServiceResponse>?) {
                super.onSuccess(result)
                // The data is passed through as it is, possibly null, so the view must accept a
                // null service response.
                getViewReference()?.get()?.showLiveService(result?.data())
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                // Only the superclass handling runs, so the view is never told that a service
                // request failed.
                return super.onFailure(result)
            }

            override fun onException(t: Throwable) {
                // As with onFailure, an exception here reaches only the superclass and not the
                // view.
                super.onException(t)
            }
        })
    }

    companion object
}
