package netcallback

import app.http.FailureInterceptor

/**
 * A cloud request's callback as the live page writes it: a FailureInterceptor whose error tip can
 * be turned off in the call's own chain.
 */
open class NetCallback<T> : FailureInterceptor<T>() {

    fun setShowErrorTip(show: Boolean): NetCallback<T> {
        setShowFailureMessage(show)
        return this
    }
}
