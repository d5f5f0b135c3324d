/*
 * Writes upload messages to the Android log at warning level under the OssRequester tag.
 */
package oss.upload

import android.util.Log

internal object OssLogger {

    fun log(message: String) {
        Log.w("OssRequester", message)
    }
}
