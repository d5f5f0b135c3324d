/*
 * Shows and saves a channel's default tracking area; the fragment only supplies the layout and a
 * factory, while bindTrackingArea does the work and is shared with the overseas page. Arguments
 * travel in a Bundle built by trackingAreaArgs and are read back by the same keys. Save stays
 * disabled until the load succeeds, and saving sends back the area object as it was loaded, then
 * calls done.
 */
package com.mm.lc.mediasettingsmodule.trackingarea

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.channel.cache.ChannelCache
import app.http.FailureInterceptor
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.base.BasePlayFragment
import com.mm.lc.mediasettingsmodule.R
import com.mm.lc.mediasettingsmodule.api.IOTTrackingAreaResponse
import com.mm.lc.mediasettingsmodule.helper.MediaSettingsService

/**
 * 跟踪区域: the default tracking area of a channel (its ipc_trackDefaultRegion property). The page
 * reads the channel's area through the settings service; save writes it to the device and closes.
 */
class LcTrackingAreaFragment : BasePlayFragment<Any, Any>() {

    override fun getLayoutId(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        R.layout.iot_fragment_tracking_area

    override fun initView() {
        // Finishing the activity is the done step, so a successful save closes the whole screen.
        bindTrackingArea(requireView(), arguments) { activity?.finish() }
    }

    companion object {
        @JvmStatic
        fun newInstance(deviceId: String?, channelId: String?, productId: String?) =
            LcTrackingAreaFragment().apply { arguments = trackingAreaArgs(deviceId, channelId, productId) }
    }
}

/**
 * These keys must match the ones bindTrackingArea reads; productId is written in a different style
 * from the other two.
 */
internal fun trackingAreaArgs(deviceId: String?, channelId: String?, productId: String?) = Bundle().apply {
    putString("device_id", deviceId)
    putString("channel_id", channelId)
    putString("productId", productId)
}

/** Loads the channel's tracking area into the page; its save button writes the area back, then [done]. */
internal fun bindTrackingArea(root: View, args: Bundle?, done: () -> Unit) {
    val state = root.findViewById<TextView>(R.id.tracking_area_state)
    val save = root.findViewById<View>(R.id.tracking_area_save)
    val service = MediaSettingsService.instance()
    val pid = args?.getString("productId")
    val did = args?.getString("device_id")
    // For a channel under an NVR, the NVR's product and device ids join the channel lookup;
    // otherwise empty strings are passed.
    val nvr = BasicInfoCacheManager.getBasicDevice(pid, did)?.nvrDevInfo
    val channel = ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(pid, did, args?.getString("channel_id"),
        nvr?.productId ?: "", nvr?.deviceId ?: ""))
    // Disabled first, so no save can run before an area has been loaded.
    save.isEnabled = false
    // Without a service or a cached channel, the page shows the failure text and save stays
    // disabled.
    if (service == null || channel == null) {
        state.setText(R.string.device_manager_save_failed)
        return
    }
    var area: IOTTrackingAreaResponse.TrackingAreaData? = null
    service.getTrackingArea(channel, object : FailureInterceptor<IOTTrackingAreaResponse?>() {
        override fun onSuccess(result: HttpResponse<IOTTrackingAreaResponse?>) {
            // A response with no area falls back to an empty TrackingAreaData, so save is still
            // allowed.
            area = result.data()?.ipc_trackDefaultRegion ?: IOTTrackingAreaResponse.TrackingAreaData()
            state.setText(R.string.preview_live_title_tracking)
            save.isEnabled = true
        }
    })
    save.setOnClickListener {
        // A click before a successful load does nothing, because area is still null.
        val kept = area ?: return@setOnClickListener
        service.setTrackingArea(channel, kept, object : FailureInterceptor<Void?>() {
            // Only success is handled here; on failure done is not called and the page stays open.
            override fun onSuccess(result: HttpResponse<Void?>) = done()
        })
    }
}
