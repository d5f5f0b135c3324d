/*
 * Chooses which index in a PlayerSourceList the cloud playback uses, decides whether a recording
 * can be played from its file, and builds the RecordRemoteSource for a RecordInfo.
 * createRecordSource first resolves the record's own channel from ChannelCache and returns null if
 * it is not cached. It then branches on cloud versus device recordings. Device recordings are
 * split further into message records, package-duty records and flag-driven choices between
 * file-based and time-based playback, and isPlayableRecord settles the message-record case. Each
 * built source has the requested play speed applied before it is returned.
 */
package app.anim

import player.PlayerSourceList
import android.text.TextUtils
import app.channel.cache.ChannelCache
import app.host.AccountChecker
import app.media.MediaChannel
import com.lc.device.helper.BasicDeviceHelper
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.source.RecordRemoteSource
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymodule.utils.hasFlagProperty
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import bind.BindChecks

/**
 * PlayerSourceList扩展
 */
val PlayerSourceList.cloudSourceIndex: Int
    get() {
        // Returns -1 whenever the current source is not a cloud source, whatever the play mode.
        if (currentSource !is LCCloudSource) {
            return -1
        }
        val source = currentSource
        // Play modes 1, 2 and 3 are handled; any other mode falls through to the final return of
        // -1.
        when (getPlayMode()) {
            1 -> {
                val count = sources.size
                // With fewer than 3 sources, the first available index wins. For example, with 2
                // sources where index 0 is unavailable and index 1 is available, the result is 1;
                // if all are unavailable, the final -1 is returned.
                if (count < 3) {
                    var index = 0
                    while (index < count) {
                        if (!isSourceUnavailable(index)) {
                            return index
                        }
                        ++index
                    }
                } else {
                    // Starts at 0, and the last index whose cached channel is the main video
                    // overwrites it. For example, if indices 1 and 3 are main video, the result is
                    // 3; if none are, it stays 0.
                    var cloudIndex = 0
                    var index = 0
                    while (index < count) {
                        val tempSource = getSource(index)
                        if (tempSource != null) {
                            // signKey is used as the ChannelCache key, so sources with a null
                            // signKey or with no cached channel never match.
                            val tempChannel = tempSource.signKey?.let { ChannelCache.getChannel(it) }
                            if (tempChannel != null && tempChannel.channelSet?.isMainVideo == true) {
                                cloudIndex = index
                            }
                        }
                        ++index
                    }
                    // The chosen index is only returned if that source is available; otherwise the
                    // result is -1.
                    return if (isSourceUnavailable(cloudIndex)) -1 else cloudIndex
                }
            }
            2 -> {
                // Unlike mode 1, mode 2 performs no availability check, and it stays -1 when no
                // main-video channel is found.
                var cloudIndex = -1
                var i = 0
                val count = sources.size
                while (i < count) {
                    val tempSource = getSource(i)
                    if (tempSource != null) {
                        val tempChannel = tempSource.signKey?.let { ChannelCache.getChannel(it) }
                        if (tempChannel != null && tempChannel.channelSet?.isMainVideo == true) {
                            cloudIndex = i
                        }
                    }
                    ++i
                }
                return cloudIndex
            }
            // Mode 3 returns 0 without inspecting the sources at all.
            3 -> return 0
        }
        return -1
    }

/**
 * 通道远程消息录像扩展
 *
 * @param channel 媒体频道
 * @return `true`可以用录像文件播放，`false`需要用时间设置播放URL
 */
fun RecordInfo.isPlayableRecord(channel: MediaChannel): Boolean {
    // The checks run in order and the first failure returns false: multi-camera channels, records
    // with an empty fileName, and channels that support the DeviceLocal record type are all
    // rejected.
    if (channel.channelSet.isMultiCamera) return false
    if (TextUtils.isEmpty(this.fileName)) return false
    if (MediaPlayFuncSupportUtils.isRecordTypeSupported(channel, RecordInfo.RecordType.DeviceLocal)) return false
    // The span must stay below 16000 in the units of startTime and endTime, so a span of 15999
    // passes and 16000 is rejected.
    if (endTime - startTime >= 16000) return false
    return true
}

/**
 * 通道远程录像扩展
 *
 * @return 录像播放源，找不到对应通道时返回`null`
 */
