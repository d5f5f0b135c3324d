package searchitem

/**
 * 设备搜索结果中设备下的一项：通道（ChannelLite）或配件（ApLite）。
 */
class DeviceChildItem(val data: Any)
