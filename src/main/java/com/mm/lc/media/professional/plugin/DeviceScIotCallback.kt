/*
 * When the reply is true, stores the string "true" under "deviceSCIot" plus the channel's device
 * id, then refreshes the plugin's channel data. A false or null reply does nothing.
 */
package com.mm.lc.media.professional.plugin

import app.http.FailureInterceptor
import app.media.DeviceChannel
import com.lc.stl.http.HttpResponse
import storage.PreferenceStore

class DeviceScIotCallback(private val channel: DeviceChannel, private val plugin: LivePreviewPlugin) :
    FailureInterceptor<Boolean>() {
    override fun onSuccess(result: HttpResponse<Boolean>?) {
        super.onSuccess(result)
        if (result?.data() == true) {
            PreferenceStore.getInstance().putString("deviceSCIot${channel.getDeviceId()}", "true")
        }
        if (result?.data() == true) {
            LivePreviewPlugin.refreshChannelData(plugin, channel)
        }
    }
}
