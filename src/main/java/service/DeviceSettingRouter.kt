/*
 * The single instance from get() forwards to AccountChecker.openDeviceSetting with the device,
 * channel and product ids and the activity ActivityStack.last() returns.
 */
package service

import app.host.AccountChecker
import utils.ActivityStack

/**
 * 从实况页打开设备的设置页。
 */
class DeviceSettingRouter private constructor() {
    fun openSetting(did: String, cid: String, pid: String, ability: String, productType: String) {
        AccountChecker.openDeviceSetting(did, cid, pid, null, ActivityStack.last())
    }

    companion object {
        private val instance = DeviceSettingRouter()

        @JvmStatic
        fun get(): DeviceSettingRouter = instance
    }
}
