/*
 * Handles the reply to a zoom-factor query for one fixed channel. A non-null factor is first
 * stored through BehaviorUtils, keyed by device and channel, and then pushed to the subscriber
 * together with the product id.
 */
package com.mm.lc.media.preview.plugin

import app.http.FailureInterceptor
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.media.professional.entity.response.IOTZoomFocusResponse
import media.MediaChannel

/**
 * 直播页变焦倍数查询（GetZoomFocus）的回答：倍数按通道存下，并告诉直播插件（它只对当前通道的回答调整变焦控件）。
 * 查询失败不提示，控件保持查询前的倍数。
 */
class ZoomFocusCallback(
    private val channel: MediaChannel,
    private val subscriber: FragmentSubscriber
) : FailureInterceptor<IOTZoomFocusResponse>() {

    override fun onFailure(result: HttpResponse<*>?): Boolean = true

    override fun onSuccess(result: HttpResponse<IOTZoomFocusResponse>?) {
        super.onSuccess(result)
        // A null response, body or ZoomFocus ends the call here, so neither the store nor the
        // subscriber sees a value.
        val zoomFocus = result?.data()?.ZoomFocus?.toFloat() ?: return
        BehaviorUtils.saveZoomFocus(channel.deviceId, channel.channelId, zoomFocus)
        subscriber.onZoomFocusChanged(zoomFocus, channel.deviceId, channel.channelId, channel.productId)
    }
}
