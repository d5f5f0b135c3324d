/*
 * Turns RecordInfo playback records into LCDownloadTask objects for either cloud-stored or
 * device-stored footage. createTasksFromRecords and createTasksWithPassword walk the record list
 * in order and pick a download method for each record. Cloud records go to buildTask, directly or
 * through createCloudTask; device records go to createLocalTask. Both builders copy record fields
 * into a new task, get save paths from FileManagerHolder and a device type from resolveDeviceType,
 * then call applyChannelInfo last to attach a LCDownLoadChannelInfo built from the media channel
 * or from ChannelCache. createTasksWithPassword afterwards overwrites each task's password with
 * the caller's string.
 */
package app.cache.download

import android.text.TextUtils
import bind.BindDeviceSettings
import binding.isBindDevice
import app.channel.cache.ChannelCache
import com.android.lc.download.api.entity.LCDownLoadChannelInfo
import com.android.lc.download.api.entity.LCDownLoadMethod
import com.android.lc.download.api.entity.LCDownloadTask
import com.android.lc.file.entity.FileSourceEnum
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lcsdk.Data.CloudExtraInfo
import com.lc.lib.entity.IOTDevInfo
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymodule.utils.hasFishEye
import com.mm.lc.baseplaymodule.utils.isNvrEncryptKeyOne
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import extensions.isTrue
import app.mine.filemanager.FileManagerHolder
import media.MediaChannel
import app.device4.PasswordManager
import app.recordbase.RecordBaseKeys
import util.FileNameValidator

/**
 * Has no fields of its own; every function works only from its arguments and the shared
 * FileManagerHolder, ChannelCache and PasswordManager instances.
 */
object RecordDownloadTaskFactory {

    /**
     * 创建云存储下载任务
     */
    @JvmStatic
    fun createCloudTask(
        recordInfo: RecordInfo,
        multiNum: Int, // 多窗口个数
        channelUUID: String,
        taskComeFrom: Int,
        downloadMethod: Int,
        showDownLoadList: Int = 0,
        businessType: Int = 0
    ): LCDownloadTask {
        // Passes no media channel, so buildTask keeps recordInfo.password as the task password,
        // and applyChannelInfo has to find the channel in ChannelCache using the record's own
        // identifiers.
        return buildTask(
            recordInfo = recordInfo,
            mediaChannel = null,
            multiNum = multiNum,
            channelUUID = channelUUID,
            taskComeFrom = taskComeFrom,
            downloadMethod = downloadMethod,
            showDownLoadList = showDownLoadList,
            businessType = businessType
        )
    }

