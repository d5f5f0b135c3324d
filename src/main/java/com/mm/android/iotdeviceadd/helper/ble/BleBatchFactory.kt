/*
 * Builds the page's Bluetooth batch-add helper. create returns a lazy that resolves the add-info
 * manager from Koin on first access. The private implementation runs each scan round and each join
 * round on a new worker thread and posts the outcome back through a main-looper Handler. Scan and
 * join both read the product id and network name from the same shared deviceInfo.
 */
package com.mm.android.iotdeviceadd.helper.ble

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import bledevice.NearbyBleDevices
import com.lc.lib.entity.BatchDevice
import com.mm.android.iotdeviceadd.CalvaRexInfoManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.koin.android.ext.android.getKoin

/** 页面的蓝牙配网对象，首次使用时创建 */
object BleBatchFactory {
    fun create(activity: FragmentActivity): Lazy<BleBatch> = lazy {
        NetConfigBleBatch(activity.getKoin().get())
    }
}

/**
 * 在工作线程上扫描与连接，结果回到主线程：扫描只留下正在添加的产品的设备；连接失败的设备 status 置 2。
 */
private class NetConfigBleBatch(private val infoManager: CalvaRexInfoManager) : BleBatch {
    private val main = Handler(Looper.getMainLooper())
    /**
     * replay = 1 keeps the latest scan round, so a collector that subscribes after startScan still
     * receives it.
     */
    private val results = MutableSharedFlow<List<BatchDevice>>(replay = 1)

    override fun scanResults(): Flow<List<BatchDevice>> = results.asSharedFlow()

    override fun startScan() = scan { results.tryEmit(it) }

    override fun startScanGray(onResult: (List<BatchDevice>) -> Unit) = scan(onResult)

    /**
     * Delegates to connectGray; the List passed to onFinished is handed on as a Collection.
     */
    override fun connect(devices: List<BatchDevice>, onFinished: (Collection<BatchDevice>) -> Unit) =
        connectGray(devices) { onFinished(it) }

    override fun connectGray(devices: List<BatchDevice>, onFinished: (List<BatchDevice>) -> Unit) {
        Thread {
            devices.forEach { device ->
                val joined = NearbyBleDevices.joinNetwork(device.mac, infoManager.deviceInfo.iotSsid, "")
                // A null result marks the device failed with status 2; otherwise its sn and token
                // come from the joined result and its status is left as it was.
                if (joined == null) {
                    device.status = 2
                } else {
                    device.sn = joined.deviceId
                    device.token = joined.token
                }
            }
            // onFinished receives the same list instance, with its devices changed in place, on
            // the main thread.
            main.post { onFinished(devices) }
        }.start()
    }

    private fun scan(onResult: (List<BatchDevice>) -> Unit) {
        val pid = infoManager.deviceInfo.pid
        Thread {
            // An empty pid turns the filter off, so every nearby device is listed; otherwise only
            // devices whose productId equals pid are kept. Each becomes a BatchDevice carrying the
            // device's productId, name and mac.
            val found = NearbyBleDevices.scan().filter { pid.isEmpty() || it.productId == pid }
                .map { BatchDevice(pid = it.productId, name = it.name, mac = it.mac) }
            main.post { onResult(found) }
        }.start()
    }
}
