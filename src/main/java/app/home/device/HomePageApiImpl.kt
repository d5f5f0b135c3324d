/*
 * Implements HomeDeviceManager by forwarding home-page actions and settings to shared helpers and
 * singletons, and keeps no state of its own. Getters and setters for display options read and
 * write HomeSettings. Device and catalog ordering goes through DeviceSortHelper, and navigation
 * goes through HomeDeviceClickManager or fragment factories. Bluetooth discovery links three
 * calls: openGroupFragment starts a scan, openAddGroupFragment shows the scan dialog only when
 * none is showing, and openGroupPage stops the scan, dismisses the dialog and resets
 * BleScanManager. Lists passed in for saving have their null entries dropped before they reach
 * DeviceSortHelper.
 */
package app.home.device

import Fk.LocalConfig
import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.devicehome.HomeDeviceManager
import dispatch.HomeDeviceCache
import dispatcher.DispatchManager
import app.home.HomeDeviceRepository
import app.home3.HomeListenerHost
import logging.Logger
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.entity.UpdateDeviceInfo
import com.lc.lib.helper.ActivityHelper
import com.lc.lib.helper.BleScanManager
import com.lc.lib.helper.DeviceSortHelper
import com.lc.lib.helper.HomeDeviceClickManager
import com.lc.lib.helper.HomeBleScanManager
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.helper.HomeSettings
import com.lc.lib.helper.KeyFormatter
import com.lc.lib.p_home.DeviceGroupContentFragment
import com.lc.lib.views.DeviceUpdateAlertDialog
import com.mm.lc.config.api.enums.FunctionEnum
import device.api.DeviceCallbacks
import device.api.DeviceHomeRepository
import app.host.AccountManager
import app.host.AnalyticsReporter
import app.host.UserSession
import storage.PreferenceStore

class HomePageApiImpl: HomeDeviceManager {

