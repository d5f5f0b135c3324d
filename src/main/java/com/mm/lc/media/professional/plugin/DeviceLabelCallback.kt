/*
 * On a label reply, encodes the label's code and device id with BehaviorUtils and stores the
 * result under a "deviceSC" key. It then has the plugin update the target channel's info.
 */
package com.mm.lc.media.professional.plugin

import app.http.FailureInterceptor
import app.media.DeviceChannel
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.android.unifiedapimodule.entity.device.DeviceLabelInfo
import storage.PreferenceStore

class DeviceLabelCallback(
    private val channel: DeviceChannel,
    private val target: DeviceChannel,
    private val plugin: LivePreviewPlugin
) : FailureInterceptor<DeviceLabelInfo>() {
    override fun onSuccess(result: HttpResponse<DeviceLabelInfo>?) {
        super.onSuccess(result)
        val value = result?.data()
        if (value != null) {
            val value2 = BehaviorUtils.encodeLabel(value.code, value.deviceId)
            // When the two channels are not equal, the key uses the target's device id; otherwise
            // it uses the id in the reply. For example, a target id "A" gives the key "deviceSCA".
            if (channel != target) {
                PreferenceStore.getInstance().putString("deviceSC${target.getDeviceId()}", value2)
            } else {
                PreferenceStore.getInstance().putString("deviceSC${value.deviceId}", value2)
            }
        }
        // Runs even when the reply or its data is null, so the channel info is updated whether or
        // not anything was stored.
        LivePreviewPlugin.updateChannelInfo(plugin, target)
    }
}
