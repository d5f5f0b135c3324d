/*
 * Cancels whatever Call is stored in request; a null request is ignored.
 */
package com.mm.android.lc.http.response

import network.Call

class CancelHandle : Cancelable {

    var request: Call<Any>? = null


    override fun cancel() {
        request?.cancel(true)
    }
}
