package http

import app.http.FailureInterceptor
import com.lc.stl.http.HttpResponse
import com.lc.stl.http.HttpResult

/**
 * A request's callback that reads its answer as an HttpResult; failures and exceptions go through
 * the app's common failure handling (FailureInterceptor) first.
 */
abstract class HttpCallback<T> : FailureInterceptor<T>() {
    final override fun onSuccess(result: HttpResponse<T>?) {
        super.onSuccess(result)
        onSuccess(result as? HttpResult<T>)
    }

    open fun onSuccess(result: HttpResult<T>?) {}

    final override fun onFailure(result: HttpResponse<*>?): Boolean = onFailure(result as? HttpResult<*>)

    open fun onFailure(result: HttpResult<*>?): Boolean = super.onFailure(result)
}
