package com.mm.android.devicemodule.devicemanager.provider

import android.os.Handler
import com.lc.stl.http.HttpResponse
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils
import app.http.FailHandlingTask
import app.provider.ProviderLocator

/**
 * Asks the cloud for the device of a serial code and posts its info to the handler as what=1; a
 * failure goes to the handler through DeviceUtils.
 */
internal class DeviceInfoTask(private val deviceSnCode: String, private val handler: Handler) : FailHandlingTask<Any?>() {
    override fun onException(e: Throwable) {
        super.onException(e)
        DeviceUtils.handleException(e, handler)
    }

    override fun onBackground(): HttpResponse<Any?>? {
        val info = ProviderLocator.getDHDeviceSaaSProvider().getDeviceInfo(deviceSnCode, "", 15000)
        handler.obtainMessage(1, info).sendToTarget()
        return null
    }
}
