/*
 * Applies a zoom-factor reply inside the panorama view. The factor is stored per device and
 * channel, and it is forwarded to the base plugin only when that plugin is a LivePreviewPlugin. It
 * is written to the zoom seek bar only when the request's param names the channel of the selected
 * window. Failure calls view.updateZoomProgress and returns true.
 */
package com.mm.lc.media.professional.plugin

import android.text.TextUtils
import app.http.FailureInterceptor
import media.MediaChannel
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.media.professional.entity.response.IOTZoomFocusResponse

class ZoomFocusPluginCallback(
    private val channel: MediaChannel, private val view: PanoramaView, private val param: IOTServiceParam
) : FailureInterceptor<IOTZoomFocusResponse>() {
    override fun onFailure(result: HttpResponse<*>?): Boolean {
        view.updateZoomProgress()
        return true
    }

    override fun onSuccess(result: HttpResponse<IOTZoomFocusResponse>?) {
        super.onSuccess(result)
        // A null response or body skips every step, including the store.
        result?.data()?.run {
            BehaviorUtils.saveZoomFocus(channel.deviceId, channel.channelId, ZoomFocus.toFloat())
            val zoomFocus = ZoomFocus.toFloat()
            (view.basePlugin as? LivePreviewPlugin)?.run {
                this.onZoomFocusChanged(
                    zoomFocus, channel.deviceId, channel.channelId, channel.productId
                )
            }
            val curChannel = view.getChannelInfo(view.selectedWinId)
            val curDeviceId = curChannel?.deviceId
            view.getChannelInfo(view.selectedWinId)?.run {
                // Device ids are compared ignoring case and channel ids as strings, so a reply for
                // a window that is no longer selected leaves the seek bar alone.
                if (view.sampleAdapter != null && !TextUtils.isEmpty(curDeviceId)
                    && param.deviceId.equals(curDeviceId, ignoreCase = true)
                    && param.channelId == this.channelId.toString()
                ) {
                    // Progress uses a ×100 scale, so a factor of 2 gives 200, which
                    // ZoomSeekBarListener divides back to 2.0.
                    view.sampleAdapter?.zoomSeekBar?.progress = (ZoomFocus * 100).toInt()
                }
            }

        }
    }
}
