package host

import android.os.Handler
import android.os.Looper
import com.lc.lib.entity.IOTDevInfo
import com.lc.lib.iot.sdk.DeviceDiscovery

/**
 * Looks for a device on the phone's LAN (for downloading its records over the LAN): the IoT SDK's search,
 * once started, is read after a search window; the device's first address found is handed on, else the
 * device is reported not found. The search is stopped either way.
 */
class PlayNetworkCallback private constructor() {

    private val handler = Handler(Looper.getMainLooper())

    fun startDeviceDiscovery(
        deviceIds: List<String>?,
        serialNum: String?,
        pid: String?,
        initNetwork: String,
        installUUID: String?,
        onDeviceFoundAction: (IOTDevInfo?) -> Unit,
        onDeviceNoFoundAction: () -> Unit,
        onStartDiscoveryAction: () -> Unit,
        onStopDiscoveryAction: () -> Unit
    ) {
        if (!DeviceDiscovery.isSearching()) DeviceDiscovery.start(initNetwork)
        onStartDiscoveryAction()
        handler.postDelayed({
            val found = DeviceDiscovery.getFound(serialNum ?: "").firstOrNull()
            DeviceDiscovery.Stop()
            onStopDiscoveryAction()
            if (found == null) {
                onDeviceNoFoundAction()
            } else {
                val ip = found.substringBeforeLast(':')
                val port = found.substringAfterLast(':', "").toIntOrNull() ?: 0
                onDeviceFoundAction(IOTDevInfo(ipv4 = ip, devRtsp = port))
            }
        }, SEARCH_WINDOW_MS)
    }

    companion object {
        private const val SEARCH_WINDOW_MS = 3000L
        private val shared by lazy { PlayNetworkCallback() }

        @JvmStatic
        fun getService(): PlayNetworkCallback = shared
    }
}
