/*
 * Writes debug messages to the Android log under the LcImage tag.
 */
package app.image.log

import android.util.Log

object ImageLogger {

    fun log(message: String) {
        Log.d("LcImage", message)
    }
}
