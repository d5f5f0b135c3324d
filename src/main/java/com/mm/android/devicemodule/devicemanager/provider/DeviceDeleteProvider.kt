/*
 * Decides how a device is deleted or removed and shows the matching confirmation UI. deleteDevice
 * is the entry point: from the cached BasicDeviceInfo it picks a plain confirm dialog, the access
 * device provider, or showDeleteDeviceDialog. That method opens either the single-choice menu,
 * answered through onDeleteConfirmed, or the checkbox dialog, answered through
 * onMenuItemsSelected. The nested callback classes turn that answer into a setChannelFlags
 * request. Each network or lock request shows a loading dialog first and reports to the caller's
 * ReportingHandler, while checkStorageCapacity is a separate path answered by
 * LoadingStorageHandler.
 */
package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity
import android.content.Context
import android.os.Message
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import lock.BluetoothLockNavigator as BluetoothLockLocator
import dialog.showBottomCommonDialog
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.model.BasicDeviceInfo
import com.mm.android.business.ui.dialog.CommonMenu4Lc
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils
import com.mm.android.devicemodule.devicemanager.views.DeviceRemoveBottomMenuDialog
import com.mm.android.devicemodule.devicemanager.views.VasProtectRemoveBottomDialog
import com.lc.stl.control.ILoadingControl
import ui.DensityUtils
import handler.ReportingHandler
import app.host.AnalyticsReporter as HomeLocator
import loading.LoadingDialogHelper
import app.provider.ProviderLocator
import service.DeviceActionCallback
import utils.LocalStorageUtils
import toast.ToastUtils
import java.nio.charset.StandardCharsets

/**
 * Device data is read from BasicInfoCacheManager at call time; the only state kept between calls
 * is the storage handler below.
 */
class DeviceDeleteProvider : DeviceActionCallback {
    /**
     * Replaced by a new LoadingStorageHandler on each checkStorageCapacity call that reaches past
     * the FragmentActivity check, and null until then.
     */
    private var loadingHandler: ReportingHandler? = null

    // Access type whose devices are deleted through the access device provider.
    private fun decodeConstant(): String {
        return String(Base64.decode("ZWFzeTRpcA==", Base64.DEFAULT), StandardCharsets.UTF_8)
    }

    /**
     * Does nothing, so no setup is needed before the other methods are called.
     */
    override fun init(context: Context?) {
    }

    /**
     * Opens the channel picker with the device's storage capacity. When the cache already holds a
     * StorageCapacity property whose StorageState is "2", the picker opens at once with capacity
     * {0, 0}. Otherwise a loading view is shown and the capacity is queried, and
     * LoadingStorageHandler opens the picker when the answer arrives.
     */
    override fun checkStorageCapacity(
        iAct: Activity,
        productId: String,
        deviceId: String,
        channelId: String?,
        sdCardIndex: String
    ) {
        // The picker and the loading control both need a FragmentActivity, so any other activity
        // makes the call a silent no-op.
        if (iAct !is FragmentActivity) {
            return
        }
        // A new handler per call, bound to this activity and device, so a reply opens the picker
        // for the device that asked.
        loadingHandler = LoadingStorageHandler(iAct, deviceId)
        var storageStatus: String? = null

        // A null property leaves storageStatus null, which never equals "2" and so forces the
        // network query.
        val storageCapacityMap = BasicInfoCacheManager.getDeviceProperties(
            productId,
            deviceId,
            "StorageCapacity"
        ) as Map<String, Any?>?

        if (storageCapacityMap != null && storageCapacityMap["StorageState"] != null) {
            storageStatus = storageCapacityMap["StorageState"].toString()
        }
        // Both conditions must hold: for example, refs containing "StorageCapacity" with
        // StorageState "1" still go to the query branch.
        if (BasicInfoCacheManager.getDeviceRefs(productId, deviceId).contains("StorageCapacity") &&
            "2".equals(storageStatus, ignoreCase = true)
        ) {
            ProviderLocator.getDeviceModuleHelper().showChannelPicker(iAct, deviceId, longArrayOf(0, 0))
        } else {
            (iAct as ILoadingControl).showLoading()
            // The reply goes to loadingHandler, which dismisses the loading view shown above
            // through the same ILoadingControl cast, so the activity must implement
            // ILoadingControl or the cast throws.
            ProviderLocator.getDeviceNetProvider().queryStorageCapacity(deviceId, loadingHandler)
        }
    }

