/*
 * Bridges file, record and download requests onto shared managers and helpers, keeping no state of
 * its own, so each call reaches FileManagerUtils, FileCacheUtils, FileRecordUtils or FileMover
 * directly. Most methods forward their arguments unchanged; real logic sits in openFile,
 * getPhotoPath and the two download entry points. A download request goes from RNDownloadInfo to a
 * channel UUID, then to a MediaChannel looked up in ChannelCache, then through fillRecordInfo into
 * a RecordInfo, then into tasks built by RecordDownloadTaskFactory and queued on DownloadService.
 * A download only proceeds when its channel is already cached.
 */
package file.rn.bridge

import download.DownloadService
import fileutil.FileMover
import player.RecordPlayer
import log.MediaLogger as LoggerHolder
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.cache.download.RecordDownloadTaskFactory
import app.channel.cache.ChannelCache
import app.device4.PasswordManager
import app.filebrowser.FileTransfer
import media.MediaChannel
import com.android.lc.download.api.entity.LCDownLoadMethod
import com.android.lc.download.api.entity.LCDownloadTask
import com.android.lc.download.api.entity.TaskSourceFrom
import com.android.lc.file.entity.FileTypeEnum
import com.android.lc.file.entity.MyFile
import com.android.lc.download.api.entity.LCDownLoadMethod as RNDownloadMethod
import com.google.gson.Gson
import com.lc.base.permissions.PermissionCallback
import com.lc.base.permissions.PermissionRequest as PermissionCheckCallback
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.entity.IOTDevInfo
import com.mm.adnroid.biz.mine.file.utils.FileCacheUtils
import com.mm.adnroid.biz.mine.file.utils.FileManagerUtils
import com.mm.adnroid.biz.mine.file.utils.FileRecordUtils
import com.mm.android.lc.download.entity.RNDownloadInfo
import com.mm.android.mediabizapi.bean.BindDeviceInfo
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.recordplay.SingleRecordPlayType
import java.io.File

class RnFileServiceImpl: FileTransfer{

    /**
     * Empty: no setup is needed because every other method reaches its manager through a static
     * accessor on each call.
     */
    override fun init(context: Context?) {
    }

    /**
     * Pause and cancel act on whatever transfer FileManagerUtils' manager is tracking; nothing
     * here picks a particular transfer.
     */
    override fun pauseTransfer() {
        FileManagerUtils.manager().pauseTransfer()
    }

    override fun cancelTransfer() {
        FileManagerUtils.manager().cancelTransfer()
    }

    /**
     * The path and status getters read FileCacheUtils' manager on every call, so a change there
     * shows up straight away.
     */
    override fun getCachePath(): String {
        return FileCacheUtils.manager().cachePath
    }

    override fun getLocalPath(): String {
        return FileCacheUtils.manager().localPath
    }

    override fun getTransferStatus(): String {
        return FileCacheUtils.manager().transferStatus
    }

    override fun getDownloadKey(): String {
        return FileCacheUtils.manager().getDownloadKey()
    }

    override fun getRootPath(): String {
        return FileCacheUtils.manager().rootPath
    }

    override fun getAvatarDir(): String {
        return FileCacheUtils.manager().avatarDir
    }

    /**
     * Creates the avatar directory if it is absent and returns a fixed file name inside it, so
     * every call yields the same path.
     */
    override fun getPhotoPath(): String {
        val dir = java.io.File(getAvatarDir())
        dir.mkdirs()
        return java.io.File(dir, "avatar_photo.jpg").path
    }

    /**
     * Unlike createMyFile, this also passes fileAlias and windowRadio, and it uses
     * FileRecordUtils.createFileEntry rather than createMyFile.
     */
    override fun getMyFileElement(
        pid: String?,
        did: String?,
        cid: String?,
        filePath: String?,
        fileType: Int,
        duration: Int,
        pairKey: String?,
        multiView: Int,
        deviceType: Int,
        channelName: String?,
        comeFrom: String?,
        fileAlias: String?,
        windowRadio: Double,
    ): MyFile {
        return FileRecordUtils.createFileEntry(
            pid,
            did,
            cid,
            filePath,
            fileType,
            duration,
            pairKey,
            multiView,
            deviceType,
            channelName,
            comeFrom,
            fileAlias,
            windowRadio,
        )
    }

