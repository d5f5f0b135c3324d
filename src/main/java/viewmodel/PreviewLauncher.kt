/*
 * Starts the preview-list screen for a device group or a single device and holds the checks that
 * decide whether a channel may be previewed, show PTZ controls or be played. openGroupPreview
 * filters the group's devices down to playable channels, decides from the family's access types
 * whether a server request must come first, and hands the channels to startPreview. startPreview
 * drops remote-access devices and either opens LCMediaPreviewListActivity or passes every key to
 * the intercept provider. It also queues album saves on the main thread and builds a two-button
 * confirm dialog.
 */
package viewmodel

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import utils.ActivityStack
import appcontext.AppContextHolder
import common.MainThreadRunner
import com.lc.device.cache.BasicDeviceInfoCache
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.model.BasicChannelInfo
import com.lc.device.model.BasicDeviceInfo
import com.lc.stl.http.HttpResponse
import com.lc.stl.util.NetworkUtil
import com.mm.lc.baseplaymodule.helper.AlbumSaver
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.config.api.ProjectName
import com.mm.lc.media.previewlist.LCMediaPreviewListActivity
import com.mm.lc.media.previewlist.R
import commondialog.dialogButton
import dialog.CommonDialogBuilder
import commondialog.CommonDialogHelper
import Fk.LocalConfig
import uicontract.DialogResult
import errors.ErrorMessages
import app.host.AccountChecker
import host.Providers
import app.host.UserSession
import app.http.FailureInterceptor
import loading.LoadingDialogHelper
import media.MediaChannel
import app.mediaprovider.MediaProviders
import toast.ToastUtils

object PreviewLauncher {

    /**
     * An empty or null catalog loads the whole group; otherwise only devices of that catalog in
     * the group are loaded.
     */
    fun openGroupPreview(groupId: Long, familyId: String, iAct: Activity, catalog: String? = "") {
        val devices = loadDevicesInGroup(groupId, familyId, catalog)
        val channels = filterPlayableChannels(devices)
        // The toast depends on whether the cache holds any device at all or only this group is
        // empty.
        if (channels.isEmpty()) {
            if (BasicInfoCacheManager.getDeviceList().isEmpty()) {
                ToastUtils.showResToast(R.string.homepage_play_all_no_available_device_toast_1)
            } else {
                ToastUtils.showResToast(R.string.group_no_channels_tips)
            }
            return
        }
        // A group id of -1 with no catalog loads every device of the family, not just this group.
        val allDevices = loadDevicesInGroup(-1L, familyId)

        //只要存在非远程接入的设备，直接播放
        for (item in allDevices) {
            if (!isRemoteAccess(item)) {
                startPreview(iAct, channels)
                return
            }
        }

        //设备均为远程接入且数量超过上限时，先请求接口再播放
        val ownedLimit = AccountChecker.current().maxDevices() + AccountChecker.current().maxChannels()
        if (allDevices.size > ownedLimit) {
            LoadingDialogHelper.show(iAct)
            // Preview starts only from onSuccess; a failed request shows the error text and does
            // not start it. The loading dialog is hidden in onAfterCall in either case.
            Providers.deviceData().service().queryGroupChannels(
                    familyId,
                    -1L,
                    false,
                    object : FailureInterceptor<Void>() {
                        override fun onFailure(response: HttpResponse<*>): Boolean {
                            ToastUtils.showToast(ErrorMessages.getErrorMessage(response.code(), AppContextHolder.getAppContext()))
                            return super.onFailure(response)
                        }

                        override fun onSuccess(response: HttpResponse<Void>) {
                            super.onSuccess(response)
                            startPreview(iAct, channels)
                        }

                        override fun onAfterCall() {
                            super.onAfterCall()
                            LoadingDialogHelper.hide()
                        }
                    }
            )
            return
        }
        //否则直接播放该分组下的所有设备
        startPreview(iAct, channels)
    }