    // Appends the storage bullet text for devices with storage capabilities.
    private fun appendStorageTip(device: BasicDeviceInfo, message: String, activity: FragmentActivity): String {
        // Any one of the three refs is enough; a device listing none of them, or with null refs
        // (treated as empty), gets the message back unchanged.
        if((device.deviceRefs.orEmpty().contains("std_multiStorageCaps")
            || device.deviceRefs.orEmpty().contains("StorageCapacity")
            || device.deviceRefs.orEmpty().contains("std_emmc_storage"))){
            // The bullet text goes on its own line after whatever message the caller chose,
            // including the NVR_S and auth-bound overrides.
            return message + "\n" + activity.getString(R.string.device_setting_delete_bullet_copywriting)
        }
        return message
    }

    /**
     * Builds the single-choice delete menu. With cloud rights and either a catalog other than "TS"
     * or isDevice true, it offers two entries: delete with cloud data, and delete device only.
     * Otherwise it offers one plain delete entry. The message may then be replaced for NVR_S or
     * auth-bound NVR devices before the storage tip is appended, and the tapped entry is routed
     * through onDeleteMenuClick.
     */
    private fun showDeleteMenu(
        device: BasicDeviceInfo,
        isCloudStorageDevice: Boolean, isDevice: Boolean,
        onDeleteDeviceClickListener: DeviceUtils.OnDeleteDeviceClickListener,
        activity: FragmentActivity
    ) {

        var message: String
        val titleId = R.string.device_manager_is_delete_device
        // Centered by default; only the two-line cloud data message switches to START alignment.
        var gravity = Gravity.CENTER
        val list: MutableList<CommonMenu4Lc> = ArrayList<CommonMenu4Lc>()

        if ((isCloudStorageDevice && (("TS" != device.catalog) || isDevice))) {
            // Example: isDevice true with catalog "ARC" gives the gateway warning, while isDevice
            // true with catalog "NVR" gives the combined cloud data and pause tip.
            if (isDevice && !"IHG".equals(device.catalog, ignoreCase = true) && "ARC" == device.catalog) {
                message =
                    activity.getString(R.string.device_manager_delete_gateway_warn)
            } else {
                // trimIndent strips the shared leading indentation, so the two strings end up as
                // two separate lines.
                message =
                    """
        ${activity.getString(R.string.device_manager_delete_device_and_cloud_data_tip)}
        ${activity.getString(R.string.device_manager_cloud_storage_pause_tip)}
        """.trimIndent()
                gravity = Gravity.START
            }

            // The two entries differ only in string id, and onDeleteMenuClick tells them apart by
            // that id, so any new entry needs its own id to be handled.
            val menu1 = CommonMenu4Lc()
            menu1.setStringId(R.string.device_manager_delete_device_and_cloud_data)
            menu1.setTextAppearance(R.style.TextAppearance_17sp_lc_red)
            menu1.setTextSize(DensityUtils.dp2px(18F))
            menu1.setDrawId(R.drawable.device_manager_grey_line_btn)
            list.add(menu1)

            val menu2 = CommonMenu4Lc()
            menu2.setStringId(R.string.device_manager_only_delete_device)
            menu2.setTextAppearance(R.style.TextAppearance_17sp_lc_red)
            menu2.setTextSize(DensityUtils.dp2px(18F))
            menu2.setDrawId(R.drawable.device_manager_grey_line_btn)
            list.add(menu2)
        } else {
            // Catalog exactly "ARC" gets the gateway warning; any other catalog gets the generic
            // text.
            message = activity.getString(
                if ("IHG".equals(device.catalog, ignoreCase = true) || "ARC" != device.catalog)
                    R.string.device_manager_delete_device_no_use
                else
                    R.string.device_manager_delete_gateway_warn
            )

            val menu1 = CommonMenu4Lc()
            menu1.setStringId(R.string.device_manager_delete_device)
            menu1.setTextAppearance(R.style.TextAppearance_17sp_lc_red)
            menu1.setTextSize(DensityUtils.dp2px(18F))
            menu1.setDrawId(R.drawable.device_manager_grey_line_btn)
            list.add(menu1)
        }

        // These overrides replace every message chosen above; NVR_S is tested first, so a device
        // matching both conditions gets the NVR text.
        if(device.category == "Store" && device.subCategory == "NVR_S") {
            message = activity.getString(R.string.device_settings_nvr_deletion_warning_template)
        }else if(device.nvrDevInfo != null && device.nvrDevInfo?.ifAuthBind == true){
            message =
                activity.getString(R.string.device_settings_device_deletion_warning_template)
        }
        message=appendStorageTip(device, message, activity)
        val dialog = DeviceRemoveBottomMenuDialog()
        // The dialog hands back only the tapped menu, so the device and callback are captured
        // here.
        dialog.setOnClickListener { menu ->
            onDeleteMenuClick(
                device,
                onDeleteDeviceClickListener,
                menu
            )
        }
        DeviceUtils.showDeleteMenuDialog(
            titleId,
            message,
            gravity,
            list,
            dialog,
            activity
        )
    }

