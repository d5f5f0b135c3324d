/*
 * Holds one shared Bluetooth GATT connection; release closes it and clears the reference.
 */
package com.mm.android.iotdeviceadd.helper.ble

import android.bluetooth.BluetoothGatt

/**
 * 配网保连时与设备保持的蓝牙连接；设备改走云端后释放。
 */
object BleAuto {
    var gatt: BluetoothGatt? = null

    fun release() {
        gatt?.close()
        gatt = null
    }
}
