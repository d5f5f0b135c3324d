/*
 * Gates the router-discovered device dialog through state shared in the companion. started and
 * canShow must be true, dialogShowing false and the pending list non-empty before one show event
 * is posted. Setting canShow to true and onBusinessEvent both re-run that check. dialogShowing
 * stays true after a post until startAdd, stop, initialize or a caller resets it, so repeated
 * triggers meanwhile post nothing.
 */
package com.mm.android.iotdeviceadd.insensitiveadd

import android.app.Activity
import app.host.DeviceAddApiHolder
import com.mm.android.iotdeviceadd.dialog.IotInsensitiveAddDialog
import com.mm.android.iotdeviceadd.entity.CalvaRexEvent
import com.mm.android.iotdeviceadd.entity.InsensitiveAddDevice
import org.greenrobot.eventbus.EventBus

/**
 * 无感配网：登录后开始、登出后停止；路由器发现待添加设备（业务事件）时，若首页可见且弹窗未显示，
 * 发出 "iotSensitiveAddShowDialog" 事件由首页弹出设备列表，确认后开始添加
 */
class IotInsensitiveAddManager {

    companion object {
        private const val SHOW_DIALOG_CODE = "iotSensitiveAddShowDialog"
        private const val FROM_PAGE = "insensitiveAdd"

        /**
         * Guarded by synchronizing on the list itself; getPendingList hands out a copy taken under
         * that lock.
         */
        private val pendingDevices = mutableListOf<InsensitiveAddDevice>()
        private var started = false

        /** 首页可见（在首页 tab 且在前台）时为 true */
        @JvmStatic
        var canShow = false
            set(value) {
                field = value
                // Only a change to true retries the show check; setting false just records it.
                if (value) showIfNeeded()
            }

        @JvmStatic
        var dialogShowing = false

        @JvmStatic
        fun initialize() {
            synchronized(pendingDevices) { pendingDevices.clear() }
            started = false
            dialogShowing = false
        }

        @JvmStatic
        fun start() {
            started = true
        }

        @JvmStatic
        fun stop() {
            started = false
            dialogShowing = false
            synchronized(pendingDevices) { pendingDevices.clear() }
        }

        /** 路由器上报了新的待添加设备 */
        @JvmStatic
        fun onBusinessEvent() {
            showIfNeeded()
        }

        @JvmStatic
        fun getPendingList(): List<InsensitiveAddDevice> = synchronized(pendingDevices) { pendingDevices.toList() }

        /** 弹窗确认：待添加的设备交给添加流程，列表清空 */
        @JvmStatic
        fun startAdd(activity: Activity, dialog: IotInsensitiveAddDialog) {
            // Clears the flag and the list before handing off to the host, so a later event can
            // show the dialog again.
            dialogShowing = false
            synchronized(pendingDevices) { pendingDevices.clear() }
            DeviceAddApiHolder.getDeviceAddApi().startAddDevice(false, FROM_PAGE, activity)
        }

        private fun showIfNeeded() {
            // getPendingList copies under the lock, so the emptiness test does not overlap a
            // concurrent clear.
            if (!started || !canShow || dialogShowing || getPendingList().isEmpty()) {
                return
            }
            // Set before posting, so a second trigger that arrives while the event is being
            // delivered sees the dialog as already showing.
            dialogShowing = true
            EventBus.getDefault().post(CalvaRexEvent(SHOW_DIALOG_CODE))
        }
    }
}