    /**
     * Maps the tapped entry to onDeleteConfirmed: true only for the delete-with-cloud-data entry,
     * false for either plain delete entry, and no call for any other id.
     */
    private fun onDeleteMenuClick(
        device: BasicDeviceInfo,
        onDeleteDeviceClickListener: DeviceUtils.OnDeleteDeviceClickListener,
        menu: CommonMenu4Lc
    ) {
        // An auth-bound NVR device cannot be removed while its NVR is offline.
        if (device.nvrDevInfo != null && device.nvrDevInfo?.ifAuthBind == true && device.nvrDevInfo?.status == "offline") {
            ToastUtils.show(R.string.device_setting_delete_nvr_ofline)
            return
        }
        if (menu.getStringId() == R.string.device_manager_delete_device_and_cloud_data) {
            onDeleteDeviceClickListener.onDeleteConfirmed(true)
        } else if (menu.getStringId() == R.string.device_manager_delete_device || menu.getStringId() == R.string.device_manager_only_delete_device) {
            onDeleteDeviceClickListener.onDeleteConfirmed(false)
        }
    }

    /**
     * Chooses the delete dialog for the cached device. A device with no channels gets the
     * single-choice menu, and a multi-channel device gets the checkbox dialog with
     * DeleteDeviceMenuCallback. When channel "0" has vas type "meltaLix", the checkbox dialog uses
     * a message and flag taken from that channel's rights; any other channel "0" gets the
     * single-choice menu. Nothing is shown if the device, or channel "0" on the single-channel
     * path, is not cached.
     */
    private fun showDeleteDeviceDialog(
        activity: Activity, productId: String,
        deviceId: String,
        handler: ReportingHandler
    ) {
        val device = BasicInfoCacheManager.getBasicDevice(
            productId,
            deviceId
        )
        if (device != null) {
            // An empty channel list always ends in the single-choice menu, with the multi-channel
            // flag passed as isDevice.
            if (device.channelList.size <= 0) {
                val cloudState: Boolean = hasVasRights(productId, deviceId)
                // This multi-channel rule recurs through this class. With multiView above 1 it is
                // false. Otherwise a non-empty category must be NVR, DVR or HCVR, and an empty
                // category falls back to the catalog, more than one channel, or catalog "TS".
                // Example: multiView 1, empty category and catalog "TS" give true.
                val isMultiChannel = if (device.multiView <= 1) {
                    if (!TextUtils.isEmpty(device.category)) {
                        arrayOf("NVR", "DVR", "HCVR").contains(device.category)
                    } else {
                        ("NVR" == device.catalog || "DVR" == device.catalog || "HCVR" == device.catalog
                                || device.channelList!!.size > 1 || "TS" == device.catalog)
                    }
                } else false
                showDeleteMenu(
                    device,
                    cloudState,
                    isMultiChannel,
                    DeleteSimpleCallback(
                        activity,
                        productId,
                        deviceId,
                        handler
                    ),
                    activity as FragmentActivity
                )
                return
            }

            val isMultiChannel = if (device.multiView <= 1) {
                if (!TextUtils.isEmpty(device.category)) {
                    arrayOf("NVR", "DVR", "HCVR").contains(device.category)
                } else {
                    ("NVR" == device.catalog || "DVR" == device.catalog || "HCVR" == device.catalog
                            || device.channelList!!.size > 1 || "TS" == device.catalog)
                }
            } else false

            // Multi-channel devices use the checkbox dialog; any channel on "meltaLix" enables
            // the auto-renew option there.
            if (isMultiChannel) {
                // The loop stops at the first "meltaLix" channel, and the result is passed to
                // showDeleteDeviceMenu as isAutoRenewalStatus.
                var isSmartProtect = false

                for (channelInfo in device.channelList) {
                    val vasRights = channelInfo.vasRights
                    if (vasRights != null && vasRights.supportVasType == "meltaLix") {
                        isSmartProtect = true
                        break
                    }
                }

                // This generic text may still be replaced there by the NVR_S or auth-bound text,
                // and the storage tip is appended to it.
                val msg = activity.getString(R.string.device_manager_delete_device_no_use)
                showDeleteDeviceMenu(
                    device,
                    hasVasRights(productId, deviceId),
                    isSmartProtect,
                    true,
                    DeleteDeviceMenuCallback(
                        activity,
                        device,
                        productId,
                        deviceId,
                        handler
                    ),
                    activity as FragmentActivity,
                    msg
                )
                return
            }

            // A single-channel device is judged by channel "0" only; if that channel is not
            // cached, no dialog appears.
            val channelInfo = BasicInfoCacheManager.getBasicChannel(
                productId,
                deviceId,
                "0"
            )
            if (channelInfo != null) {
                val vasRights = channelInfo.vasRights
                if (vasRights != null &&
                    vasRights.supportVasType == "meltaLix"
                ) {
                    val msg: String
                    // With status "using" or "soonExpire", auto-renewal "on" and isBindByOthers
                    // "false" give the auto-renew tip, while "off" with "false" gives the
                    // not-auto-renew tip. Every other combination, including any other status,
                    // gives the generic text.
                    if (TextUtils.equals(
                            "using",
                            channelInfo.vasRights!!.vasCurrentStatus
                        ) || TextUtils.equals(
                            "soonExpire",
                            channelInfo.vasRights!!.vasCurrentStatus
                        )
                    ) {
                        if (TextUtils.equals("on", channelInfo.vasRights!!.autoRenewalStatus)
                            && TextUtils.equals(
                                "false",
                                channelInfo.vasRights!!.isBindByOthers
                            )
                        ) {
                            msg =
                                activity.getString(R.string.device_setting_delete_device_auto_renew_tip)
                        } else if (
                            TextUtils.equals(
                                "off",
                                channelInfo.vasRights!!.autoRenewalStatus
                            ) && TextUtils.equals(
                                "false",
                                channelInfo.vasRights!!.isBindByOthers
                            )
                        ) {
                            msg =
                                activity.getString(R.string.device_setting_delete_device_not_auto_renew_tip)
                        } else {
                            msg =
                                activity.getString(R.string.device_manager_delete_device_no_use)
                        }
                    } else {
                        msg =
                            activity.getString(R.string.device_manager_delete_device_no_use)
                    }

                    // True only for auto-renewal "on" with isBindByOthers "false", whatever the
                    // status; showDeleteDeviceMenu needs this to offer the disable auto-renew
                    // option.
                    val isDirectDelete = TextUtils.equals(
                        "on",
                        channelInfo.vasRights!!.autoRenewalStatus
                    ) && TextUtils.equals("false", channelInfo.vasRights!!.isBindByOthers)

                    // isDevice is false here, so showDeleteDeviceMenu never applies its
                    // multi-channel or gateway checks to this device.
                    showDeleteDeviceMenu(
                        device,
                        hasVasRights(productId, deviceId),
                        isDirectDelete,
                        false,
                        DeleteDeviceMenuCallbackWithVas(
                            activity,
                            device,
                            productId,
                            deviceId,
                            handler
                        ),
                        activity as FragmentActivity,
                        msg
                    )
                    return
                }
                // A channel without "meltaLix" falls back to the single-choice menu.
                val cloudState: Boolean = hasVasRights(productId, deviceId)
                // With isDevice false, showDeleteMenu never shows the gateway warning, and a "TS"
                // catalog never gets the cloud data entries.
                showDeleteMenu(
                    device,
                    cloudState,
                    false,
                    DeleteSimpleCallback(
                        activity,
                        productId,
                        deviceId,
                        handler
                    ),
                    activity as FragmentActivity
                )
            }
        }
    }

