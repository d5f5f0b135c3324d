package vas

import com.mm.lc.vasapi.event.VasDeviceInfo

/**
 * EventBus 事件：这些设备通道的增值服务信息已更新（为空表示未指明设备）
 */
class VasDeviceEvent(val vasDeviceInfos: List<VasDeviceInfo>? = null) {
    fun getDevices(): List<VasDeviceInfo>? = vasDeviceInfos

    fun getDeviceInfos(): List<VasDeviceInfo>? = vasDeviceInfos
}

/** The same event under the name the record edit page hears it by. */
typealias DeviceListEvent = VasDeviceEvent
