/*
 * Wraps an OkHttpClient whose calls come from newCall. Every client made by create shares one
 * connection pool, so idle connections can be evicted for all of them at once.
 */
package httpclient

import okhttp3.Call
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 持有一个 OkHttpClient；各实例共用同一个连接池，便于按需回收连接
 */
class HttpClientWrapper private constructor(var client: OkHttpClient) {

    fun newCall(request: Request): Call = client.newCall(request)

    companion object {
        @JvmField
        val connectionPool = ConnectionPool()

        @JvmStatic
        fun create(): HttpClientWrapper {
            return HttpClientWrapper(OkHttpClient.Builder().connectionPool(connectionPool).build())
        }
    }
}
