/*
 * Turns a tap on a home-screen device, channel or access-point entry into navigation to the page
 * that handles it. Each public entry point starts a main-thread coroutine. That coroutine looks
 * the entity up in the HomeDeviceRepository cache, falling back on the IO dispatcher when the
 * cache misses, and then routes it. deviceJump sorts the device by category and subCategory, or by
 * catalog and channel counts, and sends it to a React Native page, the settings page, a channel
 * view, the sweeper page or the Bluetooth lock page. A loading dialog is shown around each lookup
 * and dismissed on each route or inside the React Native callbacks.
 */
package com.lc.lib.helper

import android.app.Activity
import android.text.TextUtils

import app.home.HomeDeviceRepository
import app.host.AccountChecker
import app.host.AnalyticsReporter
import logging.Logger
import app.host.UserSession

import com.lc.lib.R
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.entity.HomeApInfo
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.rn.dispatch.protocol.bean.BaseStartRNExt
import com.lc.lib.rn.dispatch.protocol.bean.StartRNMiddleModule

import lock.BluetoothLockNavigator as BluetoothLockHelper
import sweeper.SweeperHelper
import app.host.AccountManager
import client.ClientParams
import loading.LoadingDialogHelper
import screen.ScreenUtils
import toast.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no fields. Every public method launches its own coroutine in GlobalScope or a new
 * MainScope rather than in a scope owned by the passed activity, so the caller returns at once.
 */
object HomeDeviceClickManager {

