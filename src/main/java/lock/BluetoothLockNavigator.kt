package lock

import android.app.Activity
import app.host.AccountChecker

/**
 * 蓝牙锁的跳转：锁的详情即设备详情页（首页锁卡片同样打开设备详情）。
 */
object BluetoothLockNavigator {

    @JvmStatic
    fun getProvider(): BluetoothLockNavigator = this

    @JvmStatic
    fun instance(): BluetoothLockNavigator = this

    fun openLockDetail(activity: Activity, deviceId: String?) {
        AccountChecker.goDeviceDetail(deviceId, activity)
    }

    /** 从账号删除蓝牙锁：与其他设备一样由云端删除，结果发给 handler（what 1 成功，2 失败） */
    fun deleteLock(deviceId: String?, handler: android.os.Handler?) =
        app.provider.ProviderLocator.getDeviceNetProvider().setChannelFlags(deviceId, false, false, handler)

    /** 首页点击蓝牙锁设备 */
    fun openBluetoothLock(activity: Activity, deviceId: String?) = openLockDetail(activity, deviceId)
}
