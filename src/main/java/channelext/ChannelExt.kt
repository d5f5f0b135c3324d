package channelext

import app.media.DeviceChannel

/**
 * 是否为挂在 NVR 下的通道（带有 NVR 的设备号）。
 */
fun DeviceChannel.isNvrChannel(): Boolean = nvrDeviceId.isNotEmpty()
