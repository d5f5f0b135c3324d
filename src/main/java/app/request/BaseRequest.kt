package app.request

import callback.IotResponseCallback
import com.lc.btl.lf.thread.TaskInterceptor
import com.lc.stl.http.HttpResponse

/**
 * An IoT request's answer class and the callback its answer goes to; the client sends the request and
 * hands the answer on through interceptor().
 */
open class BaseRequest<T>(val responseClass: Class<T>) {
    private var callback: IotResponseCallback<T>? = null

    fun setCallback(callback: IotResponseCallback<T>?) {
        this.callback = callback
    }

    /** Hands a success, a failure or an exception of the sent request to the callback. */
    fun interceptor(): TaskInterceptor<T> = object : TaskInterceptor<T>() {
        override fun onSuccess(result: HttpResponse<T>?) {
            callback?.onSuccess(result)
        }

        override fun onFailure(result: HttpResponse<*>?): Boolean {
            callback?.onFailure(result)
            return true
        }

        override fun onException(e: Throwable?) {
            callback?.onException(e)
        }
    }
}