    /**
     * 创建设备存储下载任务
     */
    private fun createLocalTask(
        recordInfo: RecordInfo,
        mediaChannel: MediaChannel?,
        multiNum: Int, // 多窗口个数
        channelUUID: String,
        taskComeFrom: Int,
        downloadMethod: Int,
        iotDevInfo: IOTDevInfo? = null,// 局域网回放信息
        showDownLoadList: Int = 0,
    ): LCDownloadTask {
        // Local-source paths are keyed by serial, channel index and start time, with a null serial
        // or channel index sent as an empty string. The result is read at index 0 and 1 below, so
        // it must hold at least two entries or building the task throws.
        val recordUrls =
            FileManagerHolder.getInstance().getRecordUrls(
                recordInfo.deviceSnCode ?: "",
                recordInfo.channelIndex ?: "",
                FileSourceEnum.SOURCE_LOCAL.source,
                recordInfo.startTime,
            )

        return LCDownloadTask().apply {
            this.downloadId = recordInfo.recordId ?: ""
            this.productId = recordInfo.productId ?: ""
            this.deviceId = recordInfo.deviceSnCode ?: ""
            this.channelId = recordInfo.channelIndex ?: ""
            this.channelUUID = channelUUID
            this.channelName = recordInfo.channelName ?: ""
            this.downloadMethod = downloadMethod
            this.showDownLoadList = showDownLoadList
            this.downloadPairKey = recordInfo.pairKey ?: ""
            this.recordPassword = recordInfo.password ?: ""
            this.recordEventType = recordInfo.eventType.name
            this.recordRegion = recordInfo.region ?: ""
            this.recordCloudUrl = recordInfo.cloudUrl ?: ""
            this.recordThumbUrl = recordInfo.backgroudThumbUrl ?: ""
            this.recordStartTime = recordInfo.startTime
            this.recordEndTime = recordInfo.endTime
            // The time span divided by 1000, so a start of 10000 and an end of 70000 give 60.
            this.recordTotalTime = (recordInfo.endTime - recordInfo.startTime) / 1000
            // A record deviceType that is blank or not numeric parses to 0, which makes
            // resolveDeviceType look the type up from the cached channel for channelUUID.
            this.deviceType = resolveDeviceType(channelUUID, recordInfo.deviceType.toIntOrNull() ?: 0)
            this.deviceMultiView = multiNum
            this.loginSuccessHandle = recordInfo.loginSuccessHandle
            this.recordStreamType = recordInfo.streamType ?: ""
            // Prefers a non-empty ipv4 over ipv6 and falls back to an empty string. A missing
            // iotDevInfo also gives an empty string.
            this.p2pIpAddress = iotDevInfo?.let {
                if (!TextUtils.isEmpty(it.ipv4)) {
                    it.ipv4
                } else if (!TextUtils.isEmpty(it.ipv6)) {
                    it.ipv6
                } else {
                    ""
                }
            } ?: ""
            // Port 0 means no LAN info was given; this holds for every NetSDK task, because those
            // are built without iotDevInfo.
            this.p2pIpPort = iotDevInfo?.devRtsp ?: 0

            // 存储路径
            this.saveFilePath = recordUrls[0]
            this.saveFileThumbPath = recordUrls[1]
            // The file name is built only from channel index, source and start time, without the
            // serial that getRecordUrls also received.
            this.saveFileName = FileManagerHolder.getInstance().buildRecordUrl(
                recordInfo.channelIndex ?: "",
                FileSourceEnum.SOURCE_LOCAL.source,
                recordInfo.startTime,
            )

            val kRecordTotalSize = recordInfo.size
            this.fileTotalSize = kRecordTotalSize

            //任务来源
            this.taskComeFrom = taskComeFrom
            this.recordFileName = recordInfo.fileName ?: ""

            // Stays empty unless a media channel is given. The recordPassword copied from
            // recordInfo.password above is replaced only inside the block below.
            var mPassword = ""

            // 密码
            mediaChannel?.let { mediaChannel ->
                if (recordInfo.isBindDevice) {
                    // For a bound record whose channel passes isNvrEncryptKeyOne, the password
                    // comes from the channel's deviceStatus media config and the record serial. A
                    // missing deviceStatus or mediaConfig yields an empty password.
                    mPassword = if (mediaChannel.isNvrEncryptKeyOne()) {
                        mediaChannel.deviceStatus?.mediaConfig?.let { mediaConfig ->
                            PlaySourceFactory.resolveDevicePassword(
                                mediaConfig,
                                recordInfo.deviceSnCode
                            )
                        } ?: ""
                    } else {
                        val mediaConfig = mediaChannel.mediaConfig
                        // In this branch the bound record's bindDid, or an empty string, is the
                        // second argument to resolveDevicePassword, where the other branches pass
                        // the serial.
                        val subDevicePassword = recordInfo.bindDeviceInfo?.bindDid ?: ""

                        PlaySourceFactory.resolveDevicePassword(mediaConfig, subDevicePassword)
                    }
                } else {
                    // A TCM-capable media config resolves the password from the config and serial.
                    // Other configs go through PasswordManager.deviceKey.
                    if (mediaChannel.mediaConfig.isSupportTCM) {

                        mPassword = PlaySourceFactory.resolveDevicePassword(
                            mediaChannel.mediaConfig,
                            recordInfo.deviceSnCode
                        )
                    } else {

                        // A channel index that is not numeric is sent as 0; the channel's
                        // streamEncryModel is passed along with product, serial and index.
                        mPassword = PasswordManager.getInstance().deviceKey(
                            recordInfo.productId,
                            recordInfo.deviceSnCode,
                            recordInfo.channelIndex.toIntOrNull() ?: 0,
                            mediaChannel.mediaConfig.streamEncryModel
                        )
                    }
                }

                this.recordPassword = mPassword

            }

            // Runs after every field above is set. businessType is left at its default of 0 here,
            // so local tasks never get cloudExtraInfo.
            this.applyChannelInfo(channelUUID, recordInfo, ipcMediaChannel = mediaChannel)
        }
    }

