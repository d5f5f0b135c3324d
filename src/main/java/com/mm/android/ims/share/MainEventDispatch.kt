/*
 * Finishes a device-added event on the main page and announces it to other pages through EventBus.
 */
package com.mm.android.ims.share

import android.app.Activity
import android.text.TextUtils
import com.lc.device.model.BasicDeviceInfo
import com.mm.android.business.event.BusinessEvent
import org.greenrobot.eventbus.EventBus

/**
 * 主页收到的设备事件的后续处理。
 */
object MainEventDispatch {

    /**
     * 新加了一台设备：带初始密码的记为设备密码，再通知各页面这台设备已加好。
     */
    fun onDeviceAdded(activity: Activity, deviceInfo: BasicDeviceInfo, initPassword: String?) {
        if (!TextUtils.isEmpty(initPassword)) {
            deviceInfo.devicePassword = initPassword
        }
        // When the activity is finishing, the password is already set on deviceInfo; only the
        // event is skipped.
        if (activity.isFinishing) {
            return
        }
        EventBus.getDefault().post(BusinessEvent(BusinessEvent.DEVICE_ADD_FINISHED, deviceInfo.productId, deviceInfo.deviceId))
    }
}