    /**
     * 根据ap id获取ap信息
     */
    private suspend fun getApByDeviceId(
        productId: String,
        deviceId: String,
        apId: String,
        activity: Activity
    ): HomeApInfo? {
        // The dialog is shown on the caller's thread. withContext then resumes on the caller's
        // dispatcher, so the dismiss further down runs on the main thread when called from
        // channelApJump.
        LoadingDialogHelper.show(activity)
        val dhAp: HomeApInfo? = withContext(Dispatchers.IO) {

            // The repository's cached copy is tried first. Only when it returns null does the code
            // fall back to a network fetch with useCache = false.
            var dhAp: HomeApInfo? = HomeDeviceRepository.getApCopy(productId, deviceId, apId)
            if (dhAp == null) {
                try {
                    val homeDeviceCopy: HomeDeviceInfo? = HomeDeviceRepository.fetchDevice(
                        productId = productId, deviceId = deviceId, useCache = false
                    )
                    // The "AbnormalEmpty" report is sent only after fetchDevice returns without
                    // throwing, whether or not the fetched device contains the access point. If
                    // the fetch throws, no report is sent.
                    AnalyticsReporter.instance().report(
                        "AbnormalEmpty",
                        productId, deviceId
                    )
                    // A linear scan of the fetched device's apList where the first entry with an
                    // equal apId wins. If the list is empty or has no match, dhAp stays null and
                    // null is returned.
                    if (homeDeviceCopy != null && !homeDeviceCopy.apList.isEmpty()) {
                        for (ap in homeDeviceCopy.apList) {
                            if (ap.apId == apId) {
                                dhAp = ap
                                break
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // A failed fetch is only printed, so the caller sees null exactly as it would
                    // for a missing access point.
                    ex.printStackTrace()
                }
            }

            // The last expression of the withContext block becomes its result, which is the
            // cached, fetched or null access point.
            dhAp
        }
        LoadingDialogHelper.dismiss()
        return dhAp
    }

    /**
     * 根据通道id获取通道信息
     */
    private suspend fun getChannelByDeviceId(
        productId: String,
        deviceId: String,
        channelId: String,
        activity: Activity
    ): HomeChannelInfo? {
        LoadingDialogHelper.show(activity)
        val dhChannel: HomeChannelInfo? = withContext(Dispatchers.IO) {
            // On a cache miss, the fallback here reads getHomeDeviceCopy from the same repository
            // instead of fetchDevice. It sends no analytics report.
            var channel = HomeDeviceRepository.getChannelById(productId, deviceId, channelId)
            if (channel == null) {
                try {
                    val homeDeviceCopy: HomeDeviceInfo? =
                        HomeDeviceRepository.getHomeDeviceCopy(
                            productId, deviceId
                        )
                    // The first channel whose channelId equals the requested one is taken. If none
                    // matches, the result stays null.
                    if (homeDeviceCopy != null && !homeDeviceCopy.channelList.isEmpty()) {
                        for (tempChannel in homeDeviceCopy.channelList) {
                            if (tempChannel.channelId == channelId) {
                                channel = tempChannel
                                break
                            }
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            channel
        }
        LoadingDialogHelper.dismiss()
        return dhChannel
    }

    /**
     * 根据设备id获取设备信息
     */
    private suspend fun getDeviceById(
        productId: String, deviceId: String, activity: Activity
    ): HomeDeviceInfo? {
        LoadingDialogHelper.show(activity)
        val dhDevice = withContext(Dispatchers.IO) {
            // The lookup runs on the cached device copy first and falls back to a non-cached fetch
            // on a miss, mirroring getApByDeviceId.
            var device: HomeDeviceInfo? = HomeDeviceRepository.getHomeDeviceCopy(productId, deviceId)
            if (device == null) {
                try {
                    device = HomeDeviceRepository.fetchDevice(
                        productId = productId, deviceId = deviceId, useCache = false
                    )

                    // This report runs only when the cache missed and the fetch did not throw.
                    AnalyticsReporter.instance().report(
                        "AbnormalEmpty",
                        productId, deviceId
                    )

                    device
                } catch (ex: Exception) {
                    // If fetchDevice threw, device was never assigned and still holds null, so
                    // null is returned. If only the report threw, the already fetched device is
                    // still returned.
                    Logger.info("HomeDeviceJumpLcManager deviceDetailsInfoGetByDeviceId error:" + ex.message)
                    device
                }
            } else {
                device
            }
        }
        LoadingDialogHelper.dismiss()
        return dhDevice
    }

    /**
     * Does nothing for a null access point. Both an empty apId and "-1" in any letter case are
     * sent as "". For example, "-1" becomes "" and "A3" stays "A3".
     */
    private fun openAp(dhAp: HomeApInfo?, activity: Activity) {
        dhAp?.let {
            val apId = if (!TextUtils.isEmpty(it.apId)) {
                if ("-1".equals(it.apId, ignoreCase = true)) "" else it.apId
            } else ""
            AccountChecker.deviceNavigator()
                .openApResult(it.deviceId, apId, activity)
        }
    }

    private fun startRnDevice(dataInfo: HomeDeviceInfo?, activity: Activity) {
        // Builds a React Native start request keyed by the device's productId, with unpack set.
        val startRn: StartRNMiddleModule<*> = StartRNMiddleModule<Any>()
        startRn.moduleKey = dataInfo?.productId
        startRn.productId = dataInfo?.productId
        startRn.unpack = true
        val ext = BaseStartRNExt()
        ext.deviceId = dataInfo?.deviceId
        ext.productId = dataInfo?.productId
        ext.language = ClientParams.language()
        ext.shareStatus = dataInfo?.role
        ext.account = UserSession.instance().account
        // Normalises the flag to "1" or "0". "1" in any case gives "1". A null device or any other
        // value gives "0".
        ext.groupControlFlg = if (dataInfo?.let {
                ("1".equals(
                    it.groupControlFlg, ignoreCase = true
                ))
            } == true) "1" else "0"

        // Callers must pass a non-null device, because the !! here throws otherwise. A device with
        // a productId and at least one channel gets channelId "0" in the extension parameters.
        if (!TextUtils.isEmpty(dataInfo!!.productId) && dataInfo.channelNum >= 1) {
            ext.channelId = "0"
        }
        startRn.extendParam = ext

        // The dialog shown here is dismissed by whichever callback ActionHelper invokes, success
        // or failure.
        LoadingDialogHelper.show(activity)
        ActionHelper.doAction(
            activity, startRn.url,
            object : Callback<Any?> {
                override fun onSuccess(data: Any?) {
                    LoadingDialogHelper.dismiss()
                    Logger.info("29217 onSuccess(DeviceListFragment.java:344)------->>")
                }

                override fun onFail(code: String, message: String) {
                    LoadingDialogHelper.dismiss()
                    // A failure code of "-1082" (case-insensitive) is only logged. Every other
                    // code also shows the load-failed toast.
                    if (!"-1082".equals(code, ignoreCase = true)) {
                        ToastUtils.showToast(R.string.device_manager_load_failed)
                    }
                    Logger.info("29217 onFail(DeviceListFragment.java:351)------->>code=$code     message=$message")
                }
            },
        )
    }

    private fun startGroupControlRn(dhIot: HomeDeviceInfo?, activity: Activity) {
        // A null device still dismisses the dialog the caller may have left open before returning.
        if (dhIot == null) {
            LoadingDialogHelper.dismiss()
            return
        }
        val startRn: StartRNMiddleModule<*> = StartRNMiddleModule<Any>()
        // Uses the fixed module key and product "groupControl" rather than the device's own
        // product. The device's real ids travel only in the extension parameters.
        startRn.moduleKey = "groupControl"
        startRn.productId = "groupControl"
        startRn.isDebug = false
        startRn.unpack = true
        val ext = BaseStartRNExt()
        ext.deviceId = dhIot.deviceId
        ext.productId = dhIot.productId
        // Normalised the same way as in startRnDevice: "1" in any case becomes "1", and anything
        // else, including null, becomes "0".
        ext.groupControlFlg = if ("1".equals(
                dhIot.groupControlFlg, ignoreCase = true
            )
        ) "1" else "0"
        ext.language = ClientParams.language()
        ext.shareStatus = dhIot.role
        ext.account = UserSession.instance().account
        startRn.extendParam = ext
        LoadingDialogHelper.show(activity)
        Logger.debug("225650 startRn.getUrl()" + startRn.url)
        ActionHelper.doAction(
            activity, startRn.url,
            object : Callback<Any?> {
                override fun onSuccess(data: Any?) {
                    LoadingDialogHelper.dismiss()
                }

                override fun onFail(code: String, message: String) {
                    // Unlike startRnDevice, a failure here shows no toast and is only logged.
                    LoadingDialogHelper.dismiss()
                    Logger.info("225650 onFail(DeviceGroupContentFragment.java:1168)------->>code=$code     message=$message")
                }
            },
        )
    }

    private fun openDeviceSettings(dhDevice: HomeDeviceInfo, activity: Activity) {

        // Dismisses the caller's dialog first, so both outcomes below leave no spinner behind.
        LoadingDialogHelper.dismiss()
        // Access is granted when the role is exactly "owner" or the current session reports
        // isAuth(). Everyone else gets the no-authority toast.
        if (dhDevice.role == "owner"
            || AccountManager.session.instance().isAuth()
        ) {
            HomeDeviceHelper.openDeviceDetail(dhDevice.deviceId, activity)
        } else {
            ToastUtils.showToast(R.string.common_no_authority)
        }
    }

    private fun openChannel(
        dhDevice: HomeDeviceInfo,
        dhChannels: HomeChannelInfo,
        activity: Activity,
        autoShowOfflineDialog: Boolean
    ) {
        // Only the channel's id is taken from dhChannels. Everything else about the target comes
        // from dhDevice.
        DeviceNavigator.navigateToChannel(
            dhDevice,
            dhChannels.channelId,
            autoShowOfflineDialog,
            activity
        )
    }

    /**
     * 跳转到 ap 的intent页面
     *
     */
    fun channelApJump(deviceId: String, apId: String, activity: Activity) {
        GlobalScope.launch(Dispatchers.Main) {
            // Passes an empty productId, so the lookup relies on deviceId and apId alone. A null
            // result makes openAp do nothing.
            val dhAp = getApByDeviceId("", deviceId, apId, activity)
            openAp(dhAp, activity)
        }
    }

    /**
     * 跳转到 channel 的intent页面
     *
     */
    fun channelJump(
        deviceId: String, channelId: String, activity: Activity, autoShowOfflineDialog: Boolean
    ) {

        GlobalScope.launch(Dispatchers.Main) {
            // The two lookups run one after the other, each showing and dismissing its own dialog.
            // Both must be found, or nothing opens and no message is shown.
            val dhChannel = getChannelByDeviceId("", deviceId, channelId, activity)
            val dhDevice = getDeviceById("", deviceId, activity)
            if (dhChannel != null && dhDevice != null) {
                openChannel(dhDevice, dhChannel, activity, autoShowOfflineDialog)
            }
        }
    }

    fun deviceJump(
        catalog: String?,
        deviceId: String?,
        productId: String?,
        activity: Activity,
        autoShowOfflineDialog: Boolean
    ) {
        // Null ids are replaced with "" before the lookup. If no device is found, the coroutine
        // ends with no navigation.
        MainScope().launch(Dispatchers.Main) {
            LoadingDialogHelper.show(activity)
            val dhDevice = getDeviceById(productId ?: "", deviceId ?: "", activity)
            if (dhDevice != null) {
                // A non-empty category takes precedence and must equal "Sweeper" exactly.
                // Otherwise originalCatalog must be "Sweeper" or "#Sweeper".
                val isSweeper =
                    if (!TextUtils.isEmpty(dhDevice.category)) "Sweeper".equals(dhDevice.category)
                    else "Sweeper".equals(dhDevice.originalCatalog) || "#Sweeper".equals(dhDevice.originalCatalog)
                if (isSweeper) {
                    SweeperHelper.instance().openSweeper(activity, dhDevice.productId, dhDevice.deviceId, null)
                    LoadingDialogHelper.dismiss()
                    return@launch
                }
                // && binds tighter than ||, so each category/subCategory test below pairs up as
                // written. With a non-empty category, the React Native route is chosen for a
                // listed category, for DB with Bell or BellHub, ARC with VersatileControl, TS with
                // EthernetSwitch, SmartLock with DoorLock, VisualTalk with VTO_IN, any ARC device
                // that has a productId, and Store with Family_Hub. With an empty category, it
                // needs channelNum 0, a productId and catalog "IOT". Store with NVR_S qualifies
                // either way. For example, category "DB" with subCategory "Bell" takes this route.
                if ((if (!TextUtils.isEmpty(dhDevice.category)) {
                        //毫米波雷达判断
                        arrayOf("Radar", "Sweeper", "Router", "Light", "Electrician","Sensor","Wearable", "Appliances").contains(
                            dhDevice.category
                        ) ||  //闪铃判断
                                (TextUtils.equals("DB", dhDevice.category)
                                        && (TextUtils.equals(
                                    "BellHub",
                                    dhDevice.subCategory
                                ) || TextUtils.equals(
                                    "Bell",
                                    dhDevice.subCategory
                                ))) || TextUtils.equals("ARC", dhDevice.category)
                                && TextUtils.equals("VersatileControl", dhDevice.subCategory)
                                || TextUtils.equals("TS", dhDevice.category) && TextUtils.equals(
                            "EthernetSwitch",
                            dhDevice.subCategory
                        )
                                || TextUtils.equals(
                            "SmartLock",
                            dhDevice.category
                        ) && TextUtils.equals(
                            "DoorLock",
                            dhDevice.subCategory
                        ) || TextUtils.equals(
                            "VisualTalk",
                            dhDevice.category
                        ) && TextUtils.equals(
                            "VTO_IN",
                            dhDevice.subCategory
                        ) || !TextUtils.isEmpty(dhDevice.productId) && TextUtils.equals(
                            "ARC",
                            dhDevice.category
                        )
                                || TextUtils.equals(
                            "Store",
                            dhDevice.category
                        ) && TextUtils.equals("Family_Hub", dhDevice.subCategory)
                    } else ((dhDevice.channelNum == 0
                            && !TextUtils.isEmpty(dhDevice.productId) && TextUtils.equals(
                        "IOT",
                        dhDevice.catalog
                    ))
                            )) || TextUtils.equals("Store", dhDevice.category) && TextUtils.equals(
                        "NVR_S",
                        dhDevice.subCategory
                    )
                ) {
                    // A rapid repeat tap stops here after dismissing the dialog, so no second page
                    // opens.
                    if (ScreenUtils.isRapidClick()) {
                        LoadingDialogHelper.dismiss()
                        return@launch
                    }
                    // The productId is compared case-insensitively. A match opens the shared
                    // group-control page instead of the product's own page.
                    if ("PRODUCTID_GROUPCONTROL_CROSS".equals(
                            dhDevice.productId, true
                        )
                    ) {
                        startGroupControlRn(dhDevice, activity)
                        return@launch
                    }
                    // Here "1" must match exactly, while startRnDevice's own normalisation ignores
                    // letter case.
                    if (dhDevice.groupControlFlg.equals("1", ignoreCase = false)) {
                        startRnDevice(dhDevice, activity)
                        return@launch
                    }
                    // Store/NVR_S devices whose role is anything other than "owner" are blocked
                    // with a toast instead of being opened.
                    if (TextUtils.equals(
                            "Store", dhDevice.category
                        ) && TextUtils.equals("NVR_S", dhDevice.subCategory)
                        && !TextUtils.equals("owner", dhDevice.role)
                    ) {
                        val expireTime = dhDevice.expireTime
                        if (expireTime != null && expireTime.isNotEmpty()) {
                            // expireTime must parse as a Long. For example, "0" falls through to
                            // the rules check, while "1700" shows the temporary-share toast and
                            // stops.
                            val expireLong = expireTime.toLong()
                            if (expireLong > 0) {
                                ToastUtils.showToast(R.string.home_temporarily_shared_device_not_supported)
                                return@launch
                            }
                        }
                        val rules = dhDevice.rules
                        // Rules containing "tempAuth" are treated as a temporary share. Any other
                        // non-owner device gets the shared-account message.
                        if (rules != null && rules.contains("tempAuth")) {
                            //临时设备提示
                            ToastUtils.showToast(R.string.home_temporarily_shared_device_not_supported)
                        } else {
                            //普通接收设备提示
                            ToastUtils.showToast(R.string.home_shard_account_connot_operate)
                        }
                        return@launch
                    }

                    //通过RN页面打开设备
                    val startRn = StartRNMiddleModule<Any>()
                    startRn.moduleKey = dhDevice.productId
                    startRn.productId = dhDevice.productId
                    val ext = BaseStartRNExt()
                    ext.deviceId = dhDevice.deviceId
                    ext.productId = dhDevice.productId
                    ext.language = ClientParams.language()
                    ext.shareStatus = dhDevice.role
                    ext.account = UserSession.instance().account
                    ext.groupControlFlg = dhDevice.groupControlFlg
                    startRn.extendParam = ext
                    // The dialog from the start of this coroutine is dismissed in either callback.
                    // Failure code "-1082" is the one case that skips the toast.
                    ActionHelper.doAction(activity, startRn.url,
                        object : Callback<Any?> {
                            override fun onSuccess(data: Any?) {
                                LoadingDialogHelper.dismiss()
                            }

                            override fun onFail(code: String?, message: String?) {
                                LoadingDialogHelper.dismiss()
                                if (!"-1082".equals(code, ignoreCase = true)) {
                                    ToastUtils.showToast(R.string.device_manager_load_failed)
                                }
                            }
                        },
                    )
                } else if (if (dhDevice.multiView <= 1) {
                        if (!TextUtils.isEmpty(dhDevice.category)) arrayOf(
                            "NVR",
                            "DVR",
                            "HCVR",
                        ).contains(dhDevice.category)
                        else ((dhDevice.catalog == "NVR" || dhDevice.catalog == "DVR" || dhDevice.catalog == "HCVR" || dhDevice.channelList.size > 1 || dhDevice.channelNum > 1 || dhDevice.catalog == "TS"))
                    } else false
                ) {
                    openDeviceSettings(dhDevice, activity)
                } else if ((if (dhDevice.multiView <= 1) {
                        if (!TextUtils.isEmpty(dhDevice.category)) arrayOf(
                            "NVR", "DVR", "HCVR",
                        ).contains(dhDevice.category)
                        else (dhDevice.catalog == "NVR" || dhDevice.catalog == "DVR" || dhDevice.catalog == "HCVR" || dhDevice.channelList.size > 1 || dhDevice.channelNum > 1 || dhDevice.catalog == "TS")
                    } else false) && TextUtils.equals(
                        "ARC",
                        dhDevice.catalog
                    )
                ) {
                    openDeviceSettings(dhDevice, activity)
                } else if (TextUtils.equals(
                        "ARC", dhDevice.catalog
                    ) && (dhDevice.channelNum == 0 || dhDevice.channelList.size == 0)
                ) {
                    openDeviceSettings(dhDevice, activity)
                } else if (TextUtils.equals(
                        "ARC",
                        dhDevice.catalog
                    ) && dhDevice.channelNum == 1
                ) {
                    // An ARC device with one channel opens that channel only if the list really
                    // holds exactly one entry. Otherwise a user who is not the owner and not
                    // authorised gets the no-authority toast, and an authorised user gets nothing.
                    LoadingDialogHelper.dismiss()
                    if (dhDevice.channelList.size == 1) {
                        openChannel(
                            dhDevice,
                            dhDevice.channelList[0],
                            activity,
                            autoShowOfflineDialog
                        )
                    } else if (dhDevice.role != "owner"
                        && !AccountManager.session.instance().isAuth()
                    ) {
                        ToastUtils.showToast(R.string.common_no_authority)
                    }
                } else if (TextUtils.equals("HY", dhDevice.catalog) || TextUtils.equals(
                        "Chime",
                        dhDevice.catalog
                    )
                ) { //判断是否是闪铃
                    // HY and Chime devices go straight to device settings with the fixed arguments
                    // "-1" and "".
                    LoadingDialogHelper.dismiss()
                    AccountChecker.deviceNavigator()
                        .goDeviceSettings(dhDevice.deviceId, "-1", "")
                } else if (!TextUtils.isEmpty(
                        dhDevice.productId
                    ) && dhDevice.channelNum >= 1
                ) {
                    // The dialog is dismissed before the rapid-click check, so an ignored tap
                    // still clears the spinner.
                    LoadingDialogHelper.dismiss()
                    if (ScreenUtils.isRapidClick()) {
                        return@launch
                    }
                    // Multi-view devices open the main channel, using its order number as the
                    // channel id. For example, if getMainChannelOrder returns 2, the target
                    // channel is "2".
                    if (dhDevice.multiView > 1) {
                        //设置目的通道它就是通道号
                        val channelOrder: Int = HomeDeviceHelper.getMainChannelOrder(
                            dhDevice.productId,
                            dhDevice.deviceId,
                        )
                        DeviceNavigator.navigateToChannel(
                            dhDevice, channelOrder.toString(), autoShowOfflineDialog, activity
                        )
                    } else {
                        // A single-view device opens only when exactly one channel is listed. Any
                        // other list size leaves the user on the current page.
                        if (dhDevice.channelList.size == 1) {
                            openChannel(
                                dhDevice,
                                dhDevice.channelList[0],
                                activity,
                                autoShowOfflineDialog
                            )
                        }
                    }
                } else if (TextUtils.equals("BluetoothLock", dhDevice.catalog)) {
                    // Bluetooth locks open through their own navigator.
                    BluetoothLockHelper.instance().openBluetoothLock(activity, dhDevice.deviceId)
                } else {
                    // The fallback repeats the channel routing from above. The multi-view path
                    // here neither dismisses the dialog nor checks for rapid clicks.
                    if (dhDevice.multiView > 1) {
                        //设置目的通道它就是通道号
                        val channelOrder: Int = HomeDeviceHelper.getMainChannelOrder(
                            dhDevice.productId,
                            dhDevice.deviceId,
                        )
                        DeviceNavigator.navigateToChannel(
                            dhDevice, channelOrder.toString(), autoShowOfflineDialog, activity
                        )
                    } else {
                        // Only the single-view path dismisses the dialog and skips rapid repeat
                        // taps before opening a lone channel.
                        LoadingDialogHelper.dismiss()
                        if (ScreenUtils.isRapidClick()) {
                            return@launch
                        }
                        if (dhDevice.channelList.size == 1) {
                            openChannel(
                                dhDevice,
                                dhDevice.channelList[0],
                                activity,
                                autoShowOfflineDialog
                            )
                        }
                    }
                }

            }
        }
    }
}
