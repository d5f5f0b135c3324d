/*
 * Turns a zoom-focus reply into UI state along one of two paths. The path is chosen by whether the
 * secondary constructor supplied a panorama view and request parameters. Both paths save the
 * reported value per device and channel through BehaviorUtils. The panorama path moves the view's
 * zoom bar, and the plugin path passes the value with its gear and lens limits to the plugin.
 */
package com.mm.lc.media.professional.plugin

import android.text.TextUtils
import app.http.FailureInterceptor
import app.media.DeviceChannel
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.hasZoomAccessory
import com.mm.lc.media.professional.entity.response.IOTZoomFocusResponse
import media.MediaChannel

/**
 * The answer to a zoom query, for the live preview plugin, or, built with the panorama view and the
 * request's parameters, for the panorama view's zoom bar.
 */
class ZoomFocusCallback(private val channel: DeviceChannel, private val plugin: LivePreviewPlugin?) :
    FailureInterceptor<IOTZoomFocusResponse>() {
    /**
     * Set only by the secondary constructor. When this and param are both non-null, the panorama
     * path is used.
     */
    private var view: PanoramaView? = null
    private var param: IOTServiceParam? = null

    constructor(
        channel: MediaChannel, view: PanoramaView, param: IOTServiceParam
    ) : this(channel, null) {
        this.view = view
        this.param = param
    }

    /**
     * On failure, only the panorama view refreshes its zoom progress; the plugin path does
     * nothing.
     */
    override fun onFailure(result: HttpResponse<*>?): Boolean {
        view?.updateZoomProgress()
        return true
    }

    override fun onSuccess(result: HttpResponse<IOTZoomFocusResponse>?) {
        super.onSuccess(result)
        // Local copies let the null checks smart-cast these mutable fields.
        val view = view
        val param = param
        if (view != null && param != null) {
            result?.data()?.run {
                BehaviorUtils.saveZoomFocus(channel.deviceId, channel.channelId, ZoomFocus.toFloat())
                val curChannel = view.getChannelInfo(view.selectedWinId)
                val curDeviceId = curChannel?.deviceId
                view.getChannelInfo(view.selectedWinId)?.run {
                    // Moves the bar only if the selected window still shows the requested device
                    // (matched ignoring case) and channel. A reply that arrives after a window
                    // switch therefore leaves another channel's bar alone.
                    if (view.sampleAdapter != null && !TextUtils.isEmpty(curDeviceId)
                        && param.deviceId.equals(curDeviceId, ignoreCase = true)
                        && param.channelId == this.channelId.toString()
                    ) {
                        // The value is scaled by 100 and truncated, so 0.457 gives progress 45.
                        view.sampleAdapter?.zoomSeekBar?.progress = (ZoomFocus * 100).toInt()
                    }
                }

            }
            // Returning here keeps the plugin path from also running.
            return
        }
        // Without a plugin or reply data, nothing is saved or applied.
        val plugin = plugin ?: return
        val data = result?.data() ?: return
        BehaviorUtils.saveZoomFocus(channel.getDeviceId(), channel.getChannelId(), data.ZoomFocus.toFloat())
        // This shadows the constructor's channel with the plugin's current media channel. If that
        // is null, the value stays saved but no zoom is applied.
        val channel = LivePreviewPlugin.getMediaChannel(plugin) ?: return
        val current = data.ZoomFocus.toDouble()
        // A zero from the reply falls back to a default: maxGear becomes 12.0 and lensMag becomes
        // 4.0. For example, ZoomFocus 3 with both limits 0 calls applyZoom with 3.0, 12.0 and 4.0.
        val maxGear = data.maxGear.toDouble().takeIf { it != 0.0 } ?: 12.0
        val lensMag = data.lensMag.toDouble().takeIf { it != 0.0 } ?: 4.0
        LivePreviewPlugin.applyZoom(plugin, current, maxGear, lensMag, channel.hasZoomAccessory())
    }
}
