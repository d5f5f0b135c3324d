package app.host

import android.app.Activity
import android.content.Context
import app.api.AppApi
import android.os.Bundle
import android.util.Log
import app.home.HomeDeviceRepository
import com.lc.btl.lf.bean.DataInfo
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.entity.api.BasicList
import com.lc.lib.http.http.LCApi
import com.lc.stl.exception.BusinessException
import network.HttpRequests
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.model.BasicDeviceInfo
import com.mm.android.devicemodule.devicemanager.entity.SetService
import network.ApiClient
import router.Router
import java.util.concurrent.Executors

/**
 * The signed-in account's devices as the dispatch protocols and pages reach them, under the names
 * its callers give it (device service, checker, navigator, password store, ...): a device command
 * goes to the device through the cloud's device service call (iot.control.SetService, named after
 * the command, with the channel), one after another off the main thread; device and channel state
 * is read from and written to the device cache (BasicInfoCacheManager); a channel picked for a
 * device is kept here; the device pages are opened through the router.
 */
object AccountChecker {
    private const val TAG = "AccountChecker"
    private const val TIMEOUT = 10000
    private const val PREVIEW_PATH = "/bizmediapreview/activity/LCMediaPreviewActivity"
    private const val DEVICE_SETTING_PATH = "/DHDeviceModule/activity/DeviceSettingActivity"
    private const val DEVICE_DETAIL_PATH = "/DHDeviceModule/activity/DeviceDetailActivity"

    @JvmField
    val instance: AccountChecker = this

    private val commands = Executors.newSingleThreadExecutor()

    /** The channel picked for each device (by device id), and the one it goes back to on reset. */
    private val currentChannels = HashMap<String, String>()
    private val defaultChannels = HashMap<String, String>()

    /** The device (product, device, channel) the pages last reported as shown. */
    @Volatile
    var currentDevice: Triple<String?, String?, String?>? = null
        private set

    @JvmStatic
    fun getInstance(): AccountChecker = this

    @JvmStatic
    fun instance(): AccountChecker = this

    @JvmStatic
    fun get(): AccountChecker = this

    @JvmStatic
    fun getChecker(): AccountChecker = this

    @JvmStatic
    fun getService(): AccountChecker = this

    @JvmStatic
    fun service(): AccountChecker = this

    @JvmStatic
    val deviceService: AccountChecker
        get() = this

    @JvmStatic
    fun getDeviceProvider(): AccountChecker = this

    @JvmStatic
    fun getNavigator(): AccountChecker = this

    @JvmStatic
    fun deviceNavigator(): AccountChecker = this

    @JvmStatic
    fun getDeviceNavigator(): AccountChecker = this

    @JvmStatic
    fun getEventReporter(): AccountChecker = this

    @JvmStatic
    fun getPasswordStore(): AccountChecker = this

    @JvmStatic
    fun passwordStore(): AccountChecker = this

    @JvmStatic
    fun getCurrent(): AccountChecker = this

    @JvmStatic
    fun current(): AccountChecker = this

    // ---- the devices in the cache ----

    /** The cached device; an empty product id finds it by its device id alone. */
    private fun findDevice(productId: String?, deviceId: String?): BasicDeviceInfo? {
        if (!productId.isNullOrEmpty()) {
            return BasicInfoCacheManager.getBasicDevice(productId, deviceId)
        }
        return BasicInfoCacheManager.getDeviceList().firstOrNull { it.deviceId == deviceId }
    }

    /** The cached device of the id to the handler, off the main thread: what 1 with the device, else what 0. */
    fun fetchDevice(deviceId: String?, handler: android.os.Handler) {
        commands.execute {
            val device = findDevice("", deviceId)
            handler.obtainMessage(if (device != null) 1 else 0, device).sendToTarget()
        }
    }

    /** How many remote-access devices (and channels) the account plays together before the cloud is asked first. */
    fun maxDevices(): Int = 16

    fun maxChannels(): Int = 0

    /** A device with at least one channel is in the account's cache. */
    fun hasChannel(deviceId: String?): Boolean = findDevice("", deviceId)?.channelList?.isNotEmpty() == true

