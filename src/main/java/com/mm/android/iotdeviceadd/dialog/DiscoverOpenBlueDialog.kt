/*
 * Carries only the Bluetooth on/off state enum and builds no dialog.
 */
package com.mm.android.iotdeviceadd.dialog

/**
 * 附近设备发现时的蓝牙开关提示；页面只用到蓝牙状态
 */
class DiscoverOpenBlueDialog {

    enum class BluetoothStatus {
        Open, Close
    }
}