    /**
     * Returns without action when the device is not in the cache.
     */
    fun openDeviceChannels(activity: Activity, pid: String?, did: String) {
        val entity = BasicInfoCacheManager.getBasicDevice(pid, did) ?: return
        val channels = entity.channelList
        val channelUuidList = ArrayList<String>()
        // For a multi-view device only the channel whose id matches the mapped value
        // (case-insensitive) is added; if none matches, the activity still opens with an empty
        // list.
        if (entity.multiView > 1) {
            val mapInfo = Providers.deviceData().queryChannelMap(pid, did, 0)
            for (item in channels) {
                if (item.channelId.equals(mapInfo.toString(), ignoreCase = true)) {
                    // Key is productId$deviceId$channelId, e.g. "P1$D1$0".
                    channelUuidList.add("${item.productId}$${item.deviceId}$${item.channelId}")
                    break
                }
            }
        }else{
            for (element in channels) {
                channelUuidList.add("${element.productId}$${element.deviceId}$${element.channelId}")
            }
        }
        val intent = Intent(activity, LCMediaPreviewListActivity::class.java)
        intent.putExtra("IS_RECORD_PREVIEW_LIST_PLAY_INDEX", "")
        intent.putStringArrayListExtra("RECORD_PREVIEW_NVR_CHANNELS_LIST", channelUuidList)
        intent.putExtra("SHOW_NO_AUTH_DEVICE", false)
        activity.startActivity(intent)
    }

    /**
     * Offline channels are rejected before the play-support check.
     */
    fun canPlayMedia(mediaChannel: MediaChannel?): Boolean {
        if (mediaChannel == null) return false
        if (mediaChannel.isChannelOffline) {
            return false
        }
        return MediaPlayFuncSupportUtils.isPlaySupported(mediaChannel)
    }

    /**
     * Null and any type not listed here both give "notreachable".
     */
    fun getNetworkTypeName(networkType: NetworkUtil.NetworkType?): String {
        var string = "notreachable"
        if (networkType == null)
            return string
        if (NetworkUtil.NetworkType.NETWORK_2G == networkType) {
            string = "2g"
        } else if (NetworkUtil.NetworkType.NETWORK_3G == networkType) {
            string = "3g"
        } else if (NetworkUtil.NetworkType.NETWORK_4G == networkType) {
            string = "4g"
        } else if (NetworkUtil.NetworkType.NETWORK_5G == networkType) {
            string = "5g"
        } else if (NetworkUtil.NetworkType.NETWORK_WIFI == networkType) {
            string = "wifi"
        } else if (NetworkUtil.NetworkType.NETWORK_UNKNOWN == networkType) {
            string = "unknown"
        }

        return string
    }

    /**
     * 是否显示预览
     * @return true:显示，false：消隐
     */
    fun isPreviewAllowed(mediaChannel: MediaChannel?): Boolean {
        // Picks the rule set by the configured project name; the lc rules additionally reject
        // full-screen mode, middle-jump channels and catalog "HY", while the other set rejects
        // SmartLock, none-pass media and O2O doorbells.
        return if (LocalConfig.get().getProjectName() == ProjectName.lc) {
            isLcPreviewSupported(mediaChannel)
        } else {
            isNonLcPreviewSupported(mediaChannel)
        }
    }


    private fun isLcPreviewSupported(channelInfo: MediaChannel?): Boolean {
        if (channelInfo == null) return false
        if (channelInfo.channelRefSet.hasProperty("cm_fishEye")) return false
        if (channelInfo.channelRefSet.hasProperty("pets_addMeals")) return false
        if (channelInfo.isFullScreenMode) return false
        if (channelInfo.hasMiddleJump()) return false
        if (channelInfo.hasMiddleJumpOnly()) return false
        if ("Doorbell".equals(channelInfo.catalog, ignoreCase = true)) return false
        if (channelInfo.catalog == "HY") return false
        // In a limited channel set only the channel whose id equals the set's maximum id is
        // previewed; the rest are hidden.
        if (channelInfo.channelSet.isLimited) {
            return channelInfo.channelId == channelInfo.channelSet.maxChannelId()
        }
        return true
    }

    private fun isNonLcPreviewSupported(channelInfo: MediaChannel?): Boolean {
        if (channelInfo == null) return false
        if (channelInfo.channelRefSet.hasProperty("cm_fishEye")) return false
        if (channelInfo.channelRefSet.hasProperty("pets_addMeals")) return false
        if (channelInfo.catalog == "SmartLock") return false
        if (channelInfo.mediaConfig.isNonePass) return false
        if (channelInfo.channelRefSet.hasProperty("cm_doorbellO2O")) return false
        // The Doorbell match ignores case, while the SmartLock and HY catalog matches above are
        // exact.
        if ("Doorbell".equals(channelInfo.catalog, ignoreCase = true)) return false
        if (channelInfo.channelSet.isLimited) {
            return channelInfo.channelId == channelInfo.channelSet.maxChannelId()
        }
        return true
    }