    /**
     * A positive deviceType is returned unchanged. Otherwise the code derives one from the cached
     * channel: multi-camera with hasMiddleJump gives 3, multi-camera without it gives 2, full
     * screen without fisheye gives 1, fisheye gives 4, and anything else, including a channel
     * missing from the cache, gives 0.
     */
    private fun resolveDeviceType(signKey: String, deviceType: Int): Int {
        if (deviceType > 0) return deviceType
        val channel = ChannelCache.getChannel(signKey)
        return when {
            // This check comes first, so a multi-camera channel that also has fisheye still gets 2
            // or 3, never 4.
            channel?.channelSet?.isMultiCamera() == true -> {
                if (channel.hasMiddleJump) {
                    3
                } else {
                    2
                }
            }

            // A full-screen channel that has fisheye skips this case and falls to the next one,
            // giving 4.
            channel?.isFullScreenMode == true && channel.hasFishEye().not() -> 1
            channel?.hasFishEye() == true -> 4
            else -> 0
        }
    }

    /**
     * Builds a fresh LCDownLoadChannelInfo and assigns it to the task as its final step. Along the
     * way it also sets deviceWindowRadio, deviceSupportTls and downloadFileType on the task when a
     * media config can be found.
     */
    private fun LCDownloadTask.applyChannelInfo(
        channelUUID: String,
        recordInfo: RecordInfo,
        businessType: Int = 0,
        ipcMediaChannel: MediaChannel?
    ) {
        // A passed channel wins. Without one, a bound record uses the sub-channel UUID made from
        // bindPid, bindDid and bindCid (bindCid defaults to 0), and any other record uses its own
        // product, serial and channel index. Either lookup may return null.
        val mediaChannel = ipcMediaChannel ?: if (recordInfo.isBindDevice) {
            val pid = recordInfo.bindDeviceInfo?.bindPid
            val did = recordInfo.bindDeviceInfo?.bindDid
            val cid = recordInfo.bindDeviceInfo?.bindCid ?: 0
            val subChannelUUID = BasicDeviceHelper.getChannelUUID(pid, did, cid.toString())

            ChannelCache.getChannel(subChannelUUID)
        } else {
            ChannelCache.getChannel(
                BasicDeviceHelper.getChannelUUID(
                    recordInfo.productId,
                    recordInfo.deviceSnCode,
                    recordInfo.channelIndex
                )
            )
        }

        // Bound records prefer the deviceStatus media config over the channel's own. If no channel
        // was found, a bound record falls back to the media config of the channel keyed by its own
        // product, serial and index, and any other record ends with null.
        val mediaConfig =
            mediaChannel?.let { channel -> if (recordInfo.isBindDevice) channel.deviceStatus?.mediaConfig ?: channel.mediaConfig else channel.mediaConfig }
                ?: run {
                    if (recordInfo.isBindDevice) {
                        ChannelCache.getChannel(
                            BasicDeviceHelper.getChannelUUID(
                                recordInfo.productId,
                                recordInfo.deviceSnCode,
                                recordInfo.channelIndex
                            )
                        )?.mediaConfig
                    } else
                        null
                }

        val channelInfo = LCDownLoadChannelInfo()
        // With no media config, channelInfo keeps its defaults, and deviceWindowRadio,
        // deviceSupportTls and downloadFileType are left as they were on the task.
        mediaConfig?.let { mediaConfig ->
            channelInfo.deviceAccount = mediaConfig.deviceAccount
            // Encryption mode is 3 for TCM-capable configs and 1 otherwise.
            channelInfo.encryptMode = if (mediaConfig.isSupportTCM) 3 else 1
            channelInfo.supportPlaybackHttp = mediaConfig.isSupportPlaybackHttp
            channelInfo.streamUrlV4 = mediaConfig.streamUrlV4
            // The frame ratio is copied only when a channel object exists. A config reached
            // through the fallback lookup has none here, so the ratio is not set.
            mediaChannel?.let { this.deviceWindowRadio = it.frameRatio }
            this.deviceSupportTls = if (mediaConfig.tls) 1 else 0
            this.downloadFileType = recordInfo.fileType
        }

        // Only businessType 1 attaches cloudExtraInfo. buildTask forwards its businessType, while
        // createLocalTask always leaves it at 0.
        if (businessType == 1) {
            val cloudAllKey = PasswordManager.getInstance()
                .cloudAllKey(
                    recordInfo.productId,
                    recordInfo.deviceSnCode,
                    recordInfo.channelIndex.toIntOrNull() ?: 0
                )

            val key1 = PasswordManager.getInstance()
                .deviceKey(recordInfo.productId, recordInfo.deviceSnCode,
                    recordInfo.channelIndex.toIntOrNull() ?: 0)

            val key2 = PasswordManager.getInstance()
                .devicePassword(recordInfo.productId, recordInfo.deviceSnCode,
                    recordInfo.channelIndex.toIntOrNull() ?: 0)

            // The keys keep their order: all cloud keys, then the device key, then the device
            // password, with blank entries dropped. For example, cloud keys ["a", ""] with key1
            // "k" and an empty key2 give ["a", "k"].
            val keys = mutableListOf<String>().apply {
                addAll(cloudAllKey)
                add(key1)
                add(key2)
            }.filter { it.isNotBlank() }.toList()

            channelInfo.cloudExtraInfo =
                CloudExtraInfo(keys, businessType, cloudUrl = recordInfo.cloudUrl, userId = recordInfo.userId,
                    ak = recordInfo.ak, streamAddr = recordInfo.streamAddr, fileToken = recordInfo.fileToken,
                    expireTime = recordInfo.expireTime)
        }

        if (recordInfo.isBindDevice) {
            val bindMode = if (recordInfo.isBindDevice) {
                // Mode 2 is chosen when the channel passes isNvrEncryptKeyOne, and also when there
                // is no channel, because a null result is not equal to false. Mode 1 is chosen
                // only when the check is definitely false.
                if (mediaChannel?.isNvrEncryptKeyOne()?.isTrue() != false) {
                    2
                } else {
                    1
                }
            } else {
                -1
            }

            // Missing bind fields default to an empty did and pid and a cid of 0.
            channelInfo.bindDeviceInfo = BindDeviceSettings(
                recordInfo.bindDeviceInfo.bindDid ?: "",
                recordInfo.bindDeviceInfo.bindCid ?: 0,
                recordInfo.bindDeviceInfo.bindPid ?: "",
                bindMode
            )

        }

        // Replaces any channelInfo the task already held, so this call must come after anything
        // else that fills channelInfo.
        this.channelInfo = channelInfo
    }


