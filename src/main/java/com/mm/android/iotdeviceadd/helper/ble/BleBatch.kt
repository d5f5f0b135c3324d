/*
 * Scan results reach the caller either through the scanResults flow after startScan or through the
 * callback of startScanGray; connect and connectGray report the devices back through a callback
 * once joining ends.
 */
package com.mm.android.iotdeviceadd.helper.ble

import com.lc.lib.entity.BatchDevice
import kotlinx.coroutines.flow.Flow

/**
 * 蓝牙配网：扫描正在添加的产品的设备，连接选中的设备并把网络交给它；设备入网后报上序列号与 token。
 * Gray 为灰度配网的回调方式，其余为扫描结果流的方式。
 */
interface BleBatch {
    /** 每轮扫描的结果（空表示没扫到） */
    fun scanResults(): Flow<List<BatchDevice>>

    fun startScan()

    fun startScanGray(onResult: (List<BatchDevice>) -> Unit)

    fun connect(devices: List<BatchDevice>, onFinished: (Collection<BatchDevice>) -> Unit)

    fun connectGray(devices: List<BatchDevice>, onFinished: (List<BatchDevice>) -> Unit)
}
