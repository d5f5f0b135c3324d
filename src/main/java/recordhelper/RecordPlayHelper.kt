/*
 * Holds helpers for recorded-video playback. It builds encrypted cloud playback sources, decides
 * whether a channel may use recordings, saves images and recordings to local storage and the
 * album, and keeps a last play time for each channel in preferences. createCloudSource fills an
 * LCCloudSource from a RecordInfo and passes it to applyEncryption, which looks the channel up
 * again through the signKey that was just set. The access checks build on each other:
 * isCalreRioEnabled gates canUseCalreRio, which in turn relies on isLocalRecordAllowed and
 * isLanDownloadAllowed. One lazily built AlbumSaver is shared by downloadImages, saveRecord and
 * cacheRecord.
 */
package recordhelper

import functions.Action
import app.host.AccountChecker
import Fk.LocalConfig
import appcontext.AppContextHolder
import util.AuthUtils
import storage.PreferenceStore
import task.TaskRunner
import app.channel.cache.ChannelCache
import navigation.ChannelNavigator
import app.host.AccountChecker as DeviceNavigator
import app.mine.filemanager.FileManagerHolder
import app.util3.FileUtils
import app.image.model.ImageKey
import com.bumptech.glide.Glide as RequestManagers
import imageloader.LoaderOptionsHelper
import app.media.ChannelRefs
import app.media.MediaChannel
import media.MediaScanner
import app.device4.PasswordManager as PasswordManagerProvider
import storage.StorageUtil
import app.task.BackgroundTask
import ui.DensityUtils
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lc.base.permissions.PermissionRequester
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.btl.lf.http.HttpErrors
import com.lc.btl.lf.thread.TaskInterceptor as TaskCallback
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.media.components.cloud.LCCloudSource
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.helper.AlbumSaver
import com.mm.lc.baseplaymodule.utils.DownloadDirs
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import com.mm.lc.media.recordplay.R
import com.mm.lc.media.recordplay.RecordLogger
import org.json.JSONArray
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

object RecordPlayHelper {
    /**
     * Points at the object itself, so callers using instance and callers using RecordPlayHelper
     * reach the same state.
     */
    val instance = this
    /**
     * Prefix of the preference key. The channel UUID is appended to it, so each channel keeps its
     * own saved play time.
     */
    private const val recordTimeKey = "REPORT_RECORD_TIME"
    /**
     * Built on first use and then shared by downloadImages, saveRecord and cacheRecord.
     */
    private val helper by lazy {
        AlbumSaver()
    }

    /**
     * startTime defaults to the record's own start, and playTime 0 means no offset. handle and
     * port are copied through unchanged.
     */
    fun createCloudSource(
        recordInfo: RecordInfo,
        startTime: Long = recordInfo.startTime,
        playTime: Long = 0,
        handle: Long = 0,
        port: Long = 0,
        mediaChannel: MediaChannel?
    ): LCCloudSource {
        val cloudSource = LCCloudSource().apply {
            hlsType = 5
            this.startTime = startTime
            this.endTime = recordInfo.endTime
            this.recordId = recordInfo.id
            this.recordPath = recordInfo.cloudUrl
            // The channel UUID doubles as the sign key. applyEncryption uses it to find the cached
            // channel, so it becomes an empty string when no channel is given, and then no lookup
            // can match.
            this.signKey = mediaChannel?.channelUuid ?: ""
            // The offset is in whole seconds from the record start. For example, playTime
            // 1_700_000_065_000 and a start of 1_700_000_000_000 give 65_000 ms, which becomes 65.
            offsetTime = if (playTime == 0L) {
                0
            } else {
                ((playTime) - recordInfo.startTime).toInt() / 1000
            }
            this.region = recordInfo.region

            this.did = recordInfo.deviceSnCode
            this.cid = recordInfo.channelIndex.toInt()
            this.pid = recordInfo.productId
            this.handle = handle
            this.port = port
            this.calreRioType = recordInfo.eventType.description
            this.m3uPath = recordInfo.cloudUrl
            this.ak = recordInfo.ak
            this.uid = recordInfo.userId
            this.fileToken = recordInfo.fileToken
            this.expireTime = recordInfo.expireTime
            this.streamAddr = recordInfo.streamAddr
            this.m3uLocalPath = recordInfo.m3uLocalPath
        }
        // Encryption has to run last, because it reads the signKey set above.
        return applyEncryption(recordInfo, cloudSource)
    }