    /**
     * The device is fetched again from the cloud off the main thread, so the cache takes its
     * current status; the callback hears that status, or the failure.
     */
    fun checkDeviceOnline(deviceId: String?, callback: Callback<Any?>) {
        commands.execute {
            try {
                callback.onSuccess(HomeDeviceRepository.fetchHomeDevice(productId = "", deviceId = deviceId)?.status)
            } catch (e: BusinessException) {
                callback.onFail(e.errorCode.toString(), e.message ?: "")
            }
        }
    }

    fun isDeviceOnline(deviceId: String?): Boolean = "online".equals(findDevice("", deviceId)?.status, ignoreCase = true)

    /** The channel's status as cached; the device's for a channel it does not list. */
    fun getStatus(deviceId: String?, channelId: String?, productId: String?): String? {
        val device = findDevice(productId, deviceId) ?: return null
        return device.channelList.firstOrNull { it.channelId == channelId }?.status ?: device.status
    }

    /** Two device keys name the same device: equal, and not empty. */
    /**
     * A scanned share code: asking the device's owner for the share needs the share apply page,
     * which this build does not hold, so the request is only logged.
     */
    fun startAccountCheck(deviceId: String?, channelId: String?, productId: String?, name: String?,
                          activity: androidx.fragment.app.FragmentActivity?, sharedId: String?,
                          isDeviceBluetooth: Boolean, callback: Any?, fromMessage: Boolean) {
        android.util.Log.i("AccountChecker", "share apply asked for $productId/$deviceId (share $sharedId)")
    }

    fun isSameAccount(key: String?, other: String?): Boolean = !key.isNullOrEmpty() && key == other

    /** The channel's position in its device's channel list; the channel id's number when not cached. */
    fun findChannelIndex(deviceId: String?, channelId: String?, productId: String?): Int {
        val index = findDevice(productId, deviceId)?.channelList?.indexOfFirst { it.channelId == channelId } ?: -1
        return if (index >= 0) index else channelId?.toIntOrNull() ?: 0
    }

    fun updateDeviceStatus(deviceId: String?, status: String?) {
        findDevice("", deviceId)?.status = status
    }

    fun updateChannelStatus(deviceId: String?, channelId: String?, status: String?) {
        findDevice("", deviceId)?.channelList?.firstOrNull { it.channelId == channelId }?.status = status
    }

    fun updateApStatus(deviceId: String?, apId: String?, status: String?) {
        findDevice("", deviceId)?.apList?.firstOrNull { it.apId == apId }?.status = status
    }

    fun updateDeviceName(deviceId: String?, name: String?) {
        findDevice("", deviceId)?.name = name
    }

    /** The device's password, kept with the cached device. */
    fun savePassword(deviceId: String?, password: String?) {
        findDevice("", deviceId)?.devicePassword = password
    }

    fun cachePassword(deviceId: String?, password: String?) {
        savePassword(deviceId, password)
    }

    fun saveDevicePassword(deviceId: String?, password: String?) {
        savePassword(deviceId, password)
    }

    /** The device is fetched again, so the cached copy takes what changed on it (its password, ...). */
    @Throws(BusinessException::class)
    fun updateDeviceCache(deviceId: String?, productId: String?) {
        HomeDeviceRepository.fetchHomeDevice(productId = productId, deviceId = deviceId)
    }

    /** A group's devices as the cloud's basic device list gives them (one page). */
    @Throws(BusinessException::class)
    fun getDataInfoList(groupId: Long, isVirtual: Boolean): List<DataInfo> = getDataInfoByPage("", groupId, isVirtual)

    /** A family's room (or, without a family, a group) and its devices as the cloud's basic device list gives them (one page). */
    @Throws(BusinessException::class)
    fun getDataInfoByPage(familyId: String?, groupId: Long, isVirtual: Boolean): List<DataInfo> {
        val basicList = BasicList()
        basicList.request.familyId = familyId.orEmpty()
        if (familyId.isNullOrEmpty()) {
            basicList.request.groupId = groupId.toString()
        } else {
            basicList.request.roomId = groupId.toString()
        }
        basicList.request.transferStr = ""
        basicList.request.limit = 128
        val response = HttpRequests.execute(LCApi.POST("device.list.BasicList", BasicList.ResponseData::class.java), basicList.request, TIMEOUT)
            ?: throw BusinessException(9)
        return response.data()?.deviceList.orEmpty()
    }

