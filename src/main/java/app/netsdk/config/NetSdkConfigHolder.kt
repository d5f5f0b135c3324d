/*
 * Tunes the NetSDK runtime in one configure() call: it fills a NET_INTERNAL_CONTROL_PARAM with two
 * sleep times, passes it to the SDK, and then sets the optimize mode.
 */
package app.netsdk.config

import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_INTERNAL_CONTROL_PARAM

class NetSdkConfigHolder {

    companion object Configurator {
        fun configure() {
            val controlParam = NET_INTERNAL_CONTROL_PARAM()
            controlParam.nSemaphoreSleepTimePerLoop = 100
            controlParam.nThreadSleepTime = 100
            INetSDK.SetInternalControlParam(controlParam)

            INetSDK.SetOptimizeMode(1, null)
        }
    }

}