    /**
     * Sets the encrypt mode and PSK on the given source and returns that same object.
     */
    private fun applyEncryption(recordInfo: RecordInfo, cloudSource: LCCloudSource): LCCloudSource {
        val mediaChannel = ChannelCache.getChannel(cloudSource.signKey)
        var encryptPassword = ""
        // With no cached channel, the encrypt mode is left untouched and the password stays empty.
        // The PSK is still set below.
        if (mediaChannel != null) {
            val supportTCM = mediaChannel.mediaConfig.isSupportTCM
            encryptPassword = PlaySourceFactory.deriveDevicePassword(mediaChannel.mediaConfig, recordInfo.deviceSnCode)
            // TCM support takes priority over the record's own encryptMode. Without TCM,
            // encryptMode 1 maps to 2 and 0 maps to 1, and any other value leaves the mode
            // unchanged.
            if (supportTCM) {
                cloudSource.setEncryptMode(3)
            } else {
                if (recordInfo.encryptMode == 1) {
                    cloudSource.setEncryptMode(2)
                } else if (recordInfo.encryptMode == 0) {
                    cloudSource.setEncryptMode(1)
                }
            }
        }
        // The PSK is always set. When the channel is missing, the stream encryption model falls
        // back to 3 and the password is empty.
        cloudSource.setPsk(
            PasswordManagerProvider.obtainInstance().cloudKey(
                recordInfo.productId, recordInfo.deviceSnCode, recordInfo.channelIndex.toInt(), mediaChannel?.mediaConfig?.streamEncryModel
                    ?: 3, recordInfo.encryptMode, encryptPassword,  recordInfo.encryptSecret
            )
        )
        return cloudSource
    }

    fun requestPermission(fragment: Fragment, listener: Action<Unit>) {
        PermissionRequester.request(fragment, listener)
    }