    override fun createMyFile(
        pid: String?,
        did: String?,
        cid: String?,
        filePath: String?,
        fileType: Int,
        duration: Int,
        pairKey: String?,
        multiView: Int,
        deviceType: Int,
        channelName: String?,
        comeFrom: String?,
    ): MyFile {
       return FileRecordUtils.createMyFile(
           pid,
           did,
           cid,
           filePath,
           fileType,
           duration,
           pairKey,
           multiView,
           deviceType,
           channelName,
           comeFrom,
       )
    }

    override fun getFileUrl(deviceId: String, channelIndex: String): String {
        return FileManagerUtils.manager().getFileUrl(deviceId, channelIndex)
    }

    override fun getPlayUrl(deviceId: String, channelIndex: String): String {
        return FileManagerUtils.manager().getPlayUrl(deviceId, channelIndex)
    }

    override fun getPreviewUrl(deviceId: String, channelIndex: String): String {
        return FileManagerUtils.manager().getPreviewUrl(deviceId, channelIndex)
    }

    override fun moveFile(file: File?, filePath: String) {
        FileMover.moveFile(file, filePath)
    }

    /**
     * buildPlaybackUrl and buildRecordUrl forward the same three arguments to
     * FileRecordUtils.buildRecordUrl; they differ only in whether comeFrom may be null.
     */
    override fun buildPlaybackUrl(
        channelId: String?,
        comeFrom: String?,
        dataTime: Long
    ): String {
        return FileRecordUtils.buildRecordUrl(channelId, comeFrom, dataTime)
    }

    override fun buildRecordUrl(
        channelId: String?,
        comeFrom: String,
        dataTime: Long
    ): String {
        return FileRecordUtils.buildRecordUrl(channelId, comeFrom, dataTime)
    }

    override fun buildChannelUrl(deviceId: String?, channelId: String?, comeFrom: String?): String {
        return FileRecordUtils.buildChannelUrl(deviceId, channelId, comeFrom)
    }

    /**
     * Same inputs as buildChannelUrl, plus a start time that is handed to
     * FileRecordUtils.getChannelUrl.
     */
    override fun getChannelUrl(
        deviceId: String?,
        channelId: String?,
        comeFrom: String?,
        startTime: Long
    ): String {
        return FileRecordUtils.getChannelUrl(deviceId, channelId, comeFrom, startTime)
    }

    /**
     * Video files go to RecordPlayer as local record playback; every other collect type is opened
     * by FileManagerUtils' manager.
     */
    override fun openFile(activity: FragmentActivity, file: MyFile) {
        if (file.collectType == FileTypeEnum.FILE_TYPE_VIDEO.fileType) {
            val fileMaps = ArrayList<MyFile>()
            fileMaps.add(file)
            // Associated files are appended after the main file, so the file that was opened is
            // first in the JSON list the player receives.
            file.associationFile?.let {
                fileMaps.addAll(it)
            }

            if (fileMaps.isNotEmpty()) {
                // The player takes the records as one JSON string, so the whole MyFile list is
                // serialised with Gson before the call.
                val recordJson = Gson().toJson(fileMaps)
                RecordPlayer.instance()
                    .playRecord(activity, recordJson, SingleRecordPlayType.localFileRecordPlay)
            }
        } else {
            FileManagerUtils.manager().openFile(activity, file)
        }
    }

    override fun uploadFiles(activity: FragmentActivity, fileList: List<MyFile?>?, extendType: String?) {
        FileManagerUtils.manager().upload(activity, fileList, extendType)
    }

    override fun requestPermission(
        activity: FragmentActivity,
        permission: PermissionCallback
    ) {
        FileRecordUtils.requestPermission(activity, permission)
    }

    override fun checkPermission(
        activity: FragmentActivity,
        permission: PermissionCheckCallback
    ) {
        FileRecordUtils.checkPermission(activity, permission)
    }

    override fun queryRecordCount(
        productId: String?,
        deviceId: String?,
        channelId: String?,
        deviceType: Int
    ): Int {
        // Records are counted per channel UUID, so the three ids are first combined the same way
        // the download methods combine them.
        val channel = BasicDeviceHelper.getChannelUUID(productId, deviceId, channelId)
        return FileRecordUtils.queryRecordCount(channel, deviceType)
    }

