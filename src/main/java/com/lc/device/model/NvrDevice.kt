package com.lc.device.model

/**
 * 录像机（NVR）缓存中的一项：录像机下的一台设备。
 */
class NvrDevice(@JvmField var nvrDevDevice: NvrDevDevice?)