    /**
     * Builds the checkbox delete dialog, which can offer up to two options: disable auto-renew and
     * delete cloud recordings. The message follows the same gateway and NVR overrides as
     * showDeleteMenu before the storage tip is added. Nothing is shown when the listener or
     * activity is null. The remove button sends the checked option strings to onMenuItemsSelected.
     */
    fun showDeleteDeviceMenu(device: BasicDeviceInfo,
                             isCloudStorageDevice: Boolean,
                             isAutoRenewalStatus: Boolean,
                             isDevice: Boolean,
                             onDeleteDeviceClickListener: DeviceUtils.OnDeleteDeviceClickListener?,
                             fragmentActivity: FragmentActivity?, messageStr: String?) {
        // Auth-bound NVR devices get neither option, since both the auto-renew and cloud recording
        // branches require this to be false.
        val isSmartProtectBindUser = device.nvrDevInfo != null &&
                device.nvrDevInfo != null && device.nvrDevInfo?.ifAuthBind == true

        if (onDeleteDeviceClickListener == null || fragmentActivity == null) {
            return
        }

        val title = R.string.device_manager_is_delete_device
        var message: String?
        val btnStrList: MutableList<String> = ArrayList<String>()

        if (isAutoRenewalStatus && !isSmartProtectBindUser) {
            // Multi-channel devices get no auto renew option
            val isMultiChannelDevice = isDevice && (if (device.multiView <= 1) {
                if (!TextUtils.isEmpty(device.category)) {
                    arrayOf("NVR", "DVR", "HCVR").contains(device.category)
                } else {
                    ("NVR" == device.catalog || "DVR" == device.catalog || "HCVR" == device.catalog
                            || device.channelList!!.size > 1 || "TS" == device.catalog)
                }
            } else false)
            // Example: isAutoRenewalStatus true, isDevice false and catalog "ARC" add the button,
            // because isMultiChannelDevice is false and !isDevice holds. With isDevice true and
            // catalog "ARC", the button is left out.
            if (!isMultiChannelDevice && (!isDevice || "IHG".equals(device.catalog, ignoreCase = true)
                        || "ARC" != device.catalog)
            ) {
                btnStrList.add(
                    fragmentActivity.getString(R.string.device_setting_delete_device_disable_auto_renew))
            }
        }

        // A gateway (isDevice true with catalog "ARC") gets only the generic message and no cloud
        // recording option.
        if (isCloudStorageDevice && (("TS" != device.catalog) || isDevice) && !isSmartProtectBindUser) {
            if (isDevice && !"IHG".equals(device.catalog, ignoreCase = true) && "ARC" == device.catalog) {
                message =
                    fragmentActivity.getString(R.string.device_manager_delete_device_no_use)
            } else {
                btnStrList.add(fragmentActivity.getString(R.string.common_share_device_delete_cloud_recordings))
                message = messageStr
            }
        } else {
            // Even without the option, catalog "ARC" replaces the caller's message with the
            // generic text.
            if (!"IHG".equals(device.catalog, ignoreCase = true)
                && "ARC" == device.catalog
            ) {
                message = fragmentActivity.getString(R.string.device_manager_delete_device_no_use)
            } else {
                message = messageStr
            }
        }

        if (device.category == "Store" && device.subCategory == "NVR_S") {
            message = fragmentActivity.getString(R.string.device_settings_nvr_deletion_warning_template)
        } else if (device.nvrDevInfo != null && device.nvrDevInfo?.ifAuthBind == true) {
            message = fragmentActivity.getString(R.string.device_settings_device_deletion_warning_template)
        }

        // A null message becomes empty before the storage tip is appended.
        message = this.appendStorageTip(device, message ?: "", fragmentActivity)

        val dialog = VasProtectRemoveBottomDialog()
        dialog.setOnClickListener { viewId ->
            onVasRemoveClick(device, onDeleteDeviceClickListener, dialog, viewId)
        }

        // Options are passed as display strings, and the callbacks match the selection against the
        // same getString results, so the two must stay identical.
        DeviceUtils.showVasDeleteDialog(title, message, Gravity.START,
            btnStrList, dialog, fragmentActivity)
    }

