// Stand-in for the maker's common SDK logger (not served): writes to the Android log.
package com.iotcom.commonsdk.log

import android.util.Log

object LCLogger {
    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg.orEmpty())
    }
}
