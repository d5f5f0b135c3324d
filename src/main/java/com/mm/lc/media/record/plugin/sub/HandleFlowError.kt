/*
 * Passes business errors to the routed global fail handler, then prints and rethrows every
 * throwable.
 */
package com.mm.lc.media.record.plugin.sub

import com.lc.btl.lf.http.HttpErrors
import com.lc.stl.exception.BusinessException
import failhandler.GlobalFailCallback as IGlobalFailHandler
import router.Router

internal fun handleFlowError(e: Throwable) {
    // Only a BusinessException reaches the handler, and a route that yields no handler is skipped.
    if (e is BusinessException) e.run {
        (Router.getInstance().build("/lchttp/IGlobalFailHandler").navigation() as? IGlobalFailHandler)?.doGlobalFailHandler(
            HttpErrors.error(errorCode, errorDescription, errorReminder)
        )
    }
    e.printStackTrace()
    throw e
}