    /**
     * **recordInfo** 任务信息
     * **multiNum** 多窗口个数
     */
    fun buildTask(
        recordInfo: RecordInfo,
        mediaChannel: MediaChannel? = null,

        multiNum: Int, // 多窗口个数
        channelUUID: String,
        taskComeFrom: Int,
        downloadMethod: Int,
        showDownLoadList: Int = 0,
        businessType: Int = 0
    ): LCDownloadTask {
        // Same path lookup as createLocalTask but for the cloud source, with the same requirement
        // of at least two entries in the result.
        val recordUrls =
            FileManagerHolder.getInstance().getRecordUrls(
                recordInfo.deviceSnCode ?: "",
                recordInfo.channelIndex ?: "",
                FileSourceEnum.SOURCE_CLOUD.source,
                recordInfo.startTime,
            )

        return LCDownloadTask().apply {
            this.downloadId = recordInfo.recordId ?: ""
            this.productId = recordInfo.productId ?: ""
            this.deviceId = recordInfo.deviceSnCode ?: ""
            this.channelId = recordInfo.channelIndex ?: ""
            this.channelUUID = channelUUID
            this.channelName = recordInfo.channelName ?: ""
            this.downloadMethod = downloadMethod
            this.showDownLoadList = showDownLoadList
            this.downloadPairKey = recordInfo.pairKey ?: ""
            this.recordPassword = recordInfo.password ?: ""
            this.recordEventType = recordInfo.eventType.name
            this.recordRegion = recordInfo.region ?: ""
            this.recordCloudUrl = recordInfo.cloudUrl ?: ""
            this.recordThumbUrl = recordInfo.backgroudThumbUrl ?: ""
            this.recordStartTime = recordInfo.startTime
            this.recordEndTime = recordInfo.endTime
            // For the image method the record size is stored as the total time; every other method
            // gets the time span divided by 1000.
            this.recordTotalTime = if (downloadMethod == LCDownLoadMethod.DownloadCalreRioImage.getMethod()) {
                recordInfo.size
            } else {
                (recordInfo.endTime - recordInfo.startTime) / 1000
            }
            this.deviceType = resolveDeviceType(channelUUID, recordInfo.deviceType.toIntOrNull() ?: 0)
            this.deviceMultiView = multiNum

            // 存储路径
            this.saveFilePath = recordUrls[0]
            this.saveFileThumbPath = recordUrls[1]
            this.saveFileName = FileManagerHolder.getInstance().buildRecordUrl(
                recordInfo.channelIndex ?: "",
                FileSourceEnum.SOURCE_CLOUD.source,
                recordInfo.startTime,
            )

            val kRecordTotalSize = recordInfo.size
            this.fileTotalSize = kRecordTotalSize

            //任务来源
            this.taskComeFrom = taskComeFrom

            // With a channel, the password from recordInfo is replaced by
            // PasswordManager.cloudKey. That call combines the stream encryption model, the
            // record's encryptMode and encryptSecret, and the device password resolved from the
            // channel config and serial.
            mediaChannel?.let { mediaChannel ->
                this.recordPassword = PasswordManager.getInstance().cloudKey(
                    recordInfo.productId,
                    recordInfo.deviceSnCode,
                    recordInfo.channelIndex.toIntOrNull() ?: 0,
                    mediaChannel.mediaConfig.streamEncryModel,
                    recordInfo.encryptMode,
                    PlaySourceFactory.resolveDevicePassword(
                        mediaChannel.mediaConfig,
                        recordInfo.deviceSnCode
                    ),
                    recordInfo.encryptSecret
                )
            }

            // Forwards businessType, so cloud tasks with businessType 1 get cloudExtraInfo with
            // the combined key list.
            this.applyChannelInfo(channelUUID, recordInfo, businessType, mediaChannel)

        }
    }

