/*
 * Deletes cloud records between the request's local begin and end times, also passing type,
 * multiType, multiView and fileType to a lazily created CloudClient. DeleteRecordsByTimeCallback
 * relays the outcome, and the returned Call can be cancelled.
 */
package com.mm.android.lc.http.response

import network.Call
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.DeleteCalreRioByTimeRequest
import cloud.CloudClient

/**
 * 【功能】：通过录像开始时间删除云录像
 */
class DeleteRecordsByTimeApi {


  private val client by lazy { createClient() }

  private fun createClient(): CloudClient = CloudClient()

  /**
   * 删除云录像
   */
  fun deleteRecordsByTime(
    request: DeleteCalreRioByTimeRequest,
    onSuccess: ((HttpResponse<Unit>?) -> Unit)?,
    onFailure: ((HttpResponse<*>?) -> Unit)?
  ): Call<Any> {
    // cid is converted to a string here, as in the other cloud record calls.
    return client.deleteByTime(request.did, request.cid.toString(), request.pid, request.localBeginTime, request.localEndTime, request.type,
      request.multiType, request.multiView, request.fileType, DeleteRecordsByTimeCallback(onSuccess, onFailure))
  }

}
