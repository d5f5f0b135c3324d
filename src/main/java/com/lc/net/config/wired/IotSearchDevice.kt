package com.lc.net.config.wired

/**
 * 设备热点返回的设备信息（由 JSON 解析而来），作为找到的设备交给搜索回调
 */
class IotSearchDevice