    override fun getRecordUrls(deviceId: String?, channelId: String?, comeFrom: String, startTime: Long): Array<String> {
        return FileRecordUtils.getRecordUrls(deviceId, channelId, comeFrom, startTime)
    }


    /**
     * 用下载信息填充录像信息，并计算播放密码
     */
    private fun fillRecordInfo(record: RecordInfo, recordInfo: RNDownloadInfo, channel: MediaChannel) {
        record.recordId = recordInfo.recordId
        record.productId = recordInfo.productId
        record.deviceSnCode = recordInfo.deviceId
        record.channelId = recordInfo.channelId
        // channelIndex is filled from channelId too, and the password step below parses it back as
        // a number.
        record.channelIndex = recordInfo.channelId
        record.startTime = recordInfo.recordStartTime
        record.endTime = recordInfo.recordEndTime
        record.encryptMode = recordInfo.recordEncryptMode
        record.encryptSecret = recordInfo.recordEncryptSecret
        record.cloudUrl = recordInfo.recordCloudUrl
        record.backgroudThumbUrl = recordInfo.recordThumbUrl
        record.region = recordInfo.recordRegion
        record.setRecordEventType(recordInfo.recordEventType)
        record.size = recordInfo.recordTotalSize
        record.pairKey = recordInfo.recordPairKey
        record.fileType = recordInfo.recordFileType
        record.streamType = recordInfo.recordStreamType
        record.setFileName(recordInfo.recordFileName)
        record.recordPath = recordInfo.m3uPath
        record.userId = recordInfo.uid
        record.ak = recordInfo.ak
        record.streamAddr = recordInfo.streamAddr
        record.fileToken = recordInfo.fileToken
        record.expireTime = recordInfo.expireTime

        // Bind info is attached only for records that carry a bound device id; otherwise
        // bindDeviceInfo keeps whatever RecordInfo starts with.
        if (recordInfo.bindDid.isNotEmpty()) {
            record.bindDeviceInfo = BindDeviceInfo(
                recordInfo.bindDid,
                recordInfo.bindPid,
                recordInfo.bindCid
            )
        }

        // Non-numeric or empty ids fall back to 0; for example "3" gives 3, while "" or "abc"
        // gives 0.
        val nChannelNum = record.channelIndex.toIntOrNull() ?: 0
        // The device password comes from the channel's media config, so the channel passed in,
        // which may be a parent channel, decides the password.
        val password = PlaySourceFactory.resolveDevicePassword(channel.mediaConfig, recordInfo.deviceId)
        // cloudKey reads record.encryptMode and record.encryptSecret, so it must run after those
        // fields are copied above.
        val realPlayPsw = PasswordManager.cloudKeyApi().cloudKey(recordInfo.productId, recordInfo.deviceId, nChannelNum,
            channel.mediaConfig.streamEncryModel, record.encryptMode, password, record.encryptSecret)
        record.password = realPlayPsw
    }

    /**
     * 提交单条云录像下载任务
     */
    override fun startDownload(downloadInfo: RNDownloadInfo): Boolean {
        // Builds the UUID from the record's own ids only; unlike hasPendingDownloads, there is no
        // bound-device or parent lookup here.
        val channelUUID = BasicDeviceHelper.getChannelUUID(downloadInfo.productId, downloadInfo.deviceId, downloadInfo.channelId)
        val channel = ChannelCache.getChannel(channelUUID)
        val logger = LoggerHolder.logger
        logger.debug("startDownload-> mediaChannel is null: ${channel == null}")
        // With no cached channel nothing is queued and false tells the caller the download did not
        // start.
        if (channel == null) {
            return false
        }
        val downloadRequestInfo = RecordInfo()
        fillRecordInfo(downloadRequestInfo, downloadInfo, channel)
        // Always builds a cloud task with the DownloadCalreRioFile method, whatever
        // downloadInfo.downloadMethod says, and the multi-view count comes from the cached
        // channel.
        val downloadTask = RecordDownloadTaskFactory.createCloudTask(
            downloadRequestInfo, channel.channelSet.getMultiViewCount(), channelUUID, TaskSourceFrom.SOURCE_RN_VIEW.source,
            LCDownLoadMethod.DownloadCalreRioFile.method, downloadInfo.showDownLoadList, downloadInfo.businessType)
        logger.debug("startDownload-> downloadTask: $downloadTask")
        // Returns true once the single task is handed to DownloadService; the outcome of the
        // download itself is not reported here.
        DownloadService.instance().addTasks(listOf(downloadTask))
        return true
    }

