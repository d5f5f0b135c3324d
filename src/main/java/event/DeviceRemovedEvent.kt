/*
 * Carries only the removed device's id, read back through getDeviceId.
 */
package event

/**
 * 设备已从账号中删除（EventBus 事件）：正在播放该设备的页面随之关闭。
 */
class DeviceRemovedEvent(private val deviceId: String) {
    fun getDeviceId(): String = deviceId
}
