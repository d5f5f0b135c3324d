/*
 * Implements DeviceConfigStore by opening the player and settings screens with Intents built from
 * the Context stored by init, so init must run before any navigation call. Single-channel playback
 * goes through checkDeviceThen. If the device is not in the device cache, it shows a loading
 * dialog, reports the event and fetches the device. DeviceCheckCallback then either runs the
 * deferred launch or shows a timeout toast. Device passwords are saved and read through the cloud
 * key API, transformed by AuthUtils with the current account.
 */
package app.playback4

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.RequiresApi
import util.AuthUtils
import app.cloud.pwd.CloudKeyApi
import app.config2.ServerSettings
import app.device4.PasswordManager
import app.devicestate.DeviceStateCache
import dialog.BottomCommonDialogBuilder
import app.host.AnalyticsReporter
import loading.LoadingDialogHelper
import app.permission.ChannelUuidUtils
import mediaapi.DeviceConfigStore
import app.provider.ProviderLocator
import router.Router
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import utils.ActivityStack
import toast.ToastUtils
import com.lc.lib.dispatch.callback.Callback
import com.mm.android.playmodule.MediaPlayActivity
import com.mm.android.playmodule.R
import com.mm.lc.baseplaymodule.pip.PiPControler
import com.mm.lc.mediasettingsmodule.PreviewSettingActivity
import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo

class PreviewNavigator : DeviceConfigStore {
    /**
     * Set by init; launches use it as the Intent source and start activities from it, adding
     * FLAG_ACTIVITY_NEW_TASK when it is not an Activity.
     */
    private var context: Context? = null
    override fun init(context: Context?) {
        this.context = context
    }

    override fun queryDeviceState(
        pid: String?, did: String?, cid: String?, activity: Activity,
        success: (BottomCommonDialogBuilder?) -> Unit, fail: (Exception) -> Unit
    ) {
        // Runs fetchChannelInfo in a coroutine on a new MainScope, so it runs on the main
        // dispatcher, and this call returns at once without waiting.
        MainScope().launch { fetchChannelInfo(pid, did, cid, activity, success, fail) }
    }

    suspend fun fetchChannelInfo(
        pid: String?,
        did: String?,
        cid: String?,
        activity: Activity?,
        success: ((BottomCommonDialogBuilder?) -> Unit)?,
        fail: ((Exception) -> Unit)?
    ) {
    }

    override fun getChannelUuid(did: String, cid: String, pid: String?): String {
        // Joins device id and channel id with "$0$" between them, e.g. did "A1" and cid "2" give
        // "A1$0$2"; pid plays no part.
        return did + "\$0\$" + cid
    }

    override fun setChannelTls(channelUuid: String, tls: Boolean) {

    }

    // 设备不在缓存中时先拉取设备，成功后再执行 action
    private fun checkDeviceThen(deviceId: String, action: () -> Unit) {
        // Only a cache miss triggers a fetch; a hit runs action synchronously on the caller's
        // thread.
        val deviceCache = ProviderLocator.getDeviceCacheManager().getCachedDevice(deviceId)
        if (deviceCache == null) {
            // The loading dialog attaches to the top activity from ActivityStack, not to the
            // stored context.
            val activity = ActivityStack.last()
            LoadingDialogHelper.show(activity)
            AnalyticsReporter.getInstance().report("AbnormalEmpty", deviceId)
            // DeviceCheckCallback dismisses the dialog on both outcomes and runs action only on
            // success.
            ProviderLocator.getDeviceCacheManager().fetchDevice(deviceId, DeviceCheckCallback(action))
        } else {
            action.invoke()
        }
    }

    override fun startPreview(channelUuid: String) {
        // The device id is force-unwrapped, so a channelUuid from which getDeviceId returns null
        // throws NullPointerException here.
        val did = ChannelUuidUtils.getDeviceId(channelUuid)!!
        // The action itself calls playChannel, which checks the device once more before launching
        // the player.
        checkDeviceThen(did) { playChannel(channelUuid, false) }
    }

    fun playChannel(channelUuid: String, autoShowOfflineDialog: Boolean) {
        val did = ChannelUuidUtils.getDeviceId(channelUuid)!!
        // MediaPlayActivity is launched only after the device was found in the cache or fetched
        // successfully.
        checkDeviceThen(did) { launchMediaPlay(channelUuid) }
    }

