/*
 * Process-wide singleton that stores the devices of the current Bluetooth round under a nullable
 * key, along with registered observers. observeDevices first replays what is already stored to the
 * new observer. refresh empties the stored devices but keeps the observers.
 */
package com.mm.android.iotdeviceadd.helper.ble

import com.lc.lib.entity.BatchDevice

/**
 * 蓝牙扫描到的待批量添加设备：观察者收到每台设备及其是否已连接；refresh 开始新一轮扫描，清掉上一轮的结果
 */
class BleDeviceScanner private constructor() {

    private val devices = LinkedHashMap<String?, Pair<BatchDevice, Boolean>>()
    private val observers = ArrayList<(BatchDevice?, Boolean) -> Unit>()

    /** 新一轮扫描：上一轮发现的设备作废 */
    fun refresh() {
        devices.clear()
    }

    /** 先回放本轮已发现的设备，之后发现的设备也回调给 observer */
    fun observeDevices(observer: (BatchDevice?, Boolean) -> Unit) {
        observers.add(observer)
        devices.values.forEach { observer(it.first, it.second) }
    }

    companion object {
        @JvmStatic
        val instance: BleDeviceScanner by lazy { BleDeviceScanner() }
    }
}
