/*
 * Builds event-type registration maps keyed by event name, and reports the device's network state
 * to a playback callback as offline, Wi-Fi or mobile.
 */
package app.playback.source

import android.content.Context
import com.lc.stl.util.NetworkUtil
import com.mm.lc.baseplaymodule.helper.PlayNetworkCallback

object PlaybackEventHelper {
    var currentMode: Int = 1
    /**
     * Each name maps to itself as the bubbled phased registration name, e.g. onEnd gives onEnd →
     * phasedRegistrationNames → bubbled → onEnd.
     */
    fun createEventTypes(vararg list: String): Map<String, Any> =
        list.associateWith { name -> mapOf("phasedRegistrationNames" to mapOf("bubbled" to name)) }

    fun checkNetwork(context: Context, listener: PlayNetworkCallback) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (NetworkUtil.isWifi(context)) {
                listener.onWifi()
            } else {
                listener.onMobile()
            }
        } else {
            listener.onOffline()
        }
    }
}