    private fun launchMediaPlay(channelUuid: String) {
        // Any open preview activity is closed through the IoT media provider before the player
        // starts.
        ProviderLocator.getIoTMediaProvider().closePreviewActivity()
        val bundle = Bundle()
        bundle.putString("CHANNEL_UUID", channelUuid)
        bundle.putBoolean("IS_VIDEO_ONLINE", true)
        val intent = Intent(context, MediaPlayActivity::class.java)
        intent.putExtras(bundle)
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context; otherwise startActivity throws.
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context?.startActivity(intent)
    }

    /**
     * Carries the deferred action from checkDeviceThen across the asynchronous fetch and closes
     * the loading dialog however the fetch ends.
     */
    private class DeviceCheckCallback(private val action: () -> Unit) : Callback<Any?> {
        override fun onSuccess(t: Any?) {
            LoadingDialogHelper.dismiss()
            action.invoke()
        }

        override fun onFail(code: String?, message: String?) {
            LoadingDialogHelper.dismiss()
            // On failure the action is dropped and the common timeout message is shown, whatever
            // the failure code.
            ToastUtils.show(R.string.mobile_common_bec_common_timeout)
        }
    }

    override fun getPlayPassword(did: String?, cid: String?, pid: String?, encryptSecret: String): String {
        // Returns an empty string whatever the arguments.
        return ""
    }

    override fun refreshMediaChannel(channelUuid: String) {

    }

    override fun setStreamEncryptMode(channelUuid: String, encryptMode: Int) {

    }

    override fun startMultiPreview(channelUUIDs: ArrayList<String>) {
        // Delegates to openPlaylist with an empty playIndex.
        openPlaylist(channelUUIDs, "")
    }

    /**
     * The three settings openers that follow share this shape: device_id and channel_id plus one
     * distinguishing extra (crossLineDetect here, remindRegionPlayType or IS_REMIND_REGION below)
     * sent to PreviewSettingActivity.
     */
    override fun openCrossLineDetectSetting(deviceId: String, channelId: String, pid: String) {
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", channelId)
        bundle.putBoolean("crossLineDetect", true)
        val intent = Intent(context, PreviewSettingActivity::class.java)
        intent.putExtras(bundle)
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context?.startActivity(intent)
    }

    override fun openRemindRegionPlaySetting(
        deviceId: String,
        channelId: String,
        remindRegionPlayType: String,
        pid: String
    ) {
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", channelId)
        bundle.putString("remindRegionPlayType", remindRegionPlayType)
        val intent = Intent(context, PreviewSettingActivity::class.java)
        intent.putExtras(bundle)
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context?.startActivity(intent)
    }

    override fun resetDeviceRecord(deviceId: String?, channelId: String?) {
        // Resets the device's cached state to 0 by dropping the old entry and storing 0.
        DeviceStateCache.remove(deviceId)
        DeviceStateCache.put(deviceId, 0)
    }

    override fun openRemindRegionSetting(deviceId: String, channelId: String, pid: String) {
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", channelId)
        bundle.putBoolean("IS_REMIND_REGION", true)
        val intent = Intent(context, PreviewSettingActivity::class.java)
        intent.putExtras(bundle)
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context?.startActivity(intent)
    }

    /**
     * The three linkage openers build the same bundle and differ only in carrying product_id,
     * ap_id or neither.
     */
    override fun openProductLinkageVideoSetting(
        activity: Activity,
        deviceId: String,
        channelId: String,
        productId: String,
        linkageInfo: LinkageInfo,
        beLinkageDeviceId: String,
        isAddLinkage: Boolean
    ) {
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", channelId)
        bundle.putString("product_id", productId)
        bundle.putBoolean("IS_LINKAGE_VIDEO_SETTINT", true)
        bundle.putBoolean("IS_ADD_LINKAGE", isAddLinkage)
        bundle.putString("be_linkage_device_id", beLinkageDeviceId)
        bundle.putSerializable("linkage_info", linkageInfo)
        val intent = Intent(context, PreviewSettingActivity::class.java)
        intent.putExtras(bundle)
        // Started for result from the caller's activity with request code 29295, so the result
        // comes back to that activity; no NEW_TASK flag is needed because the caller is an
        // Activity.
        activity.startActivityForResult(intent, 29295)
    }

