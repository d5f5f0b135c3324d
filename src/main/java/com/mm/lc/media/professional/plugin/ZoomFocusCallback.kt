package com.mm.lc.media.professional.plugin

import app.http.FailureInterceptor
import app.media.DeviceChannel
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.hasZoomAccessory
import com.mm.lc.media.professional.entity.response.IOTZoomFocusResponse

class ZoomFocusCallback(private val channel: DeviceChannel, private val plugin: LivePreviewPlugin) :
    FailureInterceptor<IOTZoomFocusResponse>() {
    override fun onFailure(result: HttpResponse<*>?): Boolean {
        // Failures return true with no toast and no zoom update.
        return true
    }

    override fun onSuccess(result: HttpResponse<IOTZoomFocusResponse>?) {
        super.onSuccess(result)
        val data = result?.data() ?: return
        // The zoom value is saved before the media channel check, so it is kept even when no
        // channel is found.
        BehaviorUtils.saveZoomFocus(channel.getDeviceId(), channel.getChannelId(), data.ZoomFocus.toFloat())
        val channel = LivePreviewPlugin.getMediaChannel(plugin) ?: return
        val current = data.ZoomFocus.toDouble()
        // A zero maxGear or lensMag falls back to 12 or 4; for example 0 and 3 become 12.0 and
        // 3.0.
        val maxGear = data.maxGear.toDouble().takeIf { it != 0.0 } ?: 12.0
        val lensMag = data.lensMag.toDouble().takeIf { it != 0.0 } ?: 4.0
        LivePreviewPlugin.applyZoom(plugin, current, maxGear, lensMag, hasZoomAccessory(channel))
    }
}
