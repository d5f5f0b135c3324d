package com.lc.lib.api

import android.app.Activity
import android.content.Context
import app.devicehome.DeviceDiscoverNavigator

/**
 * 添加设备模块对外的入口：开始添加（扫码或手动）、扫码页、添加引导页与行车记录仪页面；
 * 也是首页自发现设备时打开的设备发现入口（DeviceDiscoverNavigator）。
 */
interface IDeviceAddApi : DeviceDiscoverNavigator {

    fun startAddDevice(isScan: Boolean, fromPage: String, activity: Activity)

    /** startAddDevice from a page whose activity may be gone; then nothing opens. */
    fun openDeviceAdd(isScan: Boolean, fromPage: String, activity: Activity?) {
        if (activity != null) {
            startAddDevice(isScan, fromPage, activity)
        }
    }

    fun openPage(activity: Activity)

    fun openScan(isScan: Boolean, fromPage: String, activity: Activity)

    fun openDashCamPage(context: Context?, deviceId: String?, productId: String?, extra: String?)
}
