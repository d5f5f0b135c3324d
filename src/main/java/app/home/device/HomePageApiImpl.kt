package app.home.device

import Fk.LocalConfig
import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.devicehome.HomeDeviceManager
import dispatch.HomeDeviceCache
import dispatch.HomePlayDispatchManager
import app.home.HomeDeviceRepository
import app.home3.HomeListenerHost
import logging.Logger
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.entity.UpdateDeviceInfo
import com.lc.lib.helper.ActivityHelper
import com.lc.lib.helper.BleScanManager
import com.lc.lib.helper.DeviceGroupHelper
import com.lc.lib.helper.HomeBleScanManager
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.helper.HomeSettings
import com.lc.lib.helper.KeyFormatter
import com.lc.lib.p_home.DeviceGroupContentFragment
import com.lc.lib.report.OldSingleRefreshDeviceReport
import com.lc.lib.report.SingleRefreshDeviceReport
import com.lc.lib.views.DeviceUpdateAlertDialog
import com.mm.lc.config.api.enums.FunctionEnum
import device.api.DeviceCallbacks
import device.api.DeviceHomeRepository
import app.host.AccountManager

/**
 * Stateless bridge to HomeSettings, the BLE scan managers and the group helpers; every setter
 * writes straight through to HomeSettings.
 */
class HomePageApiImpl: HomeDeviceManager {

    /**
     * A scan only runs when bluetoothSelfDiscovery is enabled; otherwise this only logs.
     */
    override fun openGroupFragment(activity: FragmentActivity, fragment: Fragment) {
        if (LocalConfig.getInstance()
                .isFunctionEnabled(FunctionEnum.bluetoothSelfDiscovery)
        ) {
            if (AccountManager.getInstance().isEnabled()) {
                // With an enabled account the scan starts inside the permission request callback,
                // so it waits for that request to run; otherwise it starts at once without
                // requesting permission.
                HomeBleScanManager.getInstance().requestScanPermission(activity) {
                    HomeBleScanManager.getInstance().startScan(activity, fragment)
                }
            } else {
                HomeBleScanManager.getInstance().startScan(activity, fragment)
            }
        } else {
            Logger.log("not supportBluetoothSelfDiscovery ")
        }
    }

    override fun reportDeviceOrigin(
        origin: String,
        productId: String?,
        deviceId: String?
    ) {
        // Null ids are reported as empty strings, stamped with the current time in milliseconds.
        SingleRefreshDeviceReport().setOriginType(origin).setProductId(productId ?: "")
            .setDeviceId(deviceId ?: "").setTimestamp(System.currentTimeMillis()).report()
    }

    override fun batchMoveDevices(
        groupId: Long,
        deviceIds: List<String>?,
        familyId: String,
        catalog: String?
    ) {
        DeviceGroupHelper.batchMoveDevices(groupId, deviceIds, familyId, catalog)
    }

    override fun isServiceStatus(): Boolean {
        return HomeSettings.isServiceStatus()
    }

    override fun sortDevices(
        activity: FragmentActivity,
        fragment: Fragment,
        list: java.util.ArrayList<UpdateDeviceInfo?>
    ) {
        // activity is unused; the dialog is attached to the fragment's child FragmentManager under
        // the tag "DeviceUpdateAlertDialog".
        DeviceUpdateAlertDialog.newInstance(list).show(fragment.childFragmentManager, "DeviceUpdateAlertDialog")
    }

    override fun deleteGroup(groupId: Long) {
        // Only reschedules auto play on the group's dispatch, and does nothing when the group has
        // none.
        val autoPlayDispatch = HomePlayDispatchManager.getDispatch(groupId)
        if (autoPlayDispatch != null) {
            autoPlayDispatch.scheduleAutoPlay()
        }
    }

    override fun reportDeviceEventOrigin(origin: String, deviceId: String?) {
        OldSingleRefreshDeviceReport().setOriginType(origin).setDeviceId(deviceId ?: "")
            .setTimestamp(System.currentTimeMillis()).report()
    }

    override fun getDeviceSettingsRepo(): DeviceCallbacks? {
        // Returns a new repository on each call and never null, although the return type is
        // nullable.
        return DeviceHomeRepository()
    }

    override fun listGroupCatalogs(
        groupId: Long,
        familyId: String,
        catalog: String?
    ): List<String?>? {
        return DeviceGroupHelper.listCatalogs(groupId, familyId, catalog)
    }

    override fun openAddGroupFragment(activity: FragmentActivity, fragment: Fragment) {
        // Checking first keeps a second add dialog from being shown over an open one.
        if (!BleScanManager.getInstance().isDialogShowing()) {
            BleScanManager.getInstance().showDialog(activity, fragment)
        }
    }

    override fun getConfigString(key: String?): String? {
        return ActivityHelper.getConfigString(key)
    }

