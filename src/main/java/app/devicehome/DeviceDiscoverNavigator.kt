package app.devicehome

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.lifecycle.Plugin
import com.lc.lib.entity.BatchDevice
import com.lc.lib.entity.DiscoverInfo

interface DeviceDiscoverNavigator : Plugin {

    /**
     * Open the add device activity
     *
     * [isScanAdd] 是否是扫描二维码添加设备
     * */
    fun openAddDevice(isScanAdd: Boolean, fromPage: String?, activity: Activity?)

    /**
     * Open the scan page
     * */
    fun openScanPage(activity: Activity?)

    /**
     * Needs a FragmentActivity, not the plain Activity that openAddDevice and openScanPage accept.
     */
    fun openDeviceDetail(
        activity: FragmentActivity?,
        deviceId: String,
        productId: String,
        entryFrom: String
    )

    /**
     * Takes no arguments and returns nothing, so callers get no completion signal from it.
     */
    fun refreshDiscover()

    /**
     * Open the discover details
     * */
    fun openDiscoverDevice(activity: FragmentActivity?, discoverInfo: DiscoverInfo)

    /**
     * Pick batch devices
     *
     * [block] 返回的是当前点击的item 及其是否选中
     * */
    fun pickBatchDevices(
        activity: FragmentActivity?,
        block: (BatchDevice?, Boolean) -> Unit
    )
}
