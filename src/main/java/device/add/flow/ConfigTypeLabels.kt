/*
 * Maps a device-add report's config mode to a short display label. Both Bluetooth modes share one
 * label, and any other mode gives an empty string.
 */
package device.add.flow

import com.mm.android.iotdeviceadd.ConfigMode
import com.mm.android.iotdeviceadd.IotDeviceAddReport

/**
 * 配网类型展示文案。
 */
object ConfigTypeLabels {
    @JvmStatic
    fun configTypeLabel(report: IotDeviceAddReport): String = when (report.configType) {
        ConfigMode.IotWifi -> "SoftAp"
        ConfigMode.IotLan -> "LAN"
        ConfigMode.Iot4G -> "4G"
        ConfigMode.IotBluetooth, ConfigMode.IotBluetoothBatch -> "Bluetooth"
        else -> ""
    }
}