    /**
     * 对比时间是否同一天
     */
    fun isSameDay(timestamp1: Long, timestamp2: Long): Boolean {
        // Zero or negative timestamps count as unset, so they never match, not even each other.
        if (timestamp1 <= 0L || timestamp2 <= 0L) {
            return false
        }
        val calendar1 = Calendar.getInstance()
        calendar1.timeInMillis = timestamp1
        val calendar2 = Calendar.getInstance()
        calendar2.timeInMillis = timestamp2
        // Both dates use the default calendar and time zone. Comparing YEAR together with
        // DAY_OF_YEAR keeps, for example, March 1 of two different years apart.
        return (calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR]) && calendar1[Calendar.DAY_OF_YEAR] == calendar2[Calendar.DAY_OF_YEAR]
    }

    /**
     * 批量下载图片，任一图片保存成功即返回
     */
    fun downloadImages(
        mediaChannel: MediaChannel?,
        imageUrl: List<String>,
        options: LCImageLoaderOptions,
        callback: TaskCallback<Boolean>
    ) {
        // Runs on a background task. The callback receives a success response carrying true after
        // the first image that is copied, or false when every URL fails.
        TaskRunner.execute("downloadImage", "downloadImage", object : BackgroundTask<HttpResponse<Boolean>> {
            override fun onBackground(): HttpResponse<Boolean> {
                // The URLs are tried in order, and the loop stops at the first one that is saved.
                for (url in imageUrl) {
                    var file = ImageLoader2.getCachedFile(AppContextHolder.getAppContext(), url, null)
                    if (file != null && file.exists()) {
                        RecordLogger.log("(RecordPlayUtils.kt:150)------>>cache hit, copy directly url=$url")
                    } else {
                        RecordLogger.log("(RecordPlayUtils.kt:152)------>>no cache, download first url=$url")
                        // Without a resize option, both sides are Int.MIN_VALUE, which Glide
                        // treats as the original size.
                        val width = options.resize?.width ?: Int.MIN_VALUE
                        val height = options.resize?.height ?: Int.MIN_VALUE

                        val futureTarget = LoaderOptionsHelper.withOptions(
                            LoaderOptionsHelper.createBuilder(RequestManagers.with(AppContextHolder.getAppContext()), options)
                                .load(ImageKey(if (url.isNullOrEmpty()) "lc_error_url" else url, options.decoder)), options
                        )
                            .downloadOnly(width, height)
                        // The download waits at most 10 seconds. A timeout or any other error is
                        // logged and becomes null, so the loop moves on to the next URL.
                        file = try {
                            futureTarget.get(10, TimeUnit.SECONDS) as File?
                        } catch (e: Exception) {
                            e.printStackTrace()
                            RecordLogger.log("(RecordPlayUtils.kt:275)------>>$url download error=$e")
                            null
                        }
                    }
                    if (file != null) {
                        if (file.exists()) {
                            // The target path is built from the channel's device and channel ids
                            // and the current time. A null channel gives an empty device id and
                            // channel 0.
                            val dir = FileManagerHolder.getInstance().getChannelUrl(
                                mediaChannel?.deviceId ?: "",
                                (mediaChannel?.channelId ?: 0).toString(),
                                "L",
                                System.currentTimeMillis()
                            )
                            FileUtils.copyFile(file, File(dir))
                            // The copied file is scanned so media apps can see it. It is added to
                            // the album only when a channel is known.
                            MediaScanner.scanPath(dir)
                            if (mediaChannel != null) {
                                helper.saveToAlbum(dir, 5, 0, mediaChannel, true)
                            }
                            RecordLogger.log("(RecordPlayUtils.kt:184)------>>copy success url=$url dir=$dir")
                            return HttpErrors.success(true)
                        } else {
                            RecordLogger.log("(RecordPlayUtils.kt:185)------>>copy failed url=$url")
                        }
                    } else {
                        RecordLogger.log("(RecordPlayUtils.kt:188)------>>copy failed url=$url")
                    }
                }
                return HttpErrors.success(false)
            }
        }, callback)
    }

    /**
     * 获取正在使用的增值服务类型列表
     */
    fun getVasTypesJson(mediaChannel: MediaChannel?): String {
        val list = arrayListOf<String>()
        // A null channel passes null ids, and the channel id is turned into its string form.
        val basic = BasicInfoCacheManager.getBasicChannel(mediaChannel?.productId, mediaChannel?.deviceId, mediaChannel?.channelId.toString())
        basic?.vas?.forEach {
            // Only entries whose status is "using" or "soonExpire" are kept, from both the vas
            // list and the rights list. A null type is added as an empty string.
            if ("using" == it.status || "soonExpire" == it.status) {
                list.add(it.type ?: "")
            }
        }
        basic?.vasRightsList?.filter { "using" == it.vasCurrentStatus || "soonExpire" == it.vasCurrentStatus }?.forEach { vasRights ->
            list.add(vasRights.supportVasType ?: "")
        }
        // Duplicates are dropped in order of first appearance. For example, "A" in vas plus "A" in
        // the rights list gives ["A"], and no matches give "[]".
        val array = JSONArray().apply { list.distinct().forEach { put(it) } }
        return array.toString()
    }

    /**
     * 根据文件路径提取文件名中第一个"_"之前的部分
     */
    fun extractFileKey(filePath: String): String {
        if (TextUtils.isEmpty(filePath)) {
            return ""
        }
        try {
            // Drops as many leading characters as the download tmp dir path has, so it expects
            // paths under that dir. For example, with a dir of "/d/tmp/", "/d/tmp/abc_1.mp4" gives
            // "abc". A shorter path throws and ends in the catch, which returns "".
            val fileName = filePath.substring(DownloadDirs.getDownloadTmpDir().length)
            val parts = fileName.split("_")
            return if (parts.isNotEmpty()) {
                parts[0]
            } else {
                ""
            }
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * 获取当前多画面类型
     */
    fun getViewMode(
        supportSwitchFishEyeMode: Boolean,
        isCorridor: Boolean,
        multiView: Int,
        isFishEyeDevice: Boolean = false,
        isDoorbellO2O: Boolean = false
    ): Int {
        // The first matching case wins. Corridor, switchable fish-eye, more than two views, or a
        // doorbell that is not fish-eye give 1. For example, multiView 3 gives 1 even when the
        // device is fish-eye, while a plain fish-eye device with one view gives 3.
        val type = if (isCorridor || supportSwitchFishEyeMode || multiView > 2 || (isDoorbellO2O && !isFishEyeDevice)) {
            1
        } else if (multiView == 2) {
            2
        } else if (isFishEyeDevice) {
            3
        } else {
            0
        }
        return type
    }

    /**
     * 获取历史播放时间
     */
    fun getLastPlayTime(mediaChannel: MediaChannel): Long {
        // Returns 0 when nothing has been saved for this channel UUID. It pairs with
        // saveLastPlayTime, which writes the same key.
        return PreferenceStore.getPreferences().getLong("${recordTimeKey}_${mediaChannel.channelUuid}", 0)
    }

    /**
     * 是否放大
     */
    fun isZoomed(scaleSize: Float): Boolean {
        // The scale is truncated after one decimal. For example, 1.09 gives 10, which is not
        // zoomed, and 1.1 gives 11, which is zoomed.
        return (scaleSize * 10).toInt() > 10
    }

    /**
     * 检查SD卡是否可用
     */
    fun checkSdcardAvailable(fragmentActivity: FragmentActivity): Boolean {
        // Free space is checked before the card's presence, so when both checks fail only the
        // storage-full toast is shown.
        if (!StorageUtil.hasEnoughSpace()) { // 空间不足
            val storageLow = fragmentActivity.resources.getString(R.string.play_module_media_play_record_sdcard_full)
            DensityUtils.showToast(fragmentActivity, storageLow, R.drawable.play_module_toast_failed_icon)
            return false
        }
        if (!StorageUtil.hasSdcard()) { // no sdcard
            val noSdcard = fragmentActivity.resources.getString(R.string.play_module_media_play_record_no_sdcard)
            DensityUtils.showToast(fragmentActivity, noSdcard, R.drawable.play_module_toast_failed_icon)
            return false
        }
        return true
    }

    /***
     * 记录录像
     */
    fun saveRecord(
        filePath: String, collectType: Int, duration: Int, pid: String, did: String,
        cid: Int, channelName: String?, multiView: Int, deviceType: Int?
    ) {
        // Passes the arguments straight through to the shared AlbumSaver.
        helper.addRecord(filePath, collectType, duration, pid, did, cid, channelName, multiView, deviceType)
    }

    /***
     * 缓存录像
     */
    fun cacheRecord(
        pid: String, did: String, cid: Int, filePath: String,
        multiView: Int, pairKey: String, recordMinutes: Int, deviceType: Int?
    ) {
        // The file is scanned before it is recorded. The record is stored with collect type 6, the
        // minutes used as its duration, and an empty channel name.
        MediaScanner.scanFile(filePath)
        helper.addRecord(filePath, 6, recordMinutes, pid, did, cid, "", multiView, deviceType)
    }

    fun reportClick(recordInfo: RecordInfo?, clickType: Int) {
        // Only cloud records are reported, so a null record or any other type sends nothing.
        if (recordInfo != null && recordInfo.recordInfoType == "TYPE_CLOUD") {
            // The repository names are compared ignoring case, so "ics" or "PRO" also count as
            // dailyFrame.
            val recordType = if ("ICS".equals(recordInfo.repository, true) || "pro".equals(recordInfo.repository, true)) {
                "dailyFrame"
            } else {
                "cloud"
            }
            AndroidRecordingClickReport()
                .setPid(recordInfo.productId)
                .setDid(recordInfo.deviceSnCode)
                .setCid(recordInfo.channelIndex)
                .setRecordType(recordType)
                .setEventClick(clickType)
                .report()
        }
    }

    /**
     * 保存播放时间
     */
    fun saveLastPlayTime(mediaChannel: MediaChannel, time: Long) {
        PreferenceStore.getPreferences().putLong("${recordTimeKey}_${mediaChannel.channelUuid}", time)
    }


    /**
     * 是否允许使用该录像
     */
    fun canUseCalreRio(mediaChannel: MediaChannel?, recordInfo: RecordInfo?): Boolean {
        // The project name decides which rule set applies below.
        val projectName = LocalConfig.getProvider().projectName
        // Cloud records pass unless the project is ibms and enabled rules lack both videoRecord
        // and calreRioManage.
        if (recordInfo != null && recordInfo.isCloud) { //如果是云录像直接放行余下的判断
            if (projectName.name == "ibms" && mediaChannel != null) {
                val config = mediaChannel.rules
                if (config != null && config.isEnabled && !mediaChannel.rules.hasRule("videoRecord") && !mediaChannel.rules.hasRule("calreRioManage")) {
                    return false
                }
            }
            return true
        }
        // In ibms, a local recording needs either local-record and LAN rights, or VAS rights
        // together with the manage rule.
        if (projectName.name == "ibms") {
            val manageRule: Boolean
            val config = mediaChannel?.rules
            // When no channel is given, manageRule is false. Present but disabled rules grant it,
            // and enabled or missing rules need familyAdminAuth.
            if (mediaChannel == null || config == null || config.isEnabled) {
                manageRule = mediaChannel != null && mediaChannel.rules?.hasRule("familyAdminAuth") == true
            } else {
                manageRule = true
            }
            val hasRights = ChannelNavigator.getInstance().hasVasRights(mediaChannel?.productId ?: "", mediaChannel?.deviceId ?: "", mediaChannel?.channelId ?: 0)
            val hasRight = isLocalRecordAllowed(mediaChannel) || (hasRights && manageRule)
            return hasRight
        } else {
            if (mediaChannel != null) {
                val config = mediaChannel.mediaConfig
                // For isNonePass channels, lc only checks the channel property. Other projects
                // with VAS opened need the meltaLix extension before LAN download or VAS rights
                // count.
                if (config != null && config.isNonePass) {
                    if (projectName.name == "lc") { // lc
                        return mediaChannel.channelRefSet.hasProperty("cm_downloadSDCardVideo")
                    } else {
                        if (ChannelNavigator.getInstance().isVasOpened(mediaChannel.productId, mediaChannel.deviceId, "${mediaChannel.channelId}")) {
                            return if (!mediaChannel.hasDevExtStrategy("meltaLix")) {
                                false
                            } else {
                                isLanDownloadAllowed(mediaChannel) || ChannelNavigator.getInstance().hasVasRights(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId)
                            }
                        } else {
                            return isLanDownloadAllowed(mediaChannel)
                        }
                    }
                }
            }
        }
        // Reached by non-ibms projects whose channel is not isNonePass, and by a null channel. A
        // null channel passes, and otherwise any middle jump blocks access.
        return mediaChannel == null || !mediaChannel.hasMiddleJump() //默认
    }

    /**
     * 配置开关开启且允许使用该录像
     */
    fun isCalreRioEnabled(mediaChannel: MediaChannel?, recordInfo: RecordInfo?): Boolean {
        // The config switch is checked first, and canUseCalreRio runs only when it is on.
        return LocalConfig.getProvider().isLiveSupported && canUseCalreRio(mediaChannel, recordInfo)
    }

    /**
     * 保存密码
     */
    fun savePassword(pid: String, did: String, password: String) {
        // The password is signed with the app version and the device id, and only the signed value
        // is stored, under the device id.
        val encodeAuthCode = AuthUtils.signHmac(LocalConfig.getProvider().appVersion, password, did)
        val navigator: DeviceNavigator = AccountChecker.getNavigator()
        navigator.savePassword(did, encodeAuthCode)
    }

    /**
     * Either the channel's own refs or the device-level refs can allow LAN download. Missing
     * device info is read as an empty ref string.
     */
    private fun isLanDownloadAllowed(mediaChannel: MediaChannel) = mediaChannel.channelRefSet.hasLocalRecordLanDownload()
            || ChannelRefs((BasicInfoCacheManager.getBasicDevice(mediaChannel.productId, mediaChannel.deviceId)?.deviceRefs ?: "")).hasProperty("std_loaclRecordLanDownload")

    private fun isLocalRecordAllowed(mediaChannel: MediaChannel?): Boolean {
        if (mediaChannel == null) {
            return false
        }
        // Disabled rules skip the localVideoRecord check, but LAN download permission is required
        // in every case.
        return (!mediaChannel.rules.isEnabled || mediaChannel.rules.hasRule("localVideoRecord")) && isLanDownloadAllowed(mediaChannel)
    }
}