    /**
     * Scanning runs only when the bluetoothSelfDiscovery function is enabled in LocalConfig;
     * otherwise the call just logs and returns.
     */
    override fun openGroupFragment(activity: FragmentActivity, fragment: Fragment) {
        if (LocalConfig.getInstance()
                .isFunctionEnabled(FunctionEnum.bluetoothSelfDiscovery)
        ) {
            // When AccountManager reports enabled, startScan runs inside the lambda given to
            // requestScanPermission, so that request decides when or whether scanning starts;
            // otherwise the scan starts at once without a permission request.
            if (AccountManager.getInstance().isEnabled()) {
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
        productId: String,
        deviceId: String
    ) {
        AnalyticsReporter.getInstance().reportRefresh(origin, productId, deviceId)
    }

    override fun batchMoveDevices(
        groupId: Long,
        deviceIds: List<String?>,
        familyId: String,
        catalog: String
    ) {
        // Null ids are dropped first, so a list [a, null, b] is saved as [a, b].
        DeviceSortHelper.saveSortList(groupId, deviceIds.filterNotNull(), familyId, catalog)
    }

    override fun isServiceStatus(): Boolean {
        return HomeSettings.isServiceStatus()
    }

    override fun sortDevices(
        activity: FragmentActivity,
        fragment: Fragment?,
        list: java.util.ArrayList<UpdateDeviceInfo>
    ) {
        // The dialog is attached to the fragment's child FragmentManager (the activity's without
        // a fragment) under the tag "DeviceUpdateAlertDialog".
        DeviceUpdateAlertDialog.newAllDevicesInstance(list)
            .show(fragment?.childFragmentManager ?: activity.supportFragmentManager, "DeviceUpdateAlertDialog")
    }

    override fun deleteGroup(groupId: Long) {
        // Looks up the dispatch registered for this group id; if there is none, the method does
        // nothing.
        val autoPlayDispatch = DispatchManager.instance.getDispatch(groupId)
        if (autoPlayDispatch != null) {
            autoPlayDispatch.scheduleAutoPlay()
        }
    }

    override fun reportDeviceEventOrigin(origin: String?, deviceId: String) {
        // Two-argument form of the report made in reportDeviceOrigin, sent without a product id.
        AnalyticsReporter.getInstance().reportRefresh(origin, deviceId)
    }

    override fun getDeviceSettingsRepo(): DeviceCallbacks {
        // Returns a new repository on each call.
        return DeviceHomeRepository()
    }

    override fun listGroupCatalogs(
        groupId: Long,
        familyId: String,
        catalog: String
    ): List<String?> {
        return DeviceSortHelper.getSortList(groupId, familyId, catalog)
    }

    override fun openAddGroupFragment(activity: FragmentActivity, fragment: Fragment) {
        // Prevents a second scan dialog from being shown while one is already on screen.
        if (!BleScanManager.instance.isDialogShowing()) {
            BleScanManager.instance.showDialog(activity, fragment)
        }
    }

    /**
     * Reads from UserSession, while getSavedString reads from PreferenceStore; the two methods use
     * different stores.
     */
    override fun getConfigString(key: String?): String? {
        return UserSession.getInstance().getString(key)
    }

    override fun getDisplayMode(): Int {
        return HomeSettings.getMsgMode()
    }

    override fun setDisplayMode(modeDisplay: Int) {
        HomeSettings.setMsgMode(modeDisplay)
    }

    override fun createGroupFragment(
        groupId: Long,
        groupName: String,
        oldGroupId: Long,
        autoGroup: String
    ): Fragment? {
        // The nullable result comes straight from the fragment factory with the four arguments in
        // the same order.
        return DeviceGroupContentFragment.newInstance(groupId, groupName, oldGroupId, autoGroup)
    }

    override fun isShortCutStatus(): Boolean {
        return HomeSettings.isShortcutDisplayed()
    }

    override fun setVideoQuickPreview(videoquickPreview: Boolean) {
        HomeSettings.setVideoQuickPreview(videoquickPreview)
    }

    override fun openDeviceChannel(
        device: HomeDeviceInfo,
        channelId: String,
        activity: Activity
    ) {
        // Always requests the offline dialog, and uses only the deviceId of the passed device.
        HomeDeviceClickManager.channelJump(device.deviceId, channelId, activity, true)
    }

    override fun openGroupPage(activity: FragmentActivity) {
        // Teardown order: stop the running scan, close the scan dialog, then reset BleScanManager.
        HomeBleScanManager.getInstance().stopScan(activity)
        BleScanManager.instance.dismissDialog()
        BleScanManager.instance.reset()
    }

    override fun setGroupStatus(groupStatus: Boolean) {
        HomeSettings.setGroupDisplay(groupStatus)
    }

    override fun setServiceStatus(serviceStatus: Boolean) {
        HomeSettings.setServiceStatus(serviceStatus)
    }

    override fun setShortCutStatus(shortCutStatus: Boolean) {
        HomeSettings.setShortcutDisplay(shortCutStatus)
    }

    override fun setProfessionalMode(isProfessionalMode: Boolean) {
        HomeSettings.setAppMode(isProfessionalMode)
    }

    override fun setDeviceStatus(deviceStatus: Boolean) {
        HomeSettings.setDeviceStatusVisible(deviceStatus)
    }

    override fun setWeatherVisible(weatherVisible: Boolean) {
        HomeSettings.setWeatherVisible(weatherVisible)
    }

    override fun isEditMode(): Boolean {
        return HomeDeviceRepository.isEditMode()
    }

    override fun getCurrentGroupId(): Long {
        // The current group id is taken from AnalyticsReporter's current home id.
        return AnalyticsReporter.getInstance().getCurrentHomeId()
    }

    override fun getMutiChn(
        productId: String,
        deviceId: String,
        orderIndex: Int
    ): Int {
        // Delegates to HomeDeviceHelper's main-channel ordering for this product, device and
        // index.
        return HomeDeviceHelper.getMainChannelOrder(productId, deviceId, orderIndex)
    }

    override fun saveGroupCatalogs(
        groupId: Long,
        catalogList: List<String?>,
        familyId: String
    ) {
        // Drops null catalog entries before saving, the same way batchMoveDevices drops null
        // device ids.
        DeviceSortHelper.saveCatalogSortList(groupId, catalogList.filterNotNull(), familyId)
    }

    override fun getDeviceCache(): HomeListenerHost {
        // Returns the same HomeDeviceCache instance on every call, so all callers share one cache.
        return HomeDeviceCache
    }

    override fun getDeviceKey(productId: String?, deviceId: String): String {
        // A null productId is passed on as an empty string rather than null.
        return KeyFormatter.getDeviceKey(productId ?: "", deviceId)
    }

    override fun removeDeviceFromGroup(
        productId: String,
        deviceId: String
    ) {
        // No group id is given, so this call is not scoped to a single group or family.
        DeviceSortHelper.removeFromAll(productId, deviceId)
    }

    override fun getSavedString(key: String): String {
        return PreferenceStore.getInstance().getString(key)
    }

    override fun isSmallCoverStatus(): Boolean {
        return HomeSettings.isSmallCoverDisplayed()
    }

    override fun isGroupStatus(): Boolean {
        return HomeSettings.isGroupDisplayEnabled()
    }

    override fun getModeDisplay(): Int {
        return HomeSettings.getSettings()
    }

    override fun setSmallCoverStatus(smallCoverStatus: Boolean) {
        HomeSettings.setSmallCoverDisplay(smallCoverStatus)
    }

    override fun setModeDisplay(modeDisplay: Int) {
        HomeSettings.setDeviceListMode(modeDisplay)
    }

    override fun isVideoQuickPreview(): Boolean {
        return HomeSettings.isVideoQuickPreviewEnabled()
    }

    override fun isProfessionalMode(): Boolean {
        return HomeSettings.isProfessionalMode()
    }

    override fun isWeatherVisible(): Boolean {
        return HomeSettings.isWeatherVisible()
    }

    override fun isMessageEnable(): Boolean {
        return HomeSettings.isAlarmMessageEnabled()
    }

    override fun setMessageEnable(messageEnable: Boolean) {
        HomeSettings.setMessageDisplay(messageEnable)
    }

    /**
     * Does nothing; the context is ignored.
     */
    override fun init(context: Context?) {
    }
}
