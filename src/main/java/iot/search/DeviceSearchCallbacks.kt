/*
 * Holds the lambdas registered for a device search; each registration method stores its block in a
 * privately settable property, and registering again replaces the earlier block.
 */
package iot.search

import com.lc.net.config.wired.IotSearchDevice
import netconfig.NetConfigCallbacks

class DeviceSearchCallbacks : NetConfigCallbacks() {
    var startCallback2: (() -> Unit)? = null
        private set
    var completeCallback: (() -> Unit)? = null
        private set
    var deviceFoundCallback: ((IotSearchDevice?) -> Unit)? = null
        private set
    var errorCallback2: ((Int, String) -> Unit)? = null
        private set

    fun onComplete(block: () -> Unit) {
        completeCallback = block
    }

    fun onDeviceFound(block: (IotSearchDevice?) -> Unit) {
        deviceFoundCallback = block
    }

    /**
     * Overrides the base onStart to store the block in startCallback2.
     */
    override fun onStart(block: () -> Unit) {
        startCallback2 = block
    }
}