    private fun onVasRemoveClick(device: BasicDeviceInfo,
                                 onDeleteDeviceClickListener: DeviceUtils.OnDeleteDeviceClickListener,
                                 dialog: VasProtectRemoveBottomDialog, viewId: Int) {
        // Only the remove button acts; other view ids are ignored.
        if (viewId == R.id.tv_remove_btn) {
            // An offline auth-bound NVR device gets a toast instead of a delete request.
            if (device.nvrDevInfo != null && device.nvrDevInfo?.ifAuthBind == true
                && device.nvrDevInfo?.status == "offline") {
                ToastUtils.show(R.string.device_setting_delete_nvr_ofline)
                return
            }
            onDeleteDeviceClickListener.onMenuItemsSelected(dialog.getSelectedItems())

        }
    }

    /**
     * Returns true when local storage is enabled and at least one cached channel has a non-empty
     * vas status other than "notExist" and passes LocalStorageUtils.isChannelEnabled. A missing
     * device or disabled local storage gives false. Example: two channels with status "using",
     * only the second enabled, gives true.
     */
    fun hasVasRights(productId: String, deviceId: String): Boolean {
        var isMeltaLix: Boolean = false
        if (LocalStorageUtils.isEnabled()) {
            val info = BasicInfoCacheManager.getBasicDevice(productId, deviceId)

            // The loop does not stop early, but a later channel that fails the test never resets
            // the flag.
            for (channelInfo in info?.channelList ?: emptyList()) {
                val vasRights = channelInfo.vasRights
                if (vasRights != null && !TextUtils.isEmpty(vasRights.vasCurrentStatus)
                    && !TextUtils.equals("notExist", vasRights.vasCurrentStatus)
                ) {
                    val isUpdate = LocalStorageUtils.isChannelEnabled(
                        productId, deviceId, channelInfo.channelId
                    )
                    if (isUpdate) {
                        isMeltaLix = true
                    }
                }
            }
        }
        return isMeltaLix
    }

