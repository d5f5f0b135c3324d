/*
 * PlayView callbacks for an IoT live service result: a nullable response, or a separate empty
 * notice.
 */
package app.iot.preview

import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveServiceResponse

/**
 * Iot服务视图
 */
interface IotServiceView : PlayView {

    fun showServiceResponse(result : IOTLiveServiceResponse?)

    fun onServiceEmpty()
}
