/*
 * Opens the device-add screens and hands discovered devices to the add flows. For a discovery
 * result, it takes one of two paths. In the first, it waits for camera permission and launches the
 * add activity with the first device's pid. In the second, it resets the shared DeviceAddModel
 * state and starts the batch Bluetooth add flow with every discovered device. Refreshing discovery
 * and picking batch devices both go to the BleDeviceScanner singleton. init and openDeviceDetail
 * do nothing.
 */
package app.deviceadd

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.devicehome.DeviceDiscoverNavigator
import com.lc.base.permissions.PermissionRequester
import com.lc.lib.entity.BatchDevice
import com.lc.lib.entity.DiscoverInfo
import com.lc.lib.api.IDeviceAddApi
import com.mm.android.deviceaddmodule.DeviceAddActivity
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper
import com.mm.android.deviceaddmodule.model.DeviceAddModel
import com.mm.android.iotdeviceadd.helper.ble.BleDeviceScanner
import device.add.flow.DeviceAddFlow
import devicekey.DeviceApiKeys
import keys.IntentKeys

class DeviceAddNavigator : DeviceDiscoverNavigator, IDeviceAddApi {

    override fun init(context: Context?) {
    }

    override fun openAddDevice(
        isScanAdd: Boolean,
        fromPage: String?,
        activity: Activity?
    ) {
        activity?.let {
            val intent = Intent(activity, DeviceAddActivity::class.java)
            // The extra key is a string literal, so whatever reads it must use exactly this
            // spelling.
            intent.putExtra("device_add_is_sacn", isScanAdd)
            // Null and empty fromPage are treated the same: no FROM_PAGE extra is added.
            if (!fromPage.isNullOrEmpty()) {
                intent.putExtra(IntentKeys.FROM_PAGE, fromPage)
            }
            activity.startActivity(intent)
        }
    }

    override fun openScanPage(activity: Activity?) {
        // The activity only decides whether navigation happens; it is not passed to the router
        // call.
        activity?.let {
            P.a_2.c()
                .a("/WifiCheckModule/activity/WifiCheckActivity")
                .B()
        }
    }

    override fun openDiscoverDevice(activity: FragmentActivity?, discoverInfo: DiscoverInfo) {
        if (activity == null) {
            DeviceApiKeys.instance.addDeviceApiKey.log("gotoDiscoverAdd: activity is null")
            return
        }
        // Null and empty device lists both stop here, which keeps the later devices.first() calls
        // from throwing.
        if (discoverInfo.devices.isNullOrEmpty()) {
            DeviceApiKeys.instance.addDeviceApiKey.log("gotoDiscoverAdd: discoverInfo has no devices")
            return
        }
        // On the pull path, nothing is launched until the camera permission callback runs. Only
        // the first device's pid is stored, and any other devices are ignored.
        if (discoverInfo.isPull) {
            PermissionRequester.requestPermissions(
                activity,
                arrayOf(Manifest.permission.CAMERA)
            ) {
                DeviceAddModel.getInstance().banQRCodeVerifyPid(true)
                DeviceAddModel.getInstance().device = discoverInfo.devices.first().pid
                activity.startActivity(Intent(activity, DeviceAddActivity::class.java))
            }
        } else {
            // Status, cache and model are all cleared before deviceAddInfo is read, so no values
            // from an earlier add carry into this one.
            DeviceAddHelper.DeviceAddStatus.reset()
            DeviceAddHelper.DeviceAddCache.clear()
            DeviceAddModel.getInstance().reset()
            val deviceAddInfo = DeviceAddModel.getInstance().deviceAddInfo?.apply {
                productId = discoverInfo.devices.first().pid
                configMode = "iotBluetooth"
                status = ""
                sectionIcon = discoverInfo.icon
                nextStep = ""
                setWifiOfflineMode(false)
                setSupportBatchAdd(discoverInfo.isSupportBatch)
            }!!
            // Unlike the pull path, this passes the whole device list, with null as the third
            // argument.
            DeviceAddFlow.startBatchDeviceAdd(
                deviceAddInfo,
                discoverInfo.devices, null, activity
            )
        }
    }

    override fun openDeviceDetail(
        activity: FragmentActivity?,
        deviceId: String,
        productId: String,
        entryFrom: String
    ) {

    }

    override fun refreshDiscover() {
        BleDeviceScanner.instance.refresh()
    }

    override fun pickBatchDevices(
        activity: FragmentActivity?,
        block: (BatchDevice?, Boolean) -> Unit
    ) {
        // The activity argument is unused; each device and connected flag the scanner reports is
        // forwarded to block unchanged.
        BleDeviceScanner.instance.observeDevices { device, connected ->
            block(device, connected)
        }
    }
}
