package com.mm.android.devicemodule.devicemanager.provider

import com.google.gson.Gson
import com.lc.lib.entity.IOTDevInfo
import com.lc.lib.iot.sdk.DeviceDiscovery

/**
 * Hears the LAN search of one device ([deviceSnCode]): the first address found marks the round as
 * found, goes to [onDevAction], and the search stops at once ([onStopAction]) rather than at the
 * provider's timer.
 */
internal class DiscoverDeviceListener(
    enableVendorMulticastDiscovery: Boolean,
    deviceSnCode: String?,
    private val provider: DeviceApiProvider,
    private val onDevAction: (IOTDevInfo) -> Unit,
    private val onStopAction: () -> Unit
) : DeviceDiscovery.Listener {
    override fun onDeviceFound(devInfoJson: String) {
        val info = Gson().fromJson(devInfoJson, IOTDevInfo::class.java) ?: return
        provider.discovering = true
        provider.discoveryTimer.cancel()
        DeviceDiscovery.Stop()
        onDevAction.invoke(info)
        onStopAction.invoke()
    }
}
