/*
 * Sends a year-and-month query through a lazily created CloudClient and hands the reply to
 * CalreRioMaskCallback. The request is wrapped in an IotRecordsBitmapRequest that carries that
 * callback. The caller gets back the Call, which it can later cancel, for example by storing it in
 * CancelHandle.
 */
package com.mm.android.lc.http.response

import network.Call
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.CalreRioMaskRequest
import app.record.IotRecordsBitmapRequest
import cloud.CloudClient

/**
 * 【功能】：查询云录像mask
 */
class CalreRioMaskApi {

    /**
     * Built on first use, so every query made through this object shares one client.
     */
    private val client by lazy { createClient() }

    private fun createClient(): CloudClient = CloudClient()

    /**
     * 查询录像mask
     */
    fun fetchVeltaTix(
        request: CalreRioMaskRequest,
        onSuccess: ((BooleanArray, String?) -> Unit)?,
        onFailure: ((HttpResponse<*>?) -> Unit)?,
        onException: ((Throwable?) -> Unit)?
    ): Call<Any> {
        // The callback must be set on the wrapper before it is passed to the client, or replies
        // would not reach the three caller lambdas; cid is sent as a string.
        val recordCallback = IotRecordsBitmapRequest().apply { setCallback(CalreRioMaskCallback(onSuccess, onFailure, onException)) }
        return client.requestVeltaTix(
            did = request.did ,
            cid = request.cid.toString(),
            pid = request.pid,
            year = request.year,
            mon = request.month,
            videoType = request.videoType,
            multiView = request.multiView,
            fileType = request.fileType,
            callback = recordCallback
        )
    }

}
