package com.mm.android.unifiedapimodule.entity.device.ble

import java.io.Serializable

/**
 * 蓝牙设备的一块电池：类型、电量百分比（-1 表示未知）、是否充电、是否低电量。
 */
data class BatteryInfo(
    var type: Int = 0,
    var percent: Int = -1,
    var isCharing: Boolean = false,
    var isLowBatteryState: Boolean = false
) : Serializable
