/*
 * Drives nearby-device discovery on the home page. After requestScanPermission grants access,
 * startScan listens to BleScanner. Each device with a pid triggers a product query, whose result
 * comes back on a main-looper Handler before BleScanManager is called. One shared instance is
 * reached through getInstance, and stopScan stops the shared scanner.
 */
package com.lc.lib.helper

import android.Manifest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lc.base.permissions.PermissionRequester
import com.lc.lib.entity.BatchDevice
import com.lc.lib.entity.DevProductInfo
import com.mm.android.deviceaddmodule.model.DeviceAddModel
import com.mm.android.iotdeviceadd.helper.ble.BleScanner

/**
 * 首页的蓝牙自发现：扫描附近待添加的设备，查到其自发现产品后交给 BleScanManager 弹框提示添加。
 */
class HomeBleScanManager {

    /** 扫描所需权限：Android 12 起为附近设备权限，之前为定位权限；已授予时直接执行 */
    fun requestScanPermission(activity: FragmentActivity, onGranted: () -> Unit) {
        // From API 31 on, both scan and connect permissions are requested together.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        PermissionRequester.request(activity, permissions, onGranted)
    }

    fun startScan(activity: FragmentActivity, fragment: Fragment) {
        BleScanner.instance.startScan { device, _ ->
            if (device?.pid != null) {
                queryProduct(activity, fragment, device)
            }
        }
    }

    fun stopScan(activity: FragmentActivity) {
        // Stops the shared BleScanner instance that startScan started.
        BleScanner.instance.stopScan()
    }

    /** 只有产品标为自发现且 productId 与设备 pid 相同时才交出产品，否则交出 null（设备被丢弃） */
    private fun queryProduct(activity: FragmentActivity, fragment: Fragment, device: BatchDevice) {
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Only message 1 is treated as a result, and a finishing activity drops it, so no
                // prompt appears on a closing screen.
                if (msg.what != 1 || activity.isFinishing) {
                    return
                }
                val product = (msg.obj as? DevProductInfo)?.item
                    ?.firstOrNull { it.productId == device.pid && it.isSelfDiscover }
                BleScanManager.instance.showOrAddDevice(activity, product, device, fragment)
            }
        }
        // Each scan callback with a pid sends its own query, so a device reported several times is
        // queried each time.
        DeviceAddModel.getInstance().queryDevProductInfo(listOf(device.pid!!), handler)
    }

    companion object {
        private val instance = HomeBleScanManager()

        @JvmStatic
        fun getInstance(): HomeBleScanManager = instance
    }
}
