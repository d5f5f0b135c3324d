/*
 * Steers the add flow from whatever page IotActivityManager reports as current, reading device
 * status, APN card type and APN config from the shared CalvaRexInfoManager. start and restart do
 * nothing when there is no current page, but finishToHome still ends the flow then.
 */
package com.mm.android.iotdeviceadd

import android.content.Intent
import app.calvarex.IotDeviceAddState
import com.mm.android.iotdeviceadd.common.IotActivityManager
import com.mm.android.iotdeviceadd.entity.APNCardType
import com.mm.android.iotdeviceadd.module.StartActivity
import com.mm.android.iotdeviceadd.module.apn.APNShowQRCodeActivity
import com.mm.android.iotdeviceadd.module.common.IotConnectCloudActivity
import storage.JsonUtils

/**
 * 添加流程的控制：设备此刻是否已在线（绑定前从云端查到的状态），开始配网时去哪一页。
 */
class CalvaRexControl(private val infoManager: CalvaRexInfoManager) {

    /**
     * Exact, case-sensitive match: any status other than "online", null included, gives false.
     */
    fun deviceIsOnLine(): Boolean = infoManager.deviceInfo.status == "online"

    /**
     * 开始配网：三网卡扫码的 4G 设备先扫 APN 二维码；其余设备（已在线、或插卡后自行上网的 4G 设备）去连云绑定页等它上线。
     */
    fun start() {
        val activity = IotActivityManager.currentActivity() ?: return
        val next = if (infoManager.currentApnCardType == APNCardType.TripleCardScanCode) {
            // APN_JSON falls back to "{}" while apnIsInit() is false.
            Intent(activity, APNShowQRCodeActivity::class.java).putExtra(
                "APN_JSON", if (infoManager.apnIsInit()) JsonUtils.toJSONString(infoManager.apnConfigData) else "{}"
            )
        } else {
            Intent(activity, IotConnectCloudActivity::class.java)
        }
        activity.startActivity(next)
    }

    /** 退出添加：关掉当前页，由宿主结束添加流程并回到首页 */
    fun finishToHome() {
        IotActivityManager.currentActivity()?.finish()
        IotDeviceAddState.onFinish()
    }

    /** 重新开始添加：关掉当前页，回到入口页重新读取设备、选择配网方式 */
    fun restart() {
        val activity = IotActivityManager.currentActivity() ?: return
        // The entry page is started before this one finishes.
        activity.startActivity(Intent(activity, StartActivity::class.java))
        activity.finish()
    }
}