    /**
     * 是否显示PTZ控制
     */
    fun isPtzMoveSupported(mediaChannel: MediaChannel?): Boolean {
        if (mediaChannel == null) return false
        // When rules are on and videoMonitor is not permitted, PTZ is hidden no matter what the
        // channel supports; otherwise either the two-direction move or step-move entry enables it.
        return if (mediaChannel.rules.isEnabled && !isFunctionAllowed(mediaChannel, "videoMonitor")) {
            false
        } else {
            mediaChannel.channelRefSet.channels.contains("PtzMoveTwoLR") || mediaChannel.channelRefSet.channels.contains("PtzStepMoveTwoLR")
        }
    }


    /**
     * Created on first use, which happens inside the main-thread task posted by queueRecord.
     */
    private val helper by lazy { createHelper() }

    private fun startPreview(iAct: Activity, channels: List<BasicChannelInfo>) {
        val targetList = ArrayList<String>()
        val originList = ArrayList<String>()

        // Channels whose device is no longer cached are skipped and appear in neither list.
        channels.forEach { channel ->
            val nvrDev = BasicInfoCacheManager.getBasicDevice(channel.productId, channel.deviceId)
            if (nvrDev != null) {
                val nvrDevInfo = nvrDev.nvrDevInfo
                val nvrPid = nvrDevInfo?.productId ?: ""
                val nvrDid = nvrDevInfo?.deviceId ?: ""
                // The key includes the parent NVR's product and device ids, with empty strings
                // when the device has no NVR info.
                val key = BasicDeviceHelper.getChannelUUID(channel.productId, channel.deviceId, channel.channelId, nvrPid, nvrDid)
                originList.add(key)
                if (!isRemoteAccess(nvrDev)) {
                    targetList.add(key)
                }
            }
        }

        // When every channel is remote access, nothing is opened here; all keys go to the
        // intercept provider's exitChannels with the top activity, and nothing happens if that
        // provider is null.
        if (targetList.isEmpty()) {
            MediaProviders.getInterceptAggProvider()?.exitChannels(originList, ActivityStack.topActivity())
            return
        }

        val intent = Intent(iAct, LCMediaPreviewListActivity::class.java)
        intent.putExtra("IS_RECORD_PREVIEW_LIST_PLAY_INDEX", "")
        intent.putStringArrayListExtra("RECORD_PREVIEW_NVR_CHANNELS_LIST", targetList)
        intent.putExtra("SHOW_NO_AUTH_DEVICE", false)
        iAct.startActivity(intent)
    }

    private fun loadDevicesInGroup(groupId: Long, familyId: String, catalog: String? = ""): List<BasicDeviceInfo> {
        // TextUtils.isEmpty is true for null, so catalog is non-null in the else branch.
        val rawList = if(TextUtils.isEmpty(catalog)) {
            Providers.familyData().listGroupDevices(groupId, familyId)
        }else{
            Providers.familyData().listDevicesByCatalog(groupId, familyId, catalog!!)
        }

        val outputList = mutableListOf<BasicDeviceInfo>()
        rawList.forEach { key ->
            val pid = BasicDeviceHelper.getProductIdFromKey(key)
            val did = BasicDeviceHelper.getDeviceIdFromKey(key)
            // Keys with no cached device are dropped, so the result may be shorter than the raw
            // list.
            BasicDeviceInfoCache.get(pid, did)?.let { outputList.add(it) }
        }
        return outputList
    }

    private fun filterPlayableChannels(devices: List<BasicDeviceInfo>): List<BasicChannelInfo> {
        val result = mutableListOf<BasicChannelInfo>()

        devices.forEach { device ->
            val refSet = BasicInfoCacheManager.getDeviceRefs(device.productId, device.deviceId)
            // Skips devices with no channels, smart locks, doorbells (any case) and devices
            // flagged as fisheye or O2O doorbell.
            if (device.channelNum == 0) return@forEach
            if (isSmartLock(device)) return@forEach
            if ("Doorbell".equals(device.catalog, ignoreCase = true)) return@forEach
            if (refSet.contains("cm_fishEye") || refSet.contains("cm_doorbellO2O")) return@forEach

            // A multi-view device contributes only its mapped channel, as in openDeviceChannels.
            if (device.multiView > 1) {
                val mapInfo = Providers.deviceData().queryChannelMap(device.productId, device.deviceId, 0)
                for (channel in device.channelList) {
                    if (channel.channelId.equals(mapInfo.toString(), ignoreCase = true)) {
                        result.add(channel)
                        break
                    }
                }
            } else {
                device.nvrDevInfo
                result.addAll(device.channelList)
            }
        }

        return result
    }

