package channels

import media.MediaChannel

/**
 * 不挂在 NVR 下的多目设备通道：预览列表里整台设备合成一项显示（多个镜头窗口上下排列）。
 */
val MediaChannel.isCompositeChannel: Boolean
    get() = channelSet.isMultiCamera && nvrDeviceId.isEmpty()
