/*
 * Opens a Bluetooth lock's page. openLockDetail fetches the family's bound locks in a background
 * task and saves each one with the lock manager. When a lock's serial matches the device id, it
 * opens BleLockDetailActivity with that lock's MAC. When no lock matches, or the task fails, it
 * opens the device detail page. deleteLock hands removal to the device net provider, like other
 * devices.
 */
package lock

import android.app.Activity
import android.content.Intent
import account.CurrentUserInfo
import app.host.AccountChecker
import ble.lock2.BluetoothLockApi
import blecore.BleManager
import com.lc.btl.lf.http.HttpErrors
import com.lc.btl.lf.thread.BaseTask
import com.lc.stl.http.HttpResponse
import com.mm.android.blelockmodule.BleLockDetailActivity
import com.mm.android.blelockmodule.entity.bleEntity.LockBean
import task.TaskRunner

/**
 * 蓝牙锁的跳转：锁的详情页按锁的蓝牙地址打开；地址来自云端的蓝牙锁列表（找不到该锁时打开设备详情页）。
 */
object BluetoothLockNavigator {

    @JvmStatic
    fun getProvider(): BluetoothLockNavigator = this

    @JvmStatic
    fun instance(): BluetoothLockNavigator = this

    fun openLockDetail(activity: Activity, deviceId: String?) {
        TaskRunner.run("openBluetoothLock", object : BaseTask<List<LockBean>>() {
            override fun onBackground(): HttpResponse<List<LockBean>> =
                HttpErrors.success(BluetoothLockApi().getBoundDevices(CurrentUserInfo.familyId, 10000))

            override fun onSuccess(result: HttpResponse<List<LockBean>>) {
                // Every fetched lock is saved, not only the matching one, and this happens before
                // the match is looked up.
                result.data().forEach { BleManager.getLockManager().saveLockBean(it) }
                // deviceId is compared with deviceSN, and a null deviceId matches a lock whose
                // deviceSN is null. When several locks share the serial, the first one in the list
                // wins.
                val lock = result.data().firstOrNull { it.deviceSN == deviceId }
                if (lock == null) {
                    // If no lock in the list matches, the generic device detail page opens
                    // instead.
                    AccountChecker.goDeviceDetail(deviceId, activity)
                } else {
                    // The detail page is keyed by the lock's MAC under the DEVICE_MAC extra, not
                    // by the device id.
                    activity.startActivity(Intent(activity, BleLockDetailActivity::class.java).putExtra("DEVICE_MAC", lock.deviceMac))
                }
            }

            // A failed task falls back to the same device detail page as a missing lock does.
            override fun onException(e: Throwable) {
                AccountChecker.goDeviceDetail(deviceId, activity)
            }
        })
    }

    /** 从账号删除蓝牙锁：与其他设备一样由云端删除，结果发给 handler（what 1 成功，2 失败） */
    fun deleteLock(deviceId: String?, handler: android.os.Handler?) =
        app.provider.ProviderLocator.getDeviceNetProvider().setChannelFlags(deviceId, false, false, handler)

    /** 首页点击蓝牙锁设备 */
    fun openBluetoothLock(activity: Activity, deviceId: String?) = openLockDetail(activity, deviceId)
}
