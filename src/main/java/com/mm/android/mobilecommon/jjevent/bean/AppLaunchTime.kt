package com.mm.android.mobilecommon.jjevent.bean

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

    companion object {
        private val instance = AppLaunchTime()

        fun getInstance(): AppLaunchTime = instance
    }
}
