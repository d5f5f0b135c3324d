/*
 * Callbacks a PlayView screen implements to receive IoT live results: a nullable service response,
 * a non-null flow response, or an integer error code.
 */
package app.iot.preview

import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveFLowResponse
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveServiceResponse

/**
 * Iot直播视图
 */
interface IotLivePresenterView : PlayView {

    fun showLiveService(result : IOTLiveServiceResponse?)

    fun showLiveFlow(result : IOTLiveFLowResponse)

    fun showErrorCode(code : Int)
}
