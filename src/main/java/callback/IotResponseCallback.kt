package callback

import com.lc.stl.http.HttpResponse

/**
 * The answer of an IoT request: a success, a failure answer, or an exception; the hooks are empty.
 */
open class IotResponseCallback<T> {
    open fun onSuccess(result: HttpResponse<T>?) {}

    open fun onFailure(result: HttpResponse<*>?) {}

    open fun onException(t: Throwable?) {}
}