    /**
     * Reads a different HomeSettings value from getModeDisplay; the two are set separately.
     */
    override fun getDisplayMode(): Int {
        return HomeSettings.getDisplayMode()
    }

    override fun setDisplayMode(modeDisplay: Int) {
        HomeSettings.setDisplayMode(modeDisplay)
    }

    override fun createGroupFragment(
        groupId: Long,
        groupName: String,
        oldGroupId: Long,
        autoGroup: String
    ): Fragment? {
        return DeviceGroupContentFragment.newInstance(groupId, groupName, oldGroupId, autoGroup)
    }

    override fun isShortCutStatus(): Boolean {
        return HomeSettings.isShortCutStatus()
    }

    override fun setVideoQuickPreview(videoquickPreview: Boolean) {
        HomeSettings.setVideoQuickPreview(videoquickPreview)
    }

    override fun openDeviceChannel(
        device: HomeDeviceInfo,
        channelId: String,
        activity: Activity
    ) {
        ActivityHelper.openDeviceChannel(device, channelId, activity)
    }

    override fun openGroupPage(activity: FragmentActivity) {
        // Stops the scan started by openGroupFragment, then closes and resets the add dialog
        // state.
        HomeBleScanManager.getInstance().stopScan(activity)
        BleScanManager.getInstance().dismissDialog()
        BleScanManager.getInstance().reset()
    }

    override fun setGroupStatus(groupStatus: Boolean) {
        HomeSettings.setGroupStatus(groupStatus)
    }

    override fun setServiceStatus(serviceStatus: Boolean) {
        HomeSettings.setServiceStatus(serviceStatus)
    }

    override fun setShortCutStatus(shortCutStatus: Boolean) {
        HomeSettings.setShortCutStatus(shortCutStatus)
    }

    override fun setProfessionalMode(isProfessionalMode: Boolean) {
        HomeSettings.setProfessionalMode(isProfessionalMode)
    }

    override fun setDeviceStatus(deviceStatus: Boolean) {
        HomeSettings.setDeviceStatus(deviceStatus)
    }

    override fun setWeatherVisible(weatherVisible: Boolean) {
        HomeSettings.setWeatherVisible(weatherVisible)
    }

    override fun isEditMode(): Boolean {
        return HomeDeviceRepository.isEditMode()
    }

    override fun getCurrentGroupId(): Long {
        return HomeDeviceRepository.getCurrentGroupId()
    }

    override fun getMultiChannelIndex(
        productId: String?,
        deviceId: String?,
        orderIndex: Int
    ): Int {
        // orderIndex is mapped through the device's main channel order.
        return HomeDeviceHelper.getMainChannelOrder(productId, deviceId, orderIndex)
    }

    override fun saveGroupCatalogs(
        groupId: Long,
        catalogList: List<String>?,
        familyId: String
    ) {
        DeviceGroupHelper.saveCatalogs(groupId, catalogList, familyId)
    }

    override fun getDeviceCache(): HomeListenerHost? {
        // Returns the shared HomeDeviceCache object, not a copy.
        return HomeDeviceCache
    }

    override fun getDeviceKey(productId: String, deviceId: String): String? {
        return KeyFormatter.format(productId, deviceId)
    }

    override fun removeDeviceFromGroup(
        productId: String?,
        deviceId: String?
    ) {
        DeviceGroupHelper.removeDevice(productId, deviceId)
    }

    override fun getSavedString(key: String?): String? {
        return ActivityHelper.getSavedString(key)
    }

    override fun isSmallCoverStatus(): Boolean {
        return HomeSettings.isSmallCoverStatus()
    }

    override fun isGroupStatus(): Boolean {
        return HomeSettings.isGroupStatus()
    }

    override fun getModeDisplay(): Int {
        return HomeSettings.getModeDisplay()
    }

    override fun setSmallCoverStatus(smallCoverStatus: Boolean) {
        HomeSettings.setSmallCoverStatus(smallCoverStatus)
    }

    override fun setModeDisplay(modeDisplay: Int) {
        HomeSettings.setModeDisplay(modeDisplay)
    }

    override fun isVideoQuickPreview(): Boolean {
        return HomeSettings.isVideoQuickPreview()
    }

    override fun isProfessionalMode(): Boolean {
        return HomeSettings.isProfessionalMode()
    }

    override fun isWeatherVisible(): Boolean {
        return HomeSettings.isWeatherVisible()
    }

    override fun isMessageEnable(): Boolean {
        return HomeSettings.isMessageEnable()
    }

    override fun setMessageEnable(messageEnable: Boolean) {
        HomeSettings.setMessageEnable(messageEnable)
    }

    /**
     * Does nothing, so no setup is needed before the other calls.
     */
    override fun init(context: Context?) {
    }
}
