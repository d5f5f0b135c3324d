/*
 * Lazily creates one Handler bound to the main looper and returns it.
 */
package handler

import android.os.Handler
import android.os.Looper

/**
 * 主线程 Handler，全局共用一个。
 */
object MainHandler {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getInstance(): Handler = handler
}
