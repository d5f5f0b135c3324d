/*
 * Drops idle connections held by the shared HTTP client.
 */
package network

import httpclient.HttpClientWrapper

/**
 * 回收共用连接池中的空闲连接。OkHttp 的连接池不能按主机回收，所以回收全部空闲连接。
 */
object ConnectionEvictor {
    @JvmStatic
    fun evict(host: String) {
        // Whatever host is given, every idle connection is evicted.
        HttpClientWrapper.connectionPool.evictAll()
    }
}
