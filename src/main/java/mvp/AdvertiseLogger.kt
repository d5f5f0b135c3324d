package mvp

import android.util.Log

/**
 * The adverts' log, written to the Android log.
 */
object AdvertiseLogger {
    fun log(msg: String) {
        Log.i("advertise", msg)
    }
}