    /**
     * 为列表中的每条记录创建下载任务并提交
     */
    override fun hasPendingDownloads(
        downloadList: List<RNDownloadInfo>
    ): Boolean {
        // 1. 检查列表是否为空
        if (downloadList.isEmpty()) {
            // An empty list queues nothing and returns false.
            return false
        }

        val downloadTaskList = mutableListOf<LCDownloadTask>()

        // 2. 遍历处理每个 record
        for (record in downloadList) {
            // A record counts as bound to another device when bindDid is non-empty; its channel is
            // then looked up by the bind ids first.
            val isPrivateChannel = record.bindDid.isNotEmpty()

            // 先通过 channelId 获取 channel
            var channelUUID: String = if (isPrivateChannel) {
                // bindCid is turned into a string so it fits the same UUID helper the other ids
                // use.
                BasicDeviceHelper.getChannelUUID(record.bindPid, record.bindDid, record.bindCid.toString())
            } else {
                BasicDeviceHelper.getChannelUUID(record.productId, record.deviceId, record.channelId)
            }

            var channel = ChannelCache.getChannel(channelUUID)

            LoggerHolder.logger.debug("startDownload-> mediaChannel is null: ${channel == null}")

            var parentChannel: MediaChannel? = null

            // Lookup order: the bound channel first, then, for bound records only, the record's
            // own device channel as a parent.
            if (channel == null) {
                // Returning here skips the addTasks call at the end, so tasks built for earlier
                // records are dropped too; with three records where the second fails, none are
                // queued.
                if (!isPrivateChannel) {
                    // 本体没有，返回 false
                    return false
                }

                // 使用父通道 deviceId 查询
                channelUUID = BasicDeviceHelper.getChannelUUID(record.productId, record.deviceId, record.channelId)
                channel = ChannelCache.getChannel(channelUUID)

                LoggerHolder.logger.debug("startDownload-> Father mediaChannel is null: ${channel == null}")

                if (channel == null) {
                    // The same all-or-nothing rule applies when the parent channel is missing as
                    // well.
                    return false
                }
                // A non-null parentChannel marks the fallback case, and it changes what is passed
                // to the task factory below.
                parentChannel = channel
            }

            val downloadRequestInfo = RecordInfo()
            fillRecordInfo(downloadRequestInfo, record, channel)

            // Cloud downloads set isCloud, the two LAN methods attach the P2P address and port,
            // and any other method value sets neither.
            when (record.downloadMethod) {
                RNDownloadMethod.DownloadCalreRioFile.method -> {
                    downloadRequestInfo.isCloud = true
                }
                RNDownloadMethod.DownloadDeviceRecordByFileNameInLan.method,
                RNDownloadMethod.DownloadDeviceRecordByTimeInLan.method -> {
                    downloadRequestInfo.iotDevInfo = IOTDevInfo(
                        record.p2pIpAddress,
                        record.p2pIpPort,
                    )
                }
            }
            // 使用父通道时不传入通道
            val downloadTasks = RecordDownloadTaskFactory.createTasksFromRecords(
                channelUUID, listOf(downloadRequestInfo), if (parentChannel == null) channel else null, TaskSourceFrom.SOURCE_RN_VIEW.source, channel.channelSet.getMultiViewCount(), record.businessType)
            // Tasks are only gathered inside the loop, so nothing is queued until every record has
            // found a channel.
            downloadTaskList.addAll(downloadTasks)
        }

        // 3. 添加录像下载任务
        DownloadService.instance().addTasks(downloadTaskList)
        // True means all records had a channel and their tasks were handed over, even if the
        // factory produced no tasks for some of them.
        return true
    }
}
