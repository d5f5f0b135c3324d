/*
 * Relays delete-by-id results to two optional lambdas. On failure the caller's lambda runs first
 * and the superclass's Boolean is returned; on success the superclass runs first.
 */
package com.mm.android.lc.http.response

import app.http.FailureInterceptor
import com.lc.stl.http.HttpResponse

class DeleteRecordsByIdCallback(
    private val onSuccessCallback: ((HttpResponse<Unit>?) -> Unit)?,
    private val onFailureCallback: ((HttpResponse<*>?) -> Unit)?
) : FailureInterceptor<Unit>() {

    override fun onFailure(result: HttpResponse<*>?): Boolean {
        onFailureCallback?.invoke(result)
        return super.onFailure(result)
    }

    override fun onSuccess(result: HttpResponse<Unit>?) {
        super.onSuccess(result)
        onSuccessCallback?.invoke(result)
    }
}