    /**
     * The account's device keys after a home list load: product-and-device keys, and device ids for
     * devices without a product id. A cached device that is in neither is no longer in the account and
     * leaves the cache.
     */
    fun syncDeviceKeys(deviceIds: List<String?>?, productDeviceKeys: List<String?>?) {
        val ids = deviceIds.orEmpty().toSet()
        val keys = productDeviceKeys.orEmpty().toSet()
        val kept = BasicInfoCacheManager.getDeviceList().filter { device ->
            device.deviceId in ids || (device.productId + "_" + device.deviceId) in keys
        }
        if (kept.size != BasicInfoCacheManager.getDeviceList().size) {
            BasicInfoCacheManager.clearBasicInfo()
            BasicInfoCacheManager.putDeviceBasicInfoList(kept)
        }
    }

    /** A number the device reports on the channel (its property of that name), 0 when it has none. */
    fun queryChannelState(deviceId: String?, channelId: String?, productId: String?): Int {
        val device = findDevice(productId, deviceId) ?: return 0
        val value = BasicInfoCacheManager.getChannelProperties(device.productId, device.deviceId, channelId, "noiseLevel")
        return (value as? Number)?.toInt() ?: value?.toString()?.toIntOrNull() ?: 0
    }

    /** A device the home list expected but the account does not hold. */
    fun handleAbnormalDevice(deviceId: String?) {
        Log.w(TAG, "device missing from the account: $deviceId")
    }

    fun setCurrentDevice(deviceId: String?, channelId: String?, productId: String?) {
        currentDevice = Triple(productId, deviceId, channelId)
    }

    fun reportMediaChannel(deviceId: String?, channelId: String?, productId: String?) {
        setCurrentDevice(deviceId, channelId, productId)
        Log.i(TAG, "media channel " + BasicDeviceHelper.getChannelUUID(productId, deviceId, channelId))
    }

    /** The camera of the channel was switched on or off; the device is told. */
    fun reportCameraState(deviceId: String?, channelId: String?, state: String?) =
        sendCommand("closeCamera", deviceId, channelId, "", mapOf("state" to state))

    fun reportDeviceEvent(deviceId: String?, channelId: String?, productId: String?) {
        Log.i(TAG, "device event " + BasicDeviceHelper.getChannelUUID(productId, deviceId, channelId))
    }

    fun report(deviceId: String?, channelId: String?, productId: String?, event: Any?, extra: Any?) {
        Log.i(TAG, "report " + BasicDeviceHelper.getChannelUUID(productId, deviceId, channelId) + " " + (event ?: "") + " " + (extra ?: ""))
    }

    // ---- the channel picked for a device ----

    fun setChannel(deviceId: String?, channelId: String?) {
        synchronized(currentChannels) { currentChannels[deviceId.orEmpty()] = channelId.orEmpty() }
    }

    fun setDefaultChannel(deviceId: String?, channelId: String?) {
        synchronized(currentChannels) { defaultChannels[deviceId.orEmpty()] = channelId.orEmpty() }
    }

    /** The picked channel becomes the device's default. */
    fun commitChannel(deviceId: String?, channelId: String?) {
        synchronized(currentChannels) {
            val picked = currentChannels[deviceId.orEmpty()] ?: channelId.orEmpty()
            defaultChannels[deviceId.orEmpty()] = picked
        }
    }

    /** The device goes back to its default channel, or to the one given when it has none. */
    fun resetChannel(deviceId: String?, channelId: String?) {
        synchronized(currentChannels) {
            currentChannels[deviceId.orEmpty()] = defaultChannels[deviceId.orEmpty()] ?: channelId.orEmpty()
        }
    }

    fun clearChannel(deviceId: String?, channelId: String?) {
        synchronized(currentChannels) {
            if (channelId.isNullOrEmpty() || currentChannels[deviceId.orEmpty()] == channelId) {
                currentChannels.remove(deviceId.orEmpty())
            }
        }
    }

    /** The channel picked for the device: the current one, else its default, else the one given. */
    fun resolveChannel(deviceId: String?, channelId: String?): String =
        synchronized(currentChannels) {
            currentChannels[deviceId.orEmpty()] ?: defaultChannels[deviceId.orEmpty()] ?: channelId.orEmpty()
        }

