/*
 * Builds the player's sources for live play, cloud records, device records by file or by time, and
 * device thumbnails, from a channel and its media config. It also derives the passwords and stream
 * keys those sources carry, in one chain. resolveDevicePassword gives the auth password.
 * deriveDevicePassword swaps in the serial number for password-free devices. buildEncryptKey turns
 * that into the psk unless the stream is unencrypted. Device sources share fillDevice for identity
 * and keys, and record sources share fillRecord for the time window.
 */
package com.mm.lc.baseplaymodule.utils

import android.text.TextUtils
import app.device4.PasswordManager
import app.media.MediaChannel
import com.lc.lcsdk.source.LCDevThumbTimeSource
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.lc.media.components.live.source.LCLiveSource
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig
import com.mm.lc.baseplaymodule.cache.entity.StreamClarity
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import talk.PlayOptions
import talk.StatusProvider

/**
 * 播放源工厂：由通道与其媒体配置生成播放器的播放源，并给出设备密码与码流密钥。
 */
object PlaySourceFactory {

    /** 码流加密模式：1 不加密，2 自定义加密，3 TCM 加密。 */
    private const val ENCRYPT_NONE = 1
    private const val ENCRYPT_TCM = 3

    /** 调用方以 instance 取用本工厂。 */
    @JvmStatic
    val instance: PlaySourceFactory
        get() = this

    /**
     * 设备密码：用户为该设备存过的密码优先，否则用云端下发的设备密码。
     */
    @JvmStatic
    fun resolveDevicePassword(mediaConfig: MediaConfig?, did: String): String {
        return PasswordManager.obtainInstance().devicePassword(null, did, 0, mediaConfig?.devicePassword)
    }

    /**
     * 生成码流密钥所用的密码：免密设备以序列号为密码，其余用设备密码。
     */
    @JvmStatic
    fun deriveDevicePassword(mediaConfig: MediaConfig?, did: String): String {
        // A null config counts as needing a password, so it falls through to the stored or cloud
        // password.
        if (mediaConfig != null && mediaConfig.isNonePass) {
            return did
        }
        return resolveDevicePassword(mediaConfig, did)
    }

    /**
     * 码流密钥：不加密的码流没有密钥；加密码流先取用户为设备存的本地密钥，没有则用密码。
     */
    @JvmStatic
    fun buildEncryptKey(did: String, password: String?, encryptMode: Int?): String {
        // Only the exact value 1 skips the key. A null mode, like 2 or 3, goes on to the local-key
        // lookup.
        if (encryptMode == ENCRYPT_NONE) {
            return ""
        }
        val deviceKey = PasswordManager.obtainInstance().deviceKey(null, did, 0, encryptMode)
        // An empty or null local key falls back to the password, and a null password to an empty
        // string, so the result is never null.
        return if (TextUtils.isEmpty(deviceKey)) password ?: "" else deviceKey
    }

    /**
     * 加密（TCM）码流的密钥：seed 为生成密钥的密码，salt 为设备序列号，用户为该设备存的本地密钥优先。
     */
    @JvmStatic
    fun createEncryptKey(seed: String, salt: String): String = buildEncryptKey(salt, seed, ENCRYPT_TCM)

    /**
     * 录像的解密密钥：按录像的加密串校验出的云端密钥，校验不出时用序列号。
     */
    @JvmStatic
    fun resolveEncryptKey(channel: MediaChannel, recordInfo: RecordInfo): String {
        // Both the channel's stream encrypt model and the record's own mode are passed, along with
        // the device password and the record's encrypt secret.
        val key = PasswordManager.obtainInstance().cloudKey(
            channel.productId,
            channel.deviceId,
            channel.channelId,
            channel.mediaConfig.streamEncryModel,
            recordInfo.encryptMode,
            resolveDevicePassword(channel.mediaConfig, channel.deviceId),
            recordInfo.encryptSecret
        )
        // An empty key falls back to the serial number, which is the same default psk that
        // createCalreRioByInfo sets.
        return if (TextUtils.isEmpty(key)) channel.deviceId else key
    }

    /** 没有匹配清晰度时用的默认清晰度：辅码流。 */
    @JvmStatic
    fun getDefaultClarity(): StreamClarity = StreamClarity()

