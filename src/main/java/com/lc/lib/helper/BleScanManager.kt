/*
 * Queues devices found by a BLE scan, grouping them by pid into DiscoverInfo entries, and shows
 * the entries one at a time in a HomeBleScanDialog. showOrAddDevice feeds each found device in.
 * showDialog always presents the head of discoveredInfos. Each dialog callback except onIgnore
 * dismisses the dialog and drops that head, and all but onOpenDevice then show the next entry.
 * Entries the user sets aside go to pendingInfos, which reset leaves untouched.
 */
package com.lc.lib.helper

import app.host.DeviceAddApiHolder
import logging.Logger
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lc.lib.entity.BatchDevice
import com.lc.lib.entity.DevProductInfo
import com.lc.lib.entity.DiscoverInfo
import com.lc.lib.views.HomeBleScanDialog

class BleScanManager {

    /**
     * Ordered queue with one entry per pid; while the dialog shows, index 0 is the entry on
     * screen.
     */
    private val discoveredInfos = mutableListOf<DiscoverInfo>()
    /**
     * Entries the user chose to add later; hasPendingPid checks against them, and nothing in this
     * class removes them.
     */
    private val pendingInfos = mutableListOf<DiscoverInfo>()
    private var dialog: HomeBleScanDialog? = null
    /**
     * The entry the current dialog was built with, taken from discoveredInfos[0] in showDialog.
     */
    private var selectedInfo: DiscoverInfo? = null

    /**
     * The new entry's device list starts with only this device; the other fields are copied from
     * the product item.
     */
    private fun addDiscoverInfo(devItem: DevProductInfo.ProductItemBean, batchDevice: BatchDevice) {
        val discoverInfo = DiscoverInfo()
        discoverInfo.pid = batchDevice.pid
        val devices = mutableListOf<BatchDevice>()
        devices.add(batchDevice)
        discoverInfo.devices = devices
        discoverInfo.icon = devItem.icon
        discoverInfo.isSupportBatch = devItem.isSupportBatchAdd
        discoverInfo.deviceModel = devItem.model
        discoverInfo.isSelfDiscover = devItem.isSelfDiscover
        discoverInfo.isPull = devItem.isSupportPull
        discoveredInfos.add(discoverInfo)
    }

    /**
     * A pid with no entry yet gets a new entry only when devItem is non-null, otherwise the device
     * is dropped. A known pid gets the device appended, e.g. queue [A, B] plus another B device
     * leaves B holding two devices.
     */
    private fun addDevice(devItem: DevProductInfo.ProductItemBean?, batchDevice: BatchDevice) {
        if (indexOfDevice(batchDevice) == -1) {
            devItem?.let {
                addDiscoverInfo(it, batchDevice)
            }
        } else {
            appendDevice(batchDevice)
        }
    }

    /**
     * Called only after indexOfDevice found the pid, so the index here is not -1.
     */
    private fun appendDevice(batchDevice: BatchDevice) {
        val index = indexOfDevice(batchDevice)
        val discoverInfo = discoveredInfos[index]
        discoverInfo.devices.add(batchDevice)
    }

    /**
     * While the dialog shows, a device with the shown pid joins entry 0 and the dialog refreshes
     * in place, and any other pid is queued for later. With no dialog showing, the device is
     * queued and showDialog tries to present the head.
     */
    fun showOrAddDevice(activity: FragmentActivity, devItem: DevProductInfo.ProductItemBean?, batchDevice: BatchDevice, fragment: Fragment) {

        if (dialog?.dialog?.isShowing == true) {
            if (selectedInfo?.pid == batchDevice.pid) {
                // just add device to info
                discoveredInfos[0].devices.add(batchDevice)
                selectedInfo = discoveredInfos[0]
                dialog?.refreshDevices()
            } else {
                addDevice(devItem, batchDevice)
            }
        } else {
            addDevice(devItem, batchDevice)
            showDialog(activity, fragment)
        }
    }

    fun hasPendingPid(batchDevice: BatchDevice): Boolean {
        if (pendingInfos.size > 0) {
            for (i in pendingInfos.indices) {
                if (pendingInfos[i].pid == batchDevice.pid) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Clears only the queue and the selection; pendingInfos and any open dialog stay as they are.
     */
    fun reset() {
        discoveredInfos.clear()
        selectedInfo = null
    }

    /**
     * dismiss home ble scan dialog
     */
    fun dismissDialog() {
        Logger.instance.log("BleScan: dismiss dialog pid=${selectedInfo?.pid} model=${selectedInfo?.deviceModel}")
        dialog?.dismiss()
        // Clearing the reference lets the next showDialog get past its dialog != null guard.
        dialog = null
    }

    fun indexOfDevice(batchDevice: BatchDevice): Int {
        if (discoveredInfos.size == 0) {
            return -1
        }
        for (i in discoveredInfos.indices) {
            if (discoveredInfos[i].pid == batchDevice.pid) {
                return i
            }
        }
        return -1
    }

    fun isDialogShowing(): Boolean {
        return dialog?.dialog?.isShowing == true
    }

    /**
     * Returns without showing when a dialog object still exists, when the fragment is not resumed,
     * is detached or is hidden, or when the queue is empty. Entries skipped this way wait in the
     * queue for a later call.
     */
    @Synchronized
    fun showDialog(activity: FragmentActivity, fragment: Fragment) {
        if (dialog != null) {
            Logger.instance.log("BleScan: dialog already showing, skip")
            return
        }
        if (!fragment.isResumed || fragment.activity == null || fragment.isHidden) {
            return
        }
        if (discoveredInfos.size > 0) {
            selectedInfo = discoveredInfos[0]
        } else {
            return
        }
        dialog = HomeBleScanDialog()
        dialog?.setOnOperateListener(object : HomeBleScanDialog.OnOperateListener {
            override fun onAddPending() {
                // move select to pending list
                selectedInfo?.let {
                    pendingInfos.add(it)
                }
                // Dismissing first nulls dialog so the showDialog below is not skipped; removing
                // the head lets the next entry be shown.
                dismissDialog()
                if (discoveredInfos.isNotEmpty()) {
                    discoveredInfos.removeAt(0)
                }
                showDialog(activity, fragment)
            }

            override fun onOpenDevice() {
                dismissDialog()
                if (discoveredInfos.isNotEmpty()) {
                    discoveredInfos.removeAt(0)
                }
                selectedInfo?.let {
                    // selectedInfo still holds the removed head, so the entry opened is the one
                    // the user saw; no further dialog is shown here.
                    DeviceAddApiHolder.getDeviceAddApi().openDiscoverDevice(activity, it)
                }
            }

            // Leaves the dialog, the queue and the selection unchanged.
            override fun onIgnore() {
            }

            override fun onCancel() {
                dismissDialog()
                if (discoveredInfos.isNotEmpty()) {
                    discoveredInfos.removeAt(0)
                }
                showDialog(activity, fragment)
            }
        })
        // Non-null here because it was just set from a non-empty queue.
        dialog?.setDiscoverInfo(selectedInfo!!)
        dialog?.show(fragment.childFragmentManager, HomeBleScanDialog::class.java.simpleName)
    }

    companion object {
        /**
         * One shared instance, created on first access; lazy is synchronized by default.
         */
        val instance: BleScanManager by lazy {
            BleScanManager()
        }
    }
}