    private fun recordChannel(info: MediaChannel?, path: String, type: Int, duration: Int, force: Boolean) {
        info?.let {
            helper.saveRecord(path, type, duration, it, force)
        }
    }

    /**
     * Rules apply only when enabled and the channel lacks auth; in every other case the function
     * is allowed, but a null channel never is.
     */
    private fun isFunctionAllowed(info: MediaChannel?, key: String): Boolean {
        if (info == null)
            return false
        if (info.rules.isEnabled) {
            return if (!info.hasAuth()) {
                info.rules.isAllowed(key)
            } else {
                true
            }
        }
        return true
    }

    private fun isSmartLock(device: BasicDeviceInfo): Boolean {
        // A non-empty category needs both category SmartLock and subCategory #SmartLock; without a
        // category the catalog alone decides.
        return if (!TextUtils.isEmpty(device.category)) {
            "SmartLock" == device.category && "#SmartLock" == device.subCategory
        } else "SmartLock" == device.catalog
    }

    private fun isRemoteAccess(channelInfo: BasicDeviceInfo): Boolean {
        // An empty access type is never remote; otherwise the string decoded from the Base64
        // constant or "P2P" matches, ignoring case.
        return !TextUtils.isEmpty(channelInfo.accessType) &&
                (String(Base64.decode("RWFzeTRJUA==", Base64.DEFAULT)).equals(channelInfo.accessType, ignoreCase = true) ||
                        "P2P".equals(channelInfo.accessType, ignoreCase = true))
    }

    private fun createHelper() = AlbumSaver()

    /**
     * Returns true as soon as the task is posted, before the save runs; a null channel is skipped
     * silently inside the task.
     */
    fun queueRecord(filePath: String, channelInfo: MediaChannel?, collectType: Int, duration: Int, forceSingleChannel: Boolean): Boolean {
        MainThreadRunner.post {
            recordChannel(channelInfo, filePath, collectType, duration, forceSingleChannel)
        }
        return true
    }

    private fun buildConfirmDialog(
            activity: FragmentActivity,
            message: CharSequence,
            noResId: Int,
            yesResId: Int,
            cancelListener: ((DialogResult) -> Unit)?,
            confirmListener: (DialogResult) -> Unit,
            dialog: CommonDialogBuilder
    ) {
        // Non-cancelable with a fixed notice title, so the flow is left to the two buttons.
        dialog.setCancelable(false)
        dialog.setTitle(activity.getString(com.mm.lc.media.previewlist.R.string.common_notice))
        dialog.setMessage(message)
        // The first button, labelled with noResId, goes through invokeConfirm to the nullable
        // cancelListener; the second, labelled yesResId, goes through invokeCancel to
        // confirmListener.
        dialog.setButtons(listOf(
                dialogButton(AppContextHolder.getString(noResId)) {
                    invokeConfirm(cancelListener, it)
                },
                dialogButton(AppContextHolder.getString(yesResId)) {
                    invokeCancel(confirmListener, it)
                }
            )
        )
    }

    private fun invokeConfirm(
            listener: ((DialogResult) -> Unit)?,
            result: DialogResult
    ){
        listener?.let {
            it(result)
        }
    }

    private fun invokeCancel(
            listener: ((DialogResult) -> Unit),
            result: DialogResult
    ){
        listener(result)
    }

    /**
     * Yes comes before no in the parameters, but the builder gets named arguments, so each is
     * mapped to the right button.
     */
    fun showConfirmDialog(
            activity: FragmentActivity,
            content: CharSequence,
            mYesResId: Int,// 不取消
            mNoResId: Int, //取消
            confirmListener: (DialogResult) -> Unit,
            cancelListener : ((DialogResult) -> Unit)?
    ){
        CommonDialogHelper.show(activity) {
            buildConfirmDialog(
                    activity = activity,
                    message = content,
                    noResId = mNoResId,
                    yesResId = mYesResId,
                    cancelListener = cancelListener,
                    confirmListener = confirmListener,
                    dialog = this
            )
        }
    }
}
