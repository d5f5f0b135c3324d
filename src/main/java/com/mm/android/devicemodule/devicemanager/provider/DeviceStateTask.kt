/*
 * Sends a device state change for the given source, media and type in a background task and posts
 * the response to the optional Handler as what 1.
 */
package com.mm.android.devicemodule.devicemanager.provider

import android.os.Handler
import com.lc.stl.http.HttpResponse
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils
import app.http.FailHandlingTask
import app.provider.ProviderLocator

internal class DeviceStateTask(
    private val sourceId: String, private val mediaId: String,
    private val type: String, private val handler: Handler?
) : FailHandlingTask<Any?>() {
    /**
     * Exceptions from the request go through the base handling first, then to
     * DeviceUtils.handleException with the same handler.
     */
    override fun onException(e: Throwable) {
        super.onException(e)
        DeviceUtils.handleException(e, handler)
    }

    override fun onBackground(): HttpResponse<Any?>? {
        val response = ProviderLocator.getDHDeviceSaaSProvider().setDeviceState(
            sourceId,
            mediaId, type, 15000
        )
        // With a null handler the response is dropped; null is returned in every case.
        handler?.obtainMessage(1, response)?.sendToTarget()
        return null
    }
}