    // ---- commands sent to the device ----

    /**
     * Sends the command to the device as the cloud's device service call of that name, with the
     * channel (and any further input), off the main thread; a refused call is logged.
     */
    private fun sendCommand(service: String, deviceId: String?, channelId: String?, productId: String?, input: Map<String, Any?> = emptyMap(),
                            result: android.os.Handler? = null) {
        val device = findDevice(productId, deviceId)
        val request = SetService()
        request.requestData.service = service
        request.requestData.deviceId = deviceId
        request.requestData.productId = if (productId.isNullOrEmpty()) device?.productId.orEmpty() else productId
        request.requestData.inputData = HashMap<String, Any>().apply {
            put("channelId", channelId.orEmpty())
            input.forEach { (key, value) -> if (value != null) put(key, value) }
        }
        commands.execute {
            try {
                ApiClient.getInstance().request(request, TIMEOUT)
                result?.obtainMessage(1)?.sendToTarget()
            } catch (e: Exception) {
                Log.w(TAG, "$service refused for device $deviceId: ${e.message}")
                result?.obtainMessage(0, (e as? BusinessException)?.errorCode ?: 0, 0)?.sendToTarget()
            }
        }
    }

    /** Turns the alarm sound of the device's linked accessory (its ref) off; the result to the handler (what 1 done, else the code in arg1). */
    fun muteDevice(productId: String?, deviceId: String?, ref: String?, handler: android.os.Handler) =
        sendCommand("mute", deviceId, null, productId, mapOf("ref" to ref), handler)

    /** Turns a channel's alarm sound on or off; the result to the handler as with muteDevice. */
    fun setChannelMute(deviceId: String?, channelId: String?, enable: Boolean, handler: android.os.Handler) =
        sendCommand("setChannelMute", deviceId, channelId, null, mapOf("enable" to enable), handler)