    /**
     * Answers the single-choice menu, which only calls onDeleteConfirmed, so onMenuItemsSelected
     * is empty.
     */
    class DeleteSimpleCallback(
        private val activity: Activity,
        private val productId: String?,
        private val deviceId: String?,
        private val handler: ReportingHandler
    ) :
        DeviceUtils.OnDeleteDeviceClickListener {
        override fun onMenuItemsSelected(list: List<String>) {
        }

        /**
         * Shows loading and requests setChannelFlags with the chosen cloud data flag and
         * auto-renew disable set to false.
         */
        override fun onDeleteConfirmed(isDeleteCloudData: Boolean) {
            LoadingDialogHelper.show(activity)
            if (TextUtils.isEmpty(productId)) {
                ProviderLocator.getDeviceNetProvider()
                    .setChannelFlags(deviceId, isDeleteCloudData, false, handler)
            } else {
                ProviderLocator.getDeviceNetProvider().setChannelFlags(deviceId, isDeleteCloudData, false, handler)
            }
        }
    }

    /**
     * Answers the checkbox dialog opened for a single "meltaLix" channel, which only reports
     * selected items, so onDeleteConfirmed is empty.
     */
    class DeleteDeviceMenuCallbackWithVas  (
        private val activity: Activity,
        private val device: BasicDeviceInfo,
        private val productId: String?,
        private val deviceId: String?,
        private val handler: ReportingHandler
    ) :
        DeviceUtils.OnDeleteDeviceClickListener {
        override fun onDeleteConfirmed(isDeleteCloudData: Boolean) {
        }

        override fun onMenuItemsSelected(list: List<String>) {
            LoadingDialogHelper.show(activity)
            // Cloud data is deleted only if the cloud recordings option string was checked.
            val deleteCloudData =
                list.contains(activity.getString(R.string.common_share_device_delete_cloud_recordings))
            var disableAutoRenew = false

            // Disabling auto-renew is requested when its option was checked, or otherwise whenever
            // the device meets the multi-channel rule. Example: nothing checked on a device with
            // multiView 1 and category "NVR" still sends true.
            disableAutoRenew = if (list.contains(activity.getString(R.string.device_setting_delete_device_disable_auto_renew))) {
                true
            } else {
                if (device.multiView <= 1) {
                    if (!TextUtils.isEmpty(device.category)) {
                        arrayOf("NVR", "DVR", "HCVR").contains(device.category)
                    } else {
                        ("NVR" == device.catalog || "DVR" == device.catalog || "HCVR" == device.catalog
                                || device.channelList!!.size > 1 || "TS" == device.catalog)
                    }
                } else false
            }
            if (TextUtils.isEmpty(productId)) {
                ProviderLocator.getDeviceNetProvider()
                    .setChannelFlags(deviceId, deleteCloudData, disableAutoRenew, handler)
            } else {
                ProviderLocator.getDeviceNetProvider().setChannelFlags(
                    deviceId,
                    deleteCloudData, disableAutoRenew, handler)
            }
        }
    }

    /**
     * Answers the checkbox dialog opened for multi-channel devices and builds the same request as
     * DeleteDeviceMenuCallbackWithVas.
     */
    class DeleteDeviceMenuCallback(
        private val activity: Activity,
        private val device: BasicDeviceInfo,
        private val productId: String?,
        private val deviceId: String?,
        private val handler: ReportingHandler
    ) :
        DeviceUtils.OnDeleteDeviceClickListener {
        override fun onDeleteConfirmed(isDeleteCloudData: Boolean) {
        }

        override fun onMenuItemsSelected(list: List<String>) {
            LoadingDialogHelper.show(activity)
            val deleteCloudData =
                list.contains(activity.getString(R.string.common_share_device_delete_cloud_recordings))
            var disableAutoRenew = false
            // This device already met the multi-channel rule in showDeleteDeviceDialog, so unless
            // the cached device changes, the else branch also yields true, and disableAutoRenew is
            // true whether or not the option was checked.
            if (list.contains(activity.getString(R.string.device_setting_delete_device_disable_auto_renew))) {
                disableAutoRenew = true
            } else {
                disableAutoRenew = if (device.multiView <= 1) {
                    if (!TextUtils.isEmpty(device.category)) {
                        arrayOf("NVR", "DVR", "HCVR").contains(device.category)
                    } else {
                        ("NVR" == device.catalog || "DVR" == device.catalog || "HCVR" == device.catalog
                                || device.channelList!!.size > 1 || "TS" == device.catalog)
                    }
                } else false
            }
            if (TextUtils.isEmpty(productId)) {
                ProviderLocator.getDeviceNetProvider()
                    .setChannelFlags(deviceId, deleteCloudData, disableAutoRenew, handler)
            } else {
                ProviderLocator.getDeviceNetProvider().setChannelFlags(deviceId, deleteCloudData, disableAutoRenew, handler)
            }
        }
    }

