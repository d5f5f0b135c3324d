/*
 * Shows a success toast when the door-open request succeeds and a failure toast when it fails. The
 * reply carries no payload (Void), so only the outcome matters.
 */
package com.mm.lc.media.professional.plugin

import app.http.FailureInterceptor
import app.media.DeviceChannel
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.professional.R

class DoorOpenCallback(private val channel: DeviceChannel, private val plugin: LivePreviewPlugin) : FailureInterceptor<Void>() {
    override fun onSuccess(result: HttpResponse<Void>?) {
        super.onSuccess(result)
        channel.getDeviceId()
        plugin.showToast(R.string.message_door_open_suc)
    }

    override fun onFailure(result: HttpResponse<*>?): Boolean {
        plugin.showToast(R.string.message_door_open_fail)
        return true
    }
}