    /**
     * @param records List<RecordInfo> 任务信息
     * @param mediaChannel MediaChannel? 用于密码
     * @param multiNum 多窗口个数
     */
    @JvmStatic
    fun createTasksFromRecords(
        uuid: String,
        records: List<RecordInfo>,
        mediaChannel: MediaChannel? = null,
        taskComeFrom: Int,
        multiNum: Int, // 多窗口个数
        businessType: Int
    ): List<LCDownloadTask> {
        // Yields one task per record, in input order; an empty record list gives an empty list.
        val list = mutableListOf<LCDownloadTask>()
        // Branch order decides the method. Cloud records are handled first, then records with a
        // positive loginSuccessHandle, then download by file name, and everything else downloads
        // by time.
        records.forEachIndexed { _, record ->
            if (record.isCloud) {
                //云存储录像
                val method = if (record.isCloudStroagePlay) {
                    LCDownLoadMethod.DownloadCloudDiskRecord.getMethod()
                } else {
                    // A cloud record that is not a cloud-storage play uses the image method only
                    // when recordInfoType equals "TYPE_CLOUD_IMAGE"; any other value uses the file
                    // method.
                    if (record.recordInfoType == "TYPE_CLOUD_IMAGE") {
                        LCDownLoadMethod.DownloadCalreRioImage.getMethod()
                    } else {
                        LCDownLoadMethod.DownloadCalreRioFile.getMethod()
                    }
                }
                val task = buildTask(record, mediaChannel, multiNum, uuid, taskComeFrom, method, businessType = businessType)
                RecordBaseKeys.recordBase.log("calreRio $task downloadMethod=${task.downloadMethod}")
                list.add(task)
            } else if (record.loginSuccessHandle > 0) {
                //设备存储录像netsdk录像
                val method = LCDownLoadMethod.DownloadDeviceRecordByNetSDK.getMethod()
                // Built without iotDevInfo, so the task's LAN address is empty and its port is 0
                // regardless of the record.
                val task = createLocalTask(record, mediaChannel, multiNum, uuid, taskComeFrom, method)
                RecordBaseKeys.recordBase.log("netsdk $task downloadMethod=${task.downloadMethod}")
                list.add(task)
            } else if (multiNum <= 1 && !FileNameValidator.isValidFileName(record.fileName)) {
                //按文件名字下载(不支持多窗口下载
                val method = if (record.iotDevInfo != null) {
                    // Reached only when multiNum is at most 1 and FileNameValidator returns false
                    // for the file name; with multiNum 2 the same record goes to the by-time
                    // branch. A non-null iotDevInfo selects the LAN variant, otherwise the MTS
                    // variant.
                    LCDownLoadMethod.DownloadDeviceRecordByFileNameInLan.getMethod()
                } else {
                    LCDownLoadMethod.DownloadDeviceRecordByFileNameInMTS.getMethod()
                }
                val task = createLocalTask(
                    record,
                    mediaChannel,
                    multiNum,
                    uuid,
                    taskComeFrom,
                    method,
                    iotDevInfo = record.iotDevInfo
                )
                RecordBaseKeys.recordBase.log("byFile $task downloadMethod=${task.downloadMethod}")
                list.add(task)
            } else {
                // 按时间下载
                val method = if (record.iotDevInfo != null) {
                    // Covers multi-window requests and names the validator accepts. LAN or MTS is
                    // chosen by whether iotDevInfo is present, as in the file-name branch.
                    LCDownLoadMethod.DownloadDeviceRecordByTimeInLan.getMethod()
                } else {
                    LCDownLoadMethod.DownloadDeviceRecordByTimeInMTS.getMethod()
                }
                val task = createLocalTask(
                    record,
                    mediaChannel,
                    multiNum,
                    uuid,
                    taskComeFrom,
                    method,
                    iotDevInfo = record.iotDevInfo
                )
                RecordBaseKeys.recordBase.log("byTime $task downloadMethod=${task.downloadMethod}")
                list.add(task)
            }
        }
        // Each task has already been logged with its method before being added.
        return list
    }

