/*
 * Reports a failed request, then propagates it: only a BusinessException reaches the routed
 * handler, as HttpErrors of its code, description and reminder.
 */
package com.mm.lc.media.professional.plugin.sub_plugin

import com.lc.btl.lf.http.HttpErrors
import com.lc.stl.exception.BusinessException
import failhandler.GlobalFailCallback as IGlobalFailHandler
import router.Router

/**
 * Passes business errors to the global fail handler, then rethrows [throwable].
 */
internal fun handleRequestFailure(throwable: Throwable) {
	when (throwable) {
		is BusinessException -> {
			(Router.getInstance().build("/lchttp/IGlobalFailHandler").navigation() as? IGlobalFailHandler) ?.doGlobalFailHandler(
				HttpErrors.create(
					throwable.errorCode,
					throwable.errorDescription,
					throwable.errorReminder
				)
			)
		}
	}
	throwable.printStackTrace()
	// Rethrowing keeps the caller failing after the handler ran.
	throw throwable
}