    fun bind(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("bind", deviceId, channelId, productId)

    fun unbind(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("unbind", deviceId, channelId, productId)

    fun check(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("check", deviceId, channelId, productId)

    fun connect(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("connect", deviceId, channelId, productId)

    fun disconnect(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("disconnect", deviceId, channelId, productId)

    fun enable(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("enable", deviceId, channelId, productId)

    fun link(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("link", deviceId, channelId, productId)

    fun lock(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("lock", deviceId, channelId, productId)

    fun unlock(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("unlock", deviceId, channelId, productId)

    fun mute(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("mute", deviceId, channelId, productId)

    fun open(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("open", deviceId, channelId, productId)

    fun pair(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("pair", deviceId, channelId, productId)

    fun print(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("print", deviceId, channelId, productId)

    fun refresh(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("refresh", deviceId, channelId, productId)

    fun register(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("register", deviceId, channelId, productId)

    fun reset(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("reset", deviceId, channelId, productId)

    fun resume(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("resume", deviceId, channelId, productId)

    fun scan(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("scan", deviceId, channelId, productId)

    fun search(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("search", deviceId, channelId, productId)

    fun sleep(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("sleep", deviceId, channelId, productId)

    fun wake(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("wake", deviceId, channelId, productId)

    fun sync(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("sync", deviceId, channelId, productId)

    fun update(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("update", deviceId, channelId, productId)

    fun setName(deviceId: String?, channelId: String?, name: String?) = sendCommand("setName", deviceId, channelId, "", mapOf("name" to name))

    fun updateChannel(deviceId: String?, channelId: String?, startTime: String?, endTime: String?, flag: Boolean, activity: Activity?) =
        sendCommand("updateChannel", deviceId, channelId, "", mapOf("startTime" to startTime, "endTime" to endTime, "flag" to flag))

    fun requestChannel(deviceId: String?, channelId: String?, productId: String?, extra: Any?, callback: Any?) =
        sendCommand("requestChannel", deviceId, channelId, productId)

    fun startTalk(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("startTalk", deviceId, channelId, productId)

    fun stopTalk(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("stopTalk", deviceId, channelId, productId)

    fun startVoice(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("startVoice", deviceId, channelId, productId)

    fun stopVoice(deviceId: String?, channelId: String?, productId: String?) = sendCommand("stopVoice", deviceId, channelId, productId)

    fun startRecord(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("startRecord", deviceId, channelId, productId)

    fun startCapture(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("startCapture", deviceId, channelId, productId)

    fun startDownload(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("startDownload", deviceId, channelId, productId)

    fun startPlayback(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("startPlayback", deviceId, channelId, productId)

    fun pausePlayback(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("pausePlayback", deviceId, channelId, productId)

    fun resumePlayback(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("resumePlayback", deviceId, channelId, productId)

    fun stopPlayback(deviceId: String?, channelId: String?, productId: String?) = sendCommand("stopPlayback", deviceId, channelId, productId)

    fun stopRemote(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = sendCommand("stopRemote", deviceId, channelId, productId)

    fun stopLive(deviceId: String?, channelId: String?, productId: String?) = sendCommand("stopLive", deviceId, channelId, productId)

    // ---- pages ----

    private fun deviceExtras(deviceId: String?, channelId: String?, productId: String?): Bundle = Bundle().apply {
        putString("device_id", deviceId)
        putString("channel_id", channelId)
        putString("product_id", if (productId.isNullOrEmpty()) findDevice("", deviceId)?.productId else productId)
    }

    /** The live view of the channel. */
    fun startLivePlay(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) {
        setChannel(deviceId, channelId)
        val extras = deviceExtras(deviceId, channelId, productId)
        // The live page finds the channel by its uuid.
        extras.putString("CHANNEL_UUID", com.lc.device.helper.BasicDeviceHelper.getChannelUUID(extras.getString("product_id"), deviceId, channelId))
        Router.getInstance().build(PREVIEW_PATH).withExtras(extras).navigation(activity)
    }

    fun openChannel(deviceId: String?, channelId: String?, productId: String?, activity: Activity?) = startLivePlay(deviceId, channelId, productId, activity)

    fun openLivePreview(deviceId: String?, channelId: String?, startTime: String?, endTime: String?, flag: Boolean, activity: Activity?) =
        startLivePlay(deviceId, channelId, "", activity)

    fun playRemote(deviceId: String?, channelId: String?, startTime: String?, endTime: String?, flag: Boolean, activity: Activity?) =
        startLivePlay(deviceId, channelId, "", activity)

    /** The device's settings page; the parent device's ids go along for a channel of a recorder. */
    @JvmOverloads
    fun goDeviceSettings(deviceId: String?, channelId: String?, productId: String?, parentDeviceId: String? = "", parentProductId: String? = "") {
        val extras = deviceExtras(deviceId, channelId, productId)
        extras.putString("parent_device_id", parentDeviceId)
        extras.putString("parent_product_id", parentProductId)
        Router.getInstance().build(DEVICE_SETTING_PATH).withExtras(extras).navigation()
    }

    fun goDeviceSetting(deviceId: String?, channelId: String?, productId: String?, parentDeviceId: String?, parentProductId: String?) =
        goDeviceSettings(deviceId, channelId, productId, parentDeviceId, parentProductId)

    fun openDeviceSettings(deviceId: String?, channelId: String?, productId: String?, parentDeviceId: String?, parentProductId: String?) =
        goDeviceSettings(deviceId, channelId, productId, parentDeviceId, parentProductId)

    fun openCommonSetting(deviceId: String?, channelId: String?, productId: String?) = goDeviceSettings(deviceId, channelId, productId, "", "")

    /** The settings page opened at one of its parts (storage, intelligent detection, collection points). */
    private fun openSettingPart(part: String, deviceId: String?, channelId: String?, productId: String?, activity: Activity?) {
        val extras = deviceExtras(deviceId, channelId, productId)
        extras.putString("setting_part", part)
        Router.getInstance().build(DEVICE_SETTING_PATH).withExtras(extras).navigation(activity)
    }

    @JvmOverloads
    fun openLocalStorageSetting(deviceId: String?, channelId: String?, productId: String?, activity: Activity? = null) =
        openSettingPart("local_storage", deviceId, channelId, productId, activity)

    @JvmOverloads
    fun openIntelligentSetting(deviceId: String?, channelId: String?, productId: String?, activity: Activity? = null) =
        openSettingPart("intelligent", deviceId, channelId, productId, activity)

    @JvmOverloads
    fun openCollectionSetting(deviceId: String?, channelId: String?, productId: String?, activity: Activity? = null) =
        openSettingPart("collection", deviceId, channelId, productId, activity)

    /** The device's firmware upgrade, on its settings page. */
    fun openDeviceUpgrade(deviceId: String?, channelId: String?, productId: String?, apId: String?, fromHome: Boolean, activity: Activity?) =
        openSettingPart("upgrade", deviceId, channelId, productId, activity)

    /** The sharing of the channel with other accounts. */
    fun shareDevice(deviceId: String?, channelId: String?, productId: String?) =
        openSettingPart("share", deviceId, channelId, productId, null)

    /** The detail page of an access point (apId) of a gateway. */
    fun openApResult(deviceId: String?, apId: String?, activity: Activity?) {
        Router.getInstance().build(DEVICE_DETAIL_PATH).withString("device_id", deviceId).withString("ap_id", apId).navigation(activity)
    }

    fun goApDetail(deviceId: String?, apId: String?, activity: Activity?) = openApResult(deviceId, apId, activity)

    fun goDeviceDetail(deviceId: String?, activity: Activity?) {
        Router.getInstance().build(DEVICE_DETAIL_PATH).withString("device_id", deviceId).navigation(activity)
    }

    fun openDeviceDetail(deviceId: String?, activity: Activity?) = goDeviceDetail(deviceId, activity)

    /** The share details of a device shared with this account (or shared by it): the share module's page for it. */
    fun openShareDetail(deviceId: String?, channelId: String?, productId: String?, apId: String?, activity: Activity?,
                        callback: Callback<Any>?, isBluetooth: Boolean, deviceModel: String?) =
        openShareModule(activity, "ShareDeviceDetail", deviceId)

    /** Shares a device of this account: the share module's page for it. */
    fun openDeviceShare(deviceId: String?, channelId: String?, productId: String?, apId: String?, isBluetooth: Boolean,
                        activity: Activity?, deviceModel: String?) =
        openShareModule(activity, "BindDeviceDetail", deviceId)

    private fun openShareModule(activity: Activity?, page: String, deviceId: String?) {
        val params = org.json.JSONObject().put("deviceId", deviceId).toString()
        com.lc.lib.dispatch.util.ActionHelper.doAction(activity, "ims://common/startModule?mk=LCDeviceShare&mn=$page&extendParam=$params")
    }

    /** The settings page of a device of the home list, told the device's network mode. */
    fun openDeviceSetting(deviceId: String?, channelId: String?, productId: String?, netModel: String?, activity: Activity?) {
        val extras = deviceExtras(deviceId, channelId, productId)
        extras.putString("net_model", netModel)
        Router.getInstance().build(DEVICE_SETTING_PATH).withExtras(extras).navigation(activity)
    }

    /**
     * The home page's check that the account is still signed in: a session that lost its
     * credentials goes back to the login page.
     */
    fun checkAccount(context: Context?) {
        if (context != null && !HostManager.getInstance().hasCredentials()) {
            AppApi.provider.get().launchPage(context, Bundle())
        }
    }

    /** The app's state as the device search page asks for it. */
    @JvmStatic
    fun getAppProvider(): AccountChecker = this

    /** The home list is still fetching the account's devices from the cloud. */
    fun isDataLoading(): Boolean = app.home.HomeDeviceRepository.isRefreshing()

    /** An SOS alarm (MESSAGE_INFO in the data) is answered as a call: the call module gets its parameters. */
    fun handleSosCall(data: Bundle) {
        app.callapi.MediaCallApi.get().handleCallParams(data)
    }

    // live preview fragment
    /** A door station's lock is asked to open. */
    fun requestUnlock(channel: app.media.MediaChannel) = unlock(channel.deviceId, channel.channelId.toString(), channel.productId, null)

    // home channel items
    /** 空首页的“插件”入口：开始添加设备 */
    fun openPluginPage(activity: Activity?) {
        DeviceAddApiHolder.getDeviceAddApi().startAddDevice(true, "", activity)
    }

    /** 空首页的“传感器”入口：同 openPluginPage */
    fun openSensorPage(activity: Activity?) = openPluginPage(activity)
}
