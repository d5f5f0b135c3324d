/*
 * Same shape as CalreRioMaskCallback, but for IOTLocalRecordsBitmapResponse. Each override calls
 * the superclass first, then the optional lambda. On success, BitmapUtil.parseBits turns the
 * Bitmap string into a BooleanArray, and both are passed on; failures and exceptions pass through
 * unchanged.
 */
package com.mm.android.lc.http.response

import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.response.iot.IOTLocalRecordsBitmapResponse
import callback.IotResponseCallback
import observer.BitmapUtil

/**
 * 本地录像mask回调
 */
class DeviceVeltaTixCallback(
    private val onSuccessCallback: ((BooleanArray, String?) -> Unit)?,
    private val onFailureCallback: ((HttpResponse<*>?) -> Unit)?,
    private val onExceptionCallback: ((Throwable?) -> Unit)?
) : IotResponseCallback<IOTLocalRecordsBitmapResponse>() {

    override fun onException(t: Throwable?) {
        super.onException(t)
        onExceptionCallback?.invoke(t)
    }

    override fun onFailure(result: HttpResponse<*>?) {
        super.onFailure(result)
        onFailureCallback?.invoke(result)
    }

    override fun onSuccess(result: HttpResponse<IOTLocalRecordsBitmapResponse>?) {
        super.onSuccess(result)
        // Data is read null-safely, so a missing body gives parseBits a null input and the lambda
        // a null string.
        val bitmap = BitmapUtil.parseBits(result?.data()?.Bitmap)
        onSuccessCallback?.invoke(bitmap, result?.data()?.Bitmap)
    }
}
