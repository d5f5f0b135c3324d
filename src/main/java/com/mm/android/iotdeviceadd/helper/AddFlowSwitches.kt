package com.mm.android.iotdeviceadd.helper

import app.calvarex.IotDeviceAddState

/** 绑定时上报手机位置（只有 SmartLife 包上报 GPS） */
fun isGpsReportEnabled(): Boolean = isSmartLifePackage()

/**
 * 设备设置里删除设备时选了“离线切换”：此时走的是自助解绑流程，离线配置完成后不再绑定，只通知宿主设备已离线。
 */
fun isOfflineSwitchEnabled(): Boolean = IotDeviceAddState.isSelfUnbind()
