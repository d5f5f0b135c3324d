/*
 * Puts the shared IotDeviceAddState back to empty and also turns selfUnbind off.
 */
package iotstate

import app.calvarex.IotDeviceAddState

/**
 * IoT 添加流程状态的清理：流程无法继续时（如页面被系统回收后重建），清掉本次添加的设备、关联设备与未上报的结果
 */
object IotStateHelper {

    @JvmStatic
    fun reset() {
        IotDeviceAddState.deviceAddInfo = null
        IotDeviceAddState.relatedDevices.clear()
        IotDeviceAddState.pendingReport = null
        IotDeviceAddState.selfUnbind = false
    }
}
