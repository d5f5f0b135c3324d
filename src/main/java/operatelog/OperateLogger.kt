/*
 * Writes one app log line naming the device, product and channel being operated; a null product
 * prints as null.
 */
package operatelog

import logging.AppLogger

/**
 * 直播页的操作日志：记下正在操作的设备通道（设备、产品、通道号）。
 */
object OperateLogger {
    fun log(deviceId: String, productId: String?, channelId: String) {
        AppLogger.getInstance().log("OperateLogger", "operate device:$deviceId product:$productId channel:$channelId")
    }
}
