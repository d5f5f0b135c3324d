/*
 * Switches a device's "alarm" ability on or off in a background task and hands the outcome to the
 * given Handler instead of returning it.
 */
package com.mm.android.devicemodule.devicemanager.provider

import android.os.Handler
import com.lc.stl.exception.BusinessException
import com.lc.stl.http.HttpResponse
import app.http.FailHandlingTask
import app.provider.ProviderLocator

internal class AlarmSetTask(
    private val first: String, private val second: String,
    private val isOn: Boolean,
    private val handler: Handler
) : FailHandlingTask<Any?>() {
    override fun onBackground(): HttpResponse<Any?>? {
        try {
            val response = ProviderLocator.getDHDeviceSaaSProvider().setAbilityStatus(
                first, second, "alarm",
                if (isOn) "on" else "off", 15000
            )
            handler.obtainMessage(1, response).sendToTarget()
        } catch (e: BusinessException) {
            e.printStackTrace()
            // Failure is sent as what 2, with errorCode and expandCode as arg1 and arg2 and the
            // description as obj; success goes out as what 1 with the response.
            handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget()
        }
        return null
    }
}
