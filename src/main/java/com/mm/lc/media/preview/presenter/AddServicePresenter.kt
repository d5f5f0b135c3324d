/*
 * All three callbacks report to the view through getViewReference()?.get(), so nothing is shown
 * when no view is held. onSuccess and onException call their base first, while onFailure tells the
 * view before returning the base's answer.
 */
package com.mm.lc.media.preview.presenter

import app.http.FailureInterceptor
import app.iot.preview.IotServiceView
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.media.preview.iot_entity.IOTLiveServiceRequest
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveServiceResponse
import iot.camera.IotCameraControl

/**
 * 实时页的增值服务推荐：按通道请求服务位素材，有素材交给 showServiceResponse，没有或请求失败时 onServiceEmpty
 */
class AddServicePresenter : BasePresenter<IotServiceView>() {

    /**
     * Made on the first request and reused for later ones.
     */
    private val cameraControl by lazy { IotCameraControl("AddServicePresenter") }

    fun requestRecommend(request: IOTLiveServiceRequest) {
        cameraControl.getSlotMaterialInfo(request, object : FailureInterceptor<IOTLiveServiceResponse>() {
            override fun onSuccess(result: HttpResponse<IOTLiveServiceResponse>?) {
                super.onSuccess(result)
                val response = result?.data()
                // isNullOrEmpty also covers a null result or null data, so those count as empty,
                // not as errors.
                if (response?.materialList.isNullOrEmpty()) {
                    getViewReference()?.get()?.onServiceEmpty()
                } else {
                    getViewReference()?.get()?.showServiceResponse(response)
                }
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                getViewReference()?.get()?.onServiceEmpty()
                return super.onFailure(result)
            }

            override fun onException(t: Throwable) {
                super.onException(t)
                getViewReference()?.get()?.onServiceEmpty()
            }
        })
    }
}
