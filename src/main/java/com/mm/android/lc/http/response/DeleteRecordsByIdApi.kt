/*
 * Deletes cloud records by id. The request's records are reduced to RecordsElement entries that
 * hold only the recordId. These are sent, along with the device identifiers, type, multiView and
 * fileType, to a lazily created CloudClient, and DeleteRecordsByIdCallback relays the outcome.
 */
package com.mm.android.lc.http.response

import network.Call
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.DeleteCalreRioByIdRequest
import com.mm.android.lc.http.request.DeleteCalreRioByIdRequest.RecordsElement
import cloud.CloudClient

/**
 * 【功能】：通过录像id删除云录像
 */
class DeleteRecordsByIdApi {


  private val client by lazy { createClient() }

  private fun createClient(): CloudClient = CloudClient()

  /**
   * 删除云录像文件（多个）
   */
  fun deleteRecordsById(
    request: DeleteCalreRioByIdRequest,
    onSuccess: ((HttpResponse<Unit>?) -> Unit)?,
    onFailure: ((HttpResponse<*>?) -> Unit)?
  ): Call<Any> {

    // A null records list leaves this list empty, and the delete call is still sent.
    val recordElements = ArrayList<RecordsElement>()
    request.records?.forEach { it ->
      recordElements.add(RecordsElement(it.recordId))
    }

    return client.deleteById(request.did, request.cid.toString(), request.pid, recordElements, request.type, request.multiView, request.fileType, DeleteRecordsByIdCallback(onSuccess, onFailure))
  }

}
