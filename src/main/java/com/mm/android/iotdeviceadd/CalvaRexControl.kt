package com.mm.android.iotdeviceadd

/**
 * 添加流程的控制：设备此刻是否已在线（绑定前从云端查到的状态）
 */
class CalvaRexControl(private val infoManager: CalvaRexInfoManager) {

    fun deviceIsOnLine(): Boolean = infoManager.deviceInfo.status == "online"
}
