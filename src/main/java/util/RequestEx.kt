package util

import app.http.FailureInterceptor
import com.lc.btl.lf.http.HttpRequestBuilder
import com.lc.btl.lf.thread.BaseTask
import com.lc.stl.http.HttpResponse
import task.TaskRunner

private const val TIMEOUT = 15000

/**
 * Sends the built request with the given parameters off the main thread; the interceptor hears the
 * answer (or the failure) on the main thread.
 */
fun <T> HttpRequestBuilder<*>.requestEx(params: MutableMap<String, Any>?, callback: FailureInterceptor<T>) {
    val builder = this
    val task = object : BaseTask<T>() {
        override fun onBackground(): HttpResponse<T> =
            builder.execute(params ?: HashMap<String, Any>(), if (builder.timeout() > 0) builder.timeout() else TIMEOUT)
    }
    task.setInterceptor(callback)
    TaskRunner.execute("requestEx", task)
}
