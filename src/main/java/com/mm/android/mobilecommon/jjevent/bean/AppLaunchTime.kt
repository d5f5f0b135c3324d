package com.mm.android.mobilecommon.jjevent.bean

import android.os.Process
import android.os.SystemClock
import com.sensorsdata.analytics.android.sdk.startup.OnAppStartListener

/**
 * Times of the app's launch: the SDK inits, the splash and the start-up ad.
 */
class AppLaunchTime private constructor() {
    private val sdkInitTime = LinkedHashMap<String, Long>()
    var splashTime: Long = 0
    var adTime: Long = 0

    /**
     * Records how long one init took; a main-thread init is marked with the name.
     */
    fun addSDKInitData(name: String, time: Long, async: Boolean) {
        sdkInitTime[if (async) "$name(async)" else name] = time
    }

    fun getSDKInitTime(): Map<String, Long> = sdkInitTime

    private var listener: OnAppStartListener? = null
    private var recorded = false

    fun setListener(listener: OnAppStartListener?) {
        this.listener = listener
    }

    fun removeListener() {
        listener = null
    }

    /**
     * Ends the launch record: the first end of the process is its cold start, timed from the
     * process start; the listener is told once.
     */
    fun endRecord() {
        if (recorded) {
            return
        }
        recorded = true
        val launchTime = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()
        listener?.onAppColdStart(launchTime.toInt())
    }

    companion object {
        private val instance = AppLaunchTime()

        fun getInstance(): AppLaunchTime = instance
    }
}
