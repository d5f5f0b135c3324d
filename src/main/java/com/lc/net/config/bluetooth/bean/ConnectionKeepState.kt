package com.lc.net.config.bluetooth.bean

/**
 * Where a device that keeps its BLE link during network setup stands: joining the router, joined,
 * a wrong Wi-Fi password, another Wi-Fi error, or the cloud not answering in time.
 */
enum class ConnectionKeepState {
    WifiConnect,
    WifiSuccess,
    WifiPasswordError,
    WifiOtherError,
    CloudTimeOut
}
