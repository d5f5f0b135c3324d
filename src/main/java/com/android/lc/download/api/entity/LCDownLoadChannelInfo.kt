package com.android.lc.download.api.entity

/**
 * The channel settings a record download needs: the device account, how the stream is encrypted, whether
 * playback runs over HTTP, the stream address, and for a bound sub-device its binding; cloudExtraInfo carries
 * the keys and addresses of a cloud record (the player SDK's CloudExtraInfo).
 */
class LCDownLoadChannelInfo {
    var deviceAccount: String? = null
    var encryptMode: Int = 0
    var supportPlaybackHttp: Boolean = false
    /** The same flag under the name the download list sets it by. */
    var isSupportPlaybackHttp: Boolean
        get() = supportPlaybackHttp
        @JvmName("setIsSupportPlaybackHttp")
        set(value) {
            supportPlaybackHttp = value
        }
    var streamUrlV4: String? = null
    var cloudExtraInfo: Any? = null
    var bindDeviceInfo: Any? = null
}
