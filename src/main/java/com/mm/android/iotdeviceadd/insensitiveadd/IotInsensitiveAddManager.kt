package com.mm.android.iotdeviceadd.insensitiveadd

import android.app.Activity
import app.host.DeviceAddApiHolder
import com.mm.android.iotdeviceadd.dialog.IotInsensitiveAddDialog
import com.mm.android.iotdeviceadd.entity.CalvaRexEvent
import com.mm.android.iotdeviceadd.entity.InsensitiveAddDevice
import org.greenrobot.eventbus.EventBus

/**
 * 无感添加：路由器发现、可直接添加的设备。主页只在首页标签且在前台时允许弹出添加框；
 * 允许弹出、有待添加的设备且框未弹出时，发 "iotSensitiveAddShowDialog" 让主页弹框。
 */
class IotInsensitiveAddManager {

    companion object {
        private const val SHOW_DIALOG_CODE = "iotSensitiveAddShowDialog"

        private val pendingDevices = ArrayList<InsensitiveAddDevice>()

        @Volatile
        private var canShow = false

        @Volatile
        private var dialogShowing = false

        fun setCanShow(show: Boolean) {
            canShow = show
            if (show && !dialogShowing && getPendingList().isNotEmpty()) {
                EventBus.getDefault().post(CalvaRexEvent(SHOW_DIALOG_CODE))
            }
        }

        /** 待添加的设备（副本）。 */
        fun getPendingList(): List<InsensitiveAddDevice> = synchronized(pendingDevices) { ArrayList(pendingDevices) }

        fun setDialogShowing(showing: Boolean) {
            dialogShowing = showing
        }

        /** 用户确认添加：关掉添加框，清空待添加的设备，进入添加设备流程。 */
        fun startAdd(activity: Activity, dialog: IotInsensitiveAddDialog) {
            dialog.dismissAllowingStateLoss()
            dialogShowing = false
            synchronized(pendingDevices) { pendingDevices.clear() }
            DeviceAddApiHolder.getDeviceAddApi().startAddDevice(false, "insensitiveAdd", activity)
        }
    }
}