    class LoadingStorageHandler(private val activity: Activity, private val deviceId: String) :
        ReportingHandler() {
        /**
         * Always dismisses the loading view first; only what == 1 opens the picker.
         */
        override fun onMessage(msg: Message) {
            (activity as ILoadingControl).dismissLoading()
            if (msg.what == 1) {
                // The reply must be a List<Long>, and any size other than two leaves capacity at
                // {0, 0}. Example: [100, 40] gives {100, 40}, but [100] gives {0, 0}.
                val result = msg.obj as List<Long>
                val capacity = LongArray(2)
                if (result.size == 2) {
                    capacity[0] = result[0]
                    capacity[1] = result[1]
                }
                ProviderLocator.getDeviceModuleHelper()
                    .showChannelPicker(activity as FragmentActivity, deviceId, capacity)
            }
        }
    }

    /**
     * Owner deletion of a BluetoothLock, with the lock provider reporting to handler.
     */
    private fun deleteBluetoothDevice(
        activity: Activity, deviceId: String,
        handler: ReportingHandler
    ) {
        LoadingDialogHelper.show(activity)
        BluetoothLockLocator.getProvider().deleteLock(deviceId, handler)
    }

    /**
     * Non-owner removal of a BluetoothLock, making the same deleteLock request as
     * deleteBluetoothDevice.
     */
    private fun removeBluetoothDevice(
        activity: Activity, deviceId: String,
        handler: ReportingHandler
    ) {
        LoadingDialogHelper.show(activity)
        BluetoothLockLocator.getProvider().deleteLock(deviceId, handler)
    }

    /**
     * The confirm action in deleteDevice passes this provider in explicitly; loading is shown
     * before the request.
     */
    private fun removeDeviceWithHandler(
        activity: Activity,
        provider: DeviceDeleteProvider,
        device: BasicDeviceInfo,
        handler: ReportingHandler
    ) {
        LoadingDialogHelper.show(activity)
        provider.removeDevice(device, handler)
    }

    /**
     * Non-owner removal calls enableChannel with a null second argument, whether or not productId
     * is set.
     */
    private fun removeDevice(device: BasicDeviceInfo, handler: ReportingHandler) {
        if (!TextUtils.isEmpty(device.productId)) {
            ProviderLocator.getDeviceNetProvider()
                .enableChannel(device.deviceId, null, handler)
        } else {
            ProviderLocator.getDeviceNetProvider().enableChannel(device.deviceId, null, handler)
        }
    }

    /**
     * Reached for server device type "groupControl", before any role check.
     */
    private fun deleteGroupControl(activity: Activity, deviceId: String, handler: ReportingHandler) {
        LoadingDialogHelper.show(activity)
        ProviderLocator.getDeviceNetProvider().deleteGroupControl(deviceId, handler)
    }

    /**
     * Plain confirm path for owners: deletes without cloud data and without disabling auto-renew.
     */
    private fun deleteDeviceDirect(
        activity: Activity,
        device: BasicDeviceInfo,
        handler: ReportingHandler
    ) {
        LoadingDialogHelper.show(activity)
        ProviderLocator.getDeviceNetProvider().setChannelFlags(device.deviceId, false, false, handler)
    }

    /**
     * Bottom dialog with a confirm button that runs confirmAction and a cancel button with no
     * action. Back or a touch outside dismisses it without running anything.
     */
    private fun showConfirmDialog(
        activity: Activity,
        title: String,
        content: String,
        confirmBtnStr: String,
        confirmAction: () -> Unit
    ) {
        (activity as FragmentActivity).showBottomCommonDialog {
            setTitle(title)
            setGravity(Gravity.START)
            setContent(content)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setButtons(listOfNotNull(
                CommonDialogBtnInfo.createConfirmBtn(confirmBtnStr) { confirmAction() },
                CommonDialogBtnInfo.createCancelBtn(activity.getString(R.string.common_cancel), null)
            ))
        }
    }

