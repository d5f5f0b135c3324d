package com.mm.android.lc.http.response

import network.Call
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.DeviceVeltaTixRequest
import app.record.IotLocalRecordsBitmapRequest
import cloud.CloudClient

/**
 * 本地录像mask
 */
class DeviceVeltaTixApi {

    private val client by lazy { createClient() }

    private fun createClient(): CloudClient = CloudClient()

    fun fetchLocalVeltaTix(
        request: DeviceVeltaTixRequest,
        onSuccess: ((BooleanArray, String?) -> Unit)?,
        onFailure: ((HttpResponse<*>?) -> Unit)?,
        onException: ((Throwable?) -> Unit)?
    ): Call<Any> {
        val recordCallback = IotLocalRecordsBitmapRequest().apply { setCallback(DeviceVeltaTixCallback(onSuccess, onFailure, onException)) }
        // Unlike the cloud mask query, cid passes unconverted and bindDeviceInfo is also sent. The
        // argument order must match requestLocalVeltaTix.
        return client.requestLocalVeltaTix(request.did, request.cid, request.pid, request.type, request.year, request.month, request.bindDeviceInfo, recordCallback)
    }
}