    /**
     * 通道的实况播放源（signKey 为通道的 uuid，页面以它找回通道）。channelIndexFinder 由设备与通道号找出播放用的通道序号，找不到（小于 0）时用通道号本身。
     */
    @JvmStatic
    @JvmOverloads
    fun createLiveSource(
        channel: MediaChannel,
        channelIndexFinder: (String, String) -> Int? = { _, _ -> -1 }
    ): LCLiveSource {
        val mediaConfig = channel.mediaConfig
        val source = LCLiveSource()
        source.signKey = channel.channelUuid
        source.did = channel.deviceId
        source.pid = channel.productId
        // The finder gets channelId as text, and a null or negative answer both mean not found.
        // With the default finder, which returns -1, cid is just channelId. If a finder returns 2
        // for channel 5, cid becomes 2.
        val index = channelIndexFinder(channel.deviceId, channel.channelId.toString()) ?: -1
        source.cid = if (index >= 0) index else channel.channelId
        // This is true only when the device needs a password and its product id is empty.
        source.throwP2pAuthErr = !mediaConfig.isNonePass && TextUtils.isEmpty(channel.productId)
        source.streamUrlV4 = mediaConfig.streamUrlV4
        source.tls = mediaConfig.tls
        // authPassword is always the device password. The psk seed is the serial number for a
        // password-free device, so the two can differ.
        source.authPassword = resolveDevicePassword(mediaConfig, channel.deviceId)
        val psk = buildEncryptKey(channel.deviceId, deriveDevicePassword(mediaConfig, channel.deviceId), mediaConfig.streamEncryModel)
        // enablePwd and psk get the same value, which is empty for mode 1.
        source.enablePwd = psk
        source.psk = psk
        source.encryptMode = mediaConfig.streamEncryModel
        // The first configured clarity is taken whether it is a main or a sub stream. An empty
        // list gives a fresh StreamClarity.
        val clarity = mediaConfig.streamClarity.firstOrNull() ?: getDefaultClarity()
        source.streamName = clarity.name
        source.imageSize = clarity.imageSize
        source.isMainStream = clarity.isMainStream
        return source
    }

    /** 多目设备关联通道（副镜头）的实况播放源，随主播放源一起播放。 */
    @JvmStatic
    fun createAssociatedSource(channel: MediaChannel): LCLiveSource = createLiveSource(channel)

    /** 对讲参数：对讲的通道、设备密码，对讲到通道还是整机，是否为来电应答。 */
    class TalkConfig(val channel: MediaChannel, val password: String, val isTalkToChannel: Boolean, val isCall: Boolean)

    /** 通道播放所用的码流：节能模式下取辅码流，否则取第一个（与 createLiveSource 相同），没有时为默认清晰度。 */
    @JvmStatic
    fun selectStreamClarity(clarities: List<StreamClarity>, channelUuid: String, isSaving: Boolean): StreamClarity =
        (if (isSaving) clarities.firstOrNull { !it.isMainStream } else null) ?: clarities.firstOrNull() ?: getDefaultClarity()

    /**
     * The password is resolved the same way as a live source's authPassword.
     */
    @JvmStatic
    fun createTalkConfig(channel: MediaChannel, mediaConfig: MediaConfig, isTalkToChannel: Boolean, isCall: Boolean): TalkConfig =
        TalkConfig(channel, resolveDevicePassword(mediaConfig, channel.deviceId), isTalkToChannel, isCall)

    /** 视频通话页的实况播放源（默认选项）与对讲的设备 */
    @JvmStatic
    fun createLiveSource(channel: MediaChannel, options: PlayOptions): LCLiveSource = createLiveSource(channel)

    @JvmStatic
    fun createTalkSource(channel: MediaChannel, mediaConfig: MediaConfig, isTalkToChannel: Boolean, isCall: Boolean): StatusProvider =
        StatusProvider()

    /** 多目设备的其他镜头：按默认通道序号生成实况播放源。 */
    @JvmStatic
    fun createLiveSourceWithDefaults(channel: MediaChannel): LCLiveSource = createLiveSource(channel)

    /**
     * 通道的云录像播放源：从 startTime（毫秒）起播，密钥按录像的加密串校验（校验不出时为序列号，播放前需输入密码）。
     */
    @JvmStatic
    fun createCalreRio(
        config: MediaConfig,
        productId: String,
        info: RecordInfo,
        startTime: Long,
        mediaChannel: MediaChannel?
    ): LCCloudSource {
        // The source is first built from the record alone. A cached channel then overrides the
        // identity and key, while pid stays the passed productId.
        val source = createCalreRioByInfo(config, productId, info, startTime)
        if (mediaChannel != null) {
            source.signKey = mediaChannel.channelUuid
            source.did = mediaChannel.deviceId
            source.cid = mediaChannel.channelId
            source.psk = resolveEncryptKey(mediaChannel, info)
        }
        return source
    }

    /** 没有缓存通道时的云录像播放源：只按录像自己的设备与通道。 */
    @JvmStatic
    fun createCalreRioByInfo(config: MediaConfig?, productId: String, info: RecordInfo, startTime: Long): LCCloudSource {
        val source = LCCloudSource()
        source.pid = productId
        // A missing serial becomes "". A missing or non-numeric index becomes 0, so "3" gives 3
        // and "a" gives 0.
        source.did = info.deviceSnCode ?: ""
        source.cid = info.channelIndex?.toIntOrNull() ?: 0
        // The uuid is built from the parsed cid, so it matches the index actually used.
        source.signKey = com.lc.device.helper.BasicDeviceHelper.getChannelUUID(productId, source.did, source.cid.toString())
        source.psk = source.did
        source.encryptMode = info.encryptMode
        source.tls = config?.tls ?: false
        // The window runs from the record's own start to its own end, and startTime is only the
        // play position inside it.
        fillRecord(source, info, info.startTime, startTime, info.endTime)
        return source
    }

