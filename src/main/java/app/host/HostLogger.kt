package app.host

import android.util.Log

/**
 * The log of server address and login changes.
 */
object HostLogger {
    fun info(msg: String) {
        Log.i("HostManager", msg)
    }
}
