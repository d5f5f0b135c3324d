/*
 * Starts a device discovery on the local network, filtered by a MAC list, a serial number and a
 * pid. The current Wi-Fi IPv4 address is used as the network to search. It first starts the
 * DeviceDiscovery SDK on that address. It then passes the filters, the install UUID from the media
 * provider and wrapped callbacks to the play network service. Found devices reach onDevAction on
 * the main dispatcher. The not-found, start and stop callbacks run directly, on the thread the
 * service calls them from.
 */
package com.mm.lc.media.recordbase.download

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

import appcontext.AppContextHolder
import host.PlayNetworkCallback
import app.cache.download.MediaProviderLocator
import app.recordbase.RecordBaseKeys

import com.lc.lib.entity.IOTDevInfo
import com.lc.lib.iot.sdk.DeviceDiscovery

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LCDiscoverDeviceHelper {

    private fun getWifiIpAddress(): String {
        //获取wifi服务
        val wifiManager: WifiManager =
            AppContextHolder.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager;
        val wifiInfo: WifiInfo = wifiManager.connectionInfo
        val ipAddress: Int = wifiInfo.ipAddress
        // WifiInfo.ipAddress stores the first octet in its lowest byte, so the bytes are read from
        // low to high. For example, 0x0100A8C0 becomes 192.168.0.1.
        return (ipAddress and 0xFF).toString() + '.' +
                (ipAddress shr 8 and 0xFF).toString() + '.' +
                (ipAddress shr 16 and 0xFF).toString() + '.' +
                (ipAddress shr 24 and 0xFF).toString()
    }

    private fun onDeviceFound(
        onDevAction: (IOTDevInfo) -> Unit,
        onNotFoundAction: () -> Unit,
        info: IOTDevInfo?
    ) {
        RecordBaseKeys.log("onIoTDev  ${Thread.currentThread()} info:${info}")

        //发现目标设备
        GlobalScope.launch(Dispatchers.Main) {
            // A null info is only logged, so onDevAction never receives null. onNotFoundAction is
            // not called on this path.
            if (info != null) {
                onDevAction.invoke(info)
            }
        }
    }

    private fun invokeOnNotFound(action: () -> Unit) {
        action()
    }

    private fun invokeOnStartDiscovery(action: (() -> Unit)?) {
        action?.invoke()
    }

    private fun invokeOnStopDiscovery(action: (() -> Unit)?) {
        action?.invoke()
    }


    fun startDiscovery(
        mac: List<String>?,
        deviceSnCode: String?,
        pid: String?,
        onDevAction: (IOTDevInfo) -> Unit,
        onNotFoundAction: () -> Unit,
        onStartDiscoveryAction: (() -> Unit)?,
        onStopDiscoveryAction: (() -> Unit)?
    ) {
        RecordBaseKeys.log("startDiscovery ipAddress:${getWifiIpAddress()} deviceSnCode:$deviceSnCode pid:$pid")

        DeviceDiscovery.start(getWifiIpAddress())
        PlayNetworkCallback.getService().startDeviceDiscovery(
            deviceIds = mac,
            serialNum = deviceSnCode,
            pid = pid,
            initNetwork = getWifiIpAddress(),
            installUUID = MediaProviderLocator.provider.getMediaRecordDownloadDiff()
                .getInstallUuid(),
            onDeviceFoundAction = { info -> onDeviceFound(onDevAction, onNotFoundAction, info) },
            onDeviceNoFoundAction = { invokeOnNotFound(onNotFoundAction) },
            onStartDiscoveryAction = { invokeOnStartDiscovery(onStartDiscoveryAction) },
            onStopDiscoveryAction = { invokeOnStopDiscovery(onStopDiscoveryAction) })
    }

}