fun RecordInfo.createRecordSource(
    channel: MediaChannel,
    startTime: Long,
    startPlayTime: Long,
    endPlayTime: Long,
    playSpeed: Float,
    isMessageRecord: Boolean,
    handle: Long,
    port: Long
): RecordRemoteSource? {
    // The UUID combines the passed channel's product, device and NVR ids with the record's own
    // channelIndex, so the record can resolve to a different channel of the same device. The
    // function returns null if that channel is not cached.
    val recordChannel = ChannelCache.getChannel(
        BasicDeviceHelper.getChannelUUID(
            channel.productId,
            channel.deviceId,
            channelIndex,
            channel.nvrProductId,
            channel.nvrDeviceId
        )
    ) ?: return null
    if (isCloud) {
        // Cloud image records use playWay 1 and type 6, and every other cloud record uses 0 and 5.
        val playWay = if ("TYPE_CLOUD_IMAGE" == getRecordInfoType()) 1 else 0
        val type = if ("TYPE_CLOUD_IMAGE" == getRecordInfoType()) 6 else 5
        // The media config and product id come from the resolved recordChannel, not from the
        // channel argument.
        val s = PlaySourceFactory.createCloudSourceWithChannel(
            recordChannel.mediaConfig,
            recordChannel.productId,
            this,
            startTime,
            startPlayTime,
            handle,
            port,
            playWay,
            type,
            recordChannel
        )
        s.setSpeed(playSpeed)
        return s
    } else {
        // Each branch below assigns s exactly once, which lets it be a val.
        val s: RecordRemoteSource
        if (isMessageRecord) {
            // Message records use a file-based local source when isPlayableRecord accepts the
            // resolved channel, and otherwise a time-based source bounded by startPlayTime and
            // endPlayTime.
            s = if (this.isPlayableRecord(recordChannel)) {
                PlaySourceFactory.createLocalRecordSource(
                    this,
                    startTime,
                    startPlayTime,
                    recordChannel
                ) { deviceId: String, channelId: String ->
                    AccountChecker.getChecker().findChannelIndex(
                        deviceId,
                        channelId,
                        recordChannel.productId
                    )
                }
            } else {
                PlaySourceFactory.createTimeDevSource(
                    this,
                    startTime,
                    startPlayTime,
                    endPlayTime,
                    recordChannel
                ) { deviceId: String, channelId: String ->
                    AccountChecker.getChecker().findChannelIndex(
                        deviceId,
                        channelId,
                        recordChannel.productId
                    )
                }
            }
        } else if (this.recordInfoType == "TYPE_PACKAGE_DUTY") {
            // The record's own startTime is passed before the startTime parameter, and this lookup
            // uses an empty product id instead of recordChannel's.
            s = PlaySourceFactory.createPackageDutySource(
                this,
                this.startTime,
                startTime,
                endPlayTime,
                recordChannel
            ) { deviceId: String, channelId: String ->
                AccountChecker.getChecker().findChannelIndex(deviceId, channelId, "")
            }
        } else {
            // info is non-null only when binding is required, so the flag check receives 4 in that
            // case and null otherwise.
            val info: RecordInfo? = if (BindChecks.isBindRequired(this)) this else null
            // The SDplayByTime flag takes priority over filename playback.
            if (hasFlagProperty(recordChannel, "SDplayByTime", info?.let { 4 })) {
                s = PlaySourceFactory.createTimeDevSource(
                    this,
                    startTime,
                    startPlayTime,
                    endPlayTime,
                    recordChannel
                ) { deviceId: String, channelId: String ->
                    AccountChecker.getChecker().findChannelIndex(
                        deviceId,
                        channelId,
                        recordChannel.productId
                    )
                }
            } else if (!TextUtils.isEmpty(this.fileName) && hasFlagProperty(
                    recordChannel,
                    "PlaybackByFilename",
                    if (BindChecks.isBindRequired(this)) 4 else 0
                )
            ) {
                // Filename playback needs a non-empty fileName and the PlaybackByFilename flag,
                // checked with 4 when binding is required and 0 otherwise.
                s = PlaySourceFactory.createLocalRecordSource(
                    this,
                    startTime,
                    startPlayTime,
                    recordChannel
                ) { deviceId: String, channelId: String ->
                    AccountChecker.getChecker().findChannelIndex(
                        deviceId,
                        channelId,
                        recordChannel.productId
                    )
                }
            } else {
                // The fallback ends at the record's own endTime rather than at the endPlayTime
                // parameter.
                s = PlaySourceFactory.createTimeDevSource(
                    this,
                    startTime,
                    startPlayTime,
                    this.endTime,
                    recordChannel
                ) { deviceId: String, channelId: String ->
                    AccountChecker.getChecker().findChannelIndex(
                        deviceId,
                        channelId,
                        recordChannel.productId
                    )
                }
            }
        }
        // Speed is applied only after whichever device source was chosen has been built.
        s.setSpeed(playSpeed)
        return s
    }
}