    /** 设备录像按文件播放：从 startTime 起播。encryptMode 由设备与通道号给出码流加密方式。 */
    @JvmStatic
    fun createDeviceFileRecord(
        info: RecordInfo,
        recordStart: Long,
        startTime: Long,
        channel: MediaChannel,
        speed: Float,
        encryptMode: (String, Int) -> Int
    ): LCFileDevSource {
        val source = LCFileDevSource()
        fillDevice(source, channel, speed, encryptMode)
        // The window begins at recordStart rather than info.startTime, and ends at info.endTime.
        fillRecord(source, info, recordStart, startTime, info.endTime)
        return source
    }

    /** 设备录像按时间段播放：从 startPlayTime 起播到 endTime。 */
    @JvmStatic
    fun createDeviceTimeRecord(
        info: RecordInfo,
        recordStart: Long,
        startPlayTime: Long,
        endTime: Long,
        channel: MediaChannel,
        speed: Float,
        encryptMode: (String, Int) -> Int
    ): LCTimeDevSource {
        val source = LCTimeDevSource()
        fillDevice(source, channel, speed, encryptMode)
        // Unlike the file source, the window end comes from the endTime argument.
        fillRecord(source, info, recordStart, startPlayTime, endTime)
        return source
    }

    /**
     * 设备录像缩略图：取 startTime 到 endTime 间 fileType 类文件的缩略图。录像不在设备自身上时（isDevice 为 false，
     * 如记在所接 NVR 上），向 NVR 取，并把本通道作为绑定设备带上。
     */
    @JvmStatic
    fun createThumbTimeSource(startTime: Long, endTime: Long, channel: MediaChannel, fileType: Int, isDevice: Boolean): LCDevThumbTimeSource {
        val source = LCDevThumbTimeSource()
        // Normal speed is used, and the mode is always the channel's configured encrypt model
        // instead of a caller-supplied one.
        fillDevice(source, channel, 1f) { _, _ -> channel.mediaConfig.streamEncryModel }
        source.authPassword = resolveDevicePassword(channel.mediaConfig, channel.deviceId)
        source.opt = if (channel.mediaConfig.isSupportPlaybackHttp) 1 else 0
        source.thumbStartTime = startTime
        source.thumbEndTime = endTime
        source.fileType = fileType
        // Both conditions must hold, so an empty NVR id keeps the device's own identity even when
        // isDevice is false. signKey, cid, psk and encryptMode stay the channel's values.
        if (!isDevice && !TextUtils.isEmpty(channel.nvrDeviceId)) {
            source.pid = channel.nvrProductId
            source.did = channel.nvrDeviceId
            source.bindDeviceInfo.bindPid = channel.productId
            source.bindDeviceInfo.bindDid = channel.deviceId
            source.bindDeviceInfo.bindCid = channel.channelId
        }
        return source
    }

    /**
     * Fills identity from the channel. The encryptMode lambda is asked once with device id and
     * channel id, and its answer sets the mode. The same answer, run through the live sources'
     * password chain, gives the psk, so a mode of 1 leaves psk and enablePwd empty.
     */
    private fun fillDevice(source: BaseDevSource, channel: MediaChannel, speed: Float, encryptMode: (String, Int) -> Int) {
        val mediaConfig = channel.mediaConfig
        source.signKey = channel.channelUuid
        source.pid = channel.productId
        source.did = channel.deviceId
        source.cid = channel.channelId
        source.tls = mediaConfig.tls
        source.speed = speed
        val mode = encryptMode(channel.deviceId, channel.channelId)
        source.encryptMode = mode
        val psk = buildEncryptKey(channel.deviceId, deriveDevicePassword(mediaConfig, channel.deviceId), mode)
        source.psk = psk
        source.enablePwd = psk
    }

    /**
     * A missing or non-numeric recordId becomes 0. The record window is set as given.
     */
    private fun fillRecord(source: com.lc.media.components.source.RecordRemoteSource, info: RecordInfo,
                           recordStart: Long, startPlayTime: Long, endTime: Long) {
        source.startTime = recordStart
        source.endTime = endTime
        source.startPlayTime = startPlayTime
        source.recordId = info.recordId?.toLongOrNull() ?: 0L
        source.recordPath = info.recordPath
    }

    // live lock fragment
    @JvmStatic
    fun defaultClarity(): StreamClarity = getDefaultClarity()

    /**
     * getAuthPassword, getPskKey and buildPsk are thin aliases. They give, in turn, a live
     * source's authPassword, its psk seed and the psk itself.
     */
    @JvmStatic
    fun getAuthPassword(mediaConfig: MediaConfig?, did: String): String = resolveDevicePassword(mediaConfig, did)

    @JvmStatic
    fun getPskKey(mediaConfig: MediaConfig?, did: String): String = deriveDevicePassword(mediaConfig, did)

    @JvmStatic
    fun buildPsk(did: String, password: String?, encryptMode: Int?): String = buildEncryptKey(did, password, encryptMode)
}