    /**
     * Entry point for delete or remove, doing nothing if the device is not cached. Checks run in
     * order: groupControl server type, non-owner (BluetoothLock or generic remove), owner
     * BluetoothLock, devices that get the delete menu, and finally a plain confirm dialog for the
     * rest.
     */
    fun deleteDevice(
        activity: Activity,
        productId: String,
        deviceId: String,
        serverDeviceType: String,
        handler: ReportingHandler
    ) {
        val basicDevice = BasicInfoCacheManager.getBasicDevice(productId, deviceId) ?: return

        if (TextUtils.equals("groupControl", serverDeviceType)) {
            showConfirmDialog(
                activity,
                activity.getString(R.string.common_delete_removeTitle),
                activity.getString(R.string.device_manager_delete_device_no_use),
                activity.getString(R.string.common_delete)
            ) { deleteGroupControl(activity, deviceId, handler) }
            return
        }

        // Any role other than "owner", including null, takes the remove path with remove texts and
        // removeDevice.
        if ("owner" != basicDevice.role) {
            if ("BluetoothLock" == basicDevice.catalog) {
                showConfirmDialog(
                    activity,
                    activity.getString(R.string.device_manager_remove_device_title),
                    activity.getString(R.string.device_manager_delete_device_no_use),
                    activity.getString(R.string.device_manager_remove_device)
                ) { removeBluetoothDevice(activity, deviceId, handler) }
                return
            }
            val provider = this
            showConfirmDialog(
                activity,
                activity.getString(R.string.device_manager_is_remove_device),
                activity.getString(R.string.device_manager_remove_device_no_use),
                activity.getString(R.string.device_manager_remove)
            ) { removeDeviceWithHandler(activity, provider, basicDevice, handler) }
            return
        }

        if ("BluetoothLock" == basicDevice.catalog) {
            showConfirmDialog(
                activity,
                activity.getString(R.string.device_manager_remove_device_title),
                activity.getString(R.string.device_manager_delete_device_no_use),
                activity.getString(R.string.device_manager_delete_device)
            ) { deleteBluetoothDevice(activity, deviceId, handler) }
            return
        }

        // Devices that get the full delete menu instead of a plain confirm dialog
        val isMenuCategory = if (!TextUtils.isEmpty(basicDevice.category)) {
            // With a category, a device is excluded if its category is in the list, if it matches
            // one of the listed category and subCategory pairs, or if it is "ARC" with a
            // productId. Example: "DB" with "Bell" gives false, while "DB" with "Other" gives
            // true.
            !arrayOf(
                "Radar", "Sweeper", "Router", "Light", "Electrician", "Sensor", "Wearable", "Appliances"
            ).contains(basicDevice.category)
                    && (basicDevice.category != "DB"
                    || (basicDevice.subCategory != "BellHub" && basicDevice.subCategory != "Bell"))
                    && (basicDevice.category != "ARC" || basicDevice.subCategory != "VersatileControl")
                    && (basicDevice.category != "TS" || basicDevice.subCategory != "EthernetSwitch")
                    && (basicDevice.category != "SmartLock" || basicDevice.subCategory != "DoorLock")
                    && (TextUtils.isEmpty(basicDevice.productId) || basicDevice.category != "ARC")
        } else {
            // Without a category, only a device with channelNum 0, a productId and catalog "IOT"
            // is left out.
            basicDevice.channelNum != 0 || TextUtils.isEmpty(basicDevice.productId)
                    || "IOT" != basicDevice.catalog
        }

        // A nonzero channelNum qualifies even when isMenuCategory is false, catalog "HY" never
        // qualifies, and the device needs channels unless its catalog is "Chime". Example:
        // category "Sensor" with channelNum 0 goes to the plain confirm dialog.
        if ((isMenuCategory || basicDevice.channelNum != 0)
            && "HY" != basicDevice.catalog
            && (basicDevice.channelList.size > 0 || "Chime" == basicDevice.catalog)
        ) {
            val info = HomeLocator.getProvider().getHomeDevice(productId, deviceId)
            // Case-insensitive match of the home device's access type against decodeConstant; a
            // missing home device gives a null access type, which does not match.
            if (decodeConstant().equals(info?.accessType, ignoreCase = true)) {
                ProviderLocator.getAccessDeviceProvider()
                    .deleteAccessDevice(activity, basicDevice.productId, basicDevice.deviceId, handler)
                return
            }
            // A null productId is passed as empty.
            showDeleteDeviceDialog(activity, basicDevice.productId.orEmpty(), basicDevice.deviceId, handler)
            return
        }

        val noUseMessage = activity.getString(R.string.device_manager_delete_device_no_use)
        // Only NVR_S gets its own message here; every other owner sees the generic text.
        val message = if (basicDevice.category == "Store" && basicDevice.subCategory == "NVR_S") {
            activity.getString(R.string.device_settings_nvr_deletion_warning_template)
        } else {
            noUseMessage
        }
        showConfirmDialog(
            activity,
            activity.getString(R.string.common_delete_removeTitle),
            message,
            activity.getString(R.string.common_delete)
        ) { deleteDeviceDirect(activity, basicDevice, handler) }
    }
}