    override fun openApLinkageVideoSetting(
        activity: Activity,
        deviceId: String,
        channelId: String,
        apId: String,
        linkageInfo: LinkageInfo,
        beLinkageDeviceId: String,
        isAddLinkage: Boolean
    ) {
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", channelId)
        bundle.putString("ap_id", apId)
        bundle.putBoolean("IS_LINKAGE_VIDEO_SETTINT", true)
        bundle.putBoolean("IS_ADD_LINKAGE", isAddLinkage)
        bundle.putString("be_linkage_device_id", beLinkageDeviceId)
        bundle.putSerializable("linkage_info", linkageInfo)
        val intent = Intent(context, PreviewSettingActivity::class.java)
        intent.putExtras(bundle)
        // Uses the same request code 29295 as the other linkage openers.
        activity.startActivityForResult(intent, 29295)
    }

    override fun openLinkageVideoSetting(
        activity: Activity,
        deviceId: String,
        channelId: String,
        linkageInfo: LinkageInfo,
        beLinkageDeviceId: String,
        isAddLinkage: Boolean
    ) {
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", channelId)
        bundle.putBoolean("IS_LINKAGE_VIDEO_SETTINT", true)
        bundle.putBoolean("IS_ADD_LINKAGE", isAddLinkage)
        bundle.putString("be_linkage_device_id", beLinkageDeviceId)
        bundle.putSerializable("linkage_info", linkageInfo)
        val intent = Intent(context, PreviewSettingActivity::class.java)
        intent.putExtras(bundle)
        // Same request code 29295 as the product and ap variants.
        activity.startActivityForResult(intent, 29295)
    }

    override fun openPreviewSetting(activity: Activity, bundle: Bundle, code: Int) {
        // Unlike the other openers, this navigates by route path through Router, passing the
        // caller's bundle unchanged and code as the request code.
        Router.getInstance().build("/playModule/activity/PreviewSettingActivity").with(bundle).navigation(activity, code)
    }

    /**
     * Callers must be on API level 26 or higher, as this annotation requires.
     */
    @RequiresApi(26)
    override fun closePreviewActivity() {
        PiPControler.close()
    }

    fun openPlaylist(channelUUIDs: ArrayList<String>, playIndex: String?) {
        val bundle = Bundle()
        // Multi-channel play uses the CHANNEL_UUID_ARRAY key, where single play uses CHANNEL_UUID.
        bundle.putStringArrayList("CHANNEL_UUID_ARRAY", channelUUIDs)
        bundle.putBoolean("IS_VIDEO_ONLINE", true)
        val intent = Intent(context, MediaPlayActivity::class.java)
        intent.putExtras(bundle)
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context?.startActivity(intent)
    }

    override fun storeDevicePassword(productId: String?, deviceId: String?, password: String) {
        // Builds an auth string from the current account, the password and the device id; this
        // string, not the raw password, is what gets stored.
        val stringBuilder: String? = AuthUtils.buildAuthHeader(
            ServerSettings.getInstance().currentAccount(),
            password,
            deviceId
        )
        val cloudKeyApi: CloudKeyApi = PasswordManager.getCloudKeyApi()
        // A null deviceId is stored under the empty string.
        val id: String = deviceId ?: ""
        // The result of buildAuthHeader is force-unwrapped, so a null result throws before
        // anything is saved; the 0 argument matches the read in getDeviceRtspPassword.
        cloudKeyApi.saveDevicePassword(productId, id, 0, stringBuilder!!)
    }

    override fun getDeviceRtspPassword(productId: String?, deviceId: String?): String {
        // Reads back the value stored by storeDevicePassword with the same product id, device id
        // and 0, then converts it with the account and device id into the RTSP password.
        val password: String? = PasswordManager.getCloudKeyApi().devicePassword(productId, deviceId ?: "", 0, null)
        return AuthUtils.getRTSPAuthPassword(ServerSettings.getInstance().currentAccount(), password, deviceId)
    }

    override fun updateChannelPassword(channelUuid: String, password: String) {

    }

}