    /**
     * @param records List<RecordInfo> 任务信息
     * @param password String
     * @param multiNum 多窗口个数
     */
    @JvmStatic
    fun createTasksWithPassword(
        uuid: String,
        records: List<RecordInfo>,
        password: String,
        taskComeFrom: Int,
        multiNum: Int, // 多窗口个数
        businessType: Int
    ): List<LCDownloadTask> {
        // Uses the same branch order and method choice as createTasksFromRecords, but never passes
        // a media channel. Each task's password ends up as the given password string.
        val list = mutableListOf<LCDownloadTask>()
        records.forEachIndexed { _, record ->
            if (record.isCloud) {
                //云存储录像
                val method = if (record.isCloudStroagePlay) {
                    LCDownLoadMethod.DownloadCloudDiskRecord.getMethod()
                } else {
                    if (record.recordInfoType == "TYPE_CLOUD_IMAGE") {
                        LCDownLoadMethod.DownloadCalreRioImage.getMethod()
                    } else {
                        LCDownLoadMethod.DownloadCalreRioFile.getMethod()
                    }
                }
                // createCloudTask passes no channel, so cloudKey is skipped and applyChannelInfo
                // finds the channel through ChannelCache.
                val task =
                    createCloudTask(
                        record,
                        multiNum,
                        uuid,
                        taskComeFrom,
                        method,
                        businessType = businessType
                    )
                RecordBaseKeys.recordBase.log("calreRio $task downloadMethod=${task.downloadMethod}")
                // Logged first and assigned afterwards, so the log line shows the task before this
                // password is set.
                task.recordPassword = password
                list.add(task)
            } else if (record.loginSuccessHandle > 0) {

                val method = LCDownLoadMethod.DownloadDeviceRecordByNetSDK.getMethod()
                // With a null channel, createLocalTask skips its own password resolution, and the
                // password assigned below is the only one the task carries beyond
                // recordInfo.password.
                val task =
                    createLocalTask(record, null, multiNum, uuid, taskComeFrom, method)
                RecordBaseKeys.recordBase.log("netsdk $task downloadMethod=${task.downloadMethod}")
                task.recordPassword = password
                list.add(task)
            } else if (multiNum <= 1 && !FileNameValidator.isValidFileName(record.fileName)) {
                //按文件名字下载
                var method = if (record.iotDevInfo != null) {
                    LCDownLoadMethod.DownloadDeviceRecordByFileNameInLan.getMethod()
                } else {
                    LCDownLoadMethod.DownloadDeviceRecordByFileNameInMTS.getMethod()
                }
                val task =
                    createLocalTask(
                        record,
                        null,
                        multiNum,
                        uuid,
                        taskComeFrom,
                        method,
                        iotDevInfo = record.iotDevInfo
                    )
                RecordBaseKeys.recordBase.log("byFile $task downloadMethod=${task.downloadMethod}")
                // Assigned after createLocalTask, so it overrides both recordInfo.password and any
                // value set during the build.
                task.recordPassword = password

                list.add(task)
            } else {
                // 按时间下载
                val method = if (record.iotDevInfo != null) {
                    LCDownLoadMethod.DownloadDeviceRecordByTimeInLan.getMethod()
                } else {
                    LCDownLoadMethod.DownloadDeviceRecordByTimeInMTS.getMethod()
                }
                val task =
                    createLocalTask(
                        record,
                        null,
                        multiNum,
                        uuid,
                        taskComeFrom,
                        method,
                        iotDevInfo = record.iotDevInfo
                    )
                RecordBaseKeys.recordBase.log("byTime $task downloadMethod=${task.downloadMethod}")
                // Same override as the other branches; each returned task carries the caller's
                // password.
                task.recordPassword = password
                list.add(task)
            }
        }
        // The list matches the input record order one to one.
        return list
    }
}
