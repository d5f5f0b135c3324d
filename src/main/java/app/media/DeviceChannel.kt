package app.media

/**
 * 设备通道：与 MediaChannel 是同一个类，调用方以此名称引用
 */
typealias DeviceChannel = MediaChannel
