package com.lc.lib.api

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.devicehome.DeviceDiscoverNavigator

/**
 * 添加设备模块对外的入口：开始添加（扫码或手动）、扫码页、添加引导页与行车记录仪页面；
 * 也是首页自发现设备时打开的设备发现入口（DeviceDiscoverNavigator）。
 */
interface IDeviceAddApi : DeviceDiscoverNavigator {

    /** The add page, opened by scan or by hand; nothing opens without an activity (a page already gone). */
    fun startAddDevice(isScan: Boolean, fromPage: String, activity: Activity?) {
        openAddDevice(isScan, fromPage, activity ?: return)
    }

    /** startAddDevice from a page whose activity may be gone; then nothing opens. */
    fun openDeviceAdd(isScan: Boolean, fromPage: String, activity: Activity?) {
        if (activity != null) {
            startAddDevice(isScan, fromPage, activity)
        }
    }

    /** A protocol's page action: the add page, without scanning. */
    fun openPage(activity: Activity) {
        openAddDevice(false, "", activity)
    }

    fun openScan(isScan: Boolean, fromPage: String, activity: Activity) {
        openAddDevice(isScan, fromPage, activity)
    }

    /** The dash cam is an added device: its detail page; nothing opens without an activity. */
    fun openDashCamPage(context: Context?, deviceId: String?, productId: String?, extra: String?) {
        openDeviceDetail(context as? FragmentActivity, deviceId ?: "", productId ?: "", extra ?: "")
    }
}
