/*
 * Declares a coroutine presenter whose two requests, keyed by a media channel or a service
 * request, feed IotLivePresenterView.
 */
package app.iot.preview

import com.mm.lc.baseplaymodule.base_presenter.CoroutinePresenter
import com.mm.lc.media.preview.iot_entity.IOTLiveServiceRequest
import media.MediaChannel

/**
 * Iot直播的 Presenter：请求下方瀑布流卡片与服务市场素材，结果交给 IotLivePresenterView
 */
interface IotLivePresenter : CoroutinePresenter<IotLivePresenterView> {

    fun requestLiveFlow(mediaChannel: MediaChannel)

    fun requestLiveService(request: IOTLiveServiceRequest)
}
