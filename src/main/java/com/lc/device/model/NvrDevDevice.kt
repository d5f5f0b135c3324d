package com.lc.device.model

/**
 * 录像机（NVR）下的一台设备：它的关联设备信息（产品 id、设备 id 等）。
 */
class NvrDevDevice : RelatedDeviceInfo()
