/*
 * Builds the player source objects for thumbnail, cloud, device file, device time and local track
 * playback from playback parameters and channel data. Except for the cloud builder, each one looks
 * up a cached channel by a UUID made from product, device and channel ids, returns null when none
 * is cached, and copies identity, transport option, credentials, encryption key and decoder flags
 * onto a new source. Shared preferences can override these defaults: isForceRTSP forces opt to 0,
 * the forced-MTS key sets isForceMts, and outside the LC project decode_type replaces the device's
 * hard-decode flag. No state is kept between calls.
 */
package app.playback.source

import android.text.TextUtils
import app.channel.cache.ChannelCache
import app.device4.PasswordManager
import app.layout.WindowConfig
import app.media.MediaChannel
import appcontext.AppContextHolder
import com.google.gson.reflect.TypeToken
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lcsdk.source.LCDevThumbTimeSource
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.data.LCDevPlayInfo
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.rn.media.entity.BasePlayBackInfo
import com.mm.lc.rn.media.entity.LocalFilePlayBackInfo
import com.mm.lc.rn.media.entity.LocalTrackPlayBackInfo
import com.mm.lc.rn.media.entity.PlaybackInfo
import com.mm.lc.rn.media.entity.StartDownloadParam
import storage.JsonUtils
import storage.PreferenceStore
import Fk.LocalConfig
import app.util.BooleanUtils
import org.json.JSONObject
import util.AuthUtils

object PlaybackSourceFactory {

    /**
     * Returns null without calling singKey when no channel is cached; otherwise singKey receives
     * the channel UUID before the source is built, and the same UUID becomes signKey.
     */
    @JvmStatic
    fun createThumbSource(
        param: StartDownloadParam,
        singKey: (String) -> Unit
    ): LCDevThumbTimeSource? {
        // A source from the main device uses the master ids for the lookup, so did, cid and pid
        // below describe the master channel while the requested device's ids go into
        // bindDeviceInfo.
        val channel = if (param.isFromMainDevice)
            ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(param.pidMaster, param.didMaster, param.cidMaster))
        else
            ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(param.pid, param.did, param.cid))
        channel ?: return null
        singKey(channel.channelUuid)
        return LCDevThumbTimeSource().apply {
            signKey = channel.channelUuid
            thumbStartTime = param.startTime
            thumbEndTime = param.endTime
            did = channel.deviceId
            cid = channel.channelId
            pid = channel.productId
            // opt is 1 when the config supports HTTP playback and 0 otherwise; the isForceRTSP
            // preference read next resets it to 0 further down, e.g. HTTP support true with
            // isForceRTSP true ends at 0.
            opt = if (channel.mediaConfig.isSupportPlaybackHttp) 1 else 0
            val forceRtspMode = PreferenceStore.getInstance()
                .getBoolean("isForceRTSP", false)
            // Only main-device sources get bind type 2 with the requested pid, cid and did; cid is
            // converted to Int here.
            if (param.isFromMainDevice) {
                bindDeviceInfo.setPid(param.pid)
                bindDeviceInfo.setCid(param.cid.toInt())
                bindDeviceInfo.setDid(param.did)
                bindDeviceInfo.setBindType(2)
            }

            if (forceRtspMode) {
                opt = 0
            }
            // resolveDevicePassword supplies authPassword, while the separate deriveDevicePassword
            // result is only an input to the stream key.
            authName = AuthUtils.buildAuthHeader(LocalConfig.getProvider().getAppVersion(), channel.mediaConfig.deviceAccount, channel.deviceId)
            authPassword = PlaySourceFactory.resolveDevicePassword(channel.mediaConfig, channel.deviceId)
            // The key and encryptMode use the same intOrDefault value of streamEncryModel, so the
            // key is built for the mode that is reported.
            psk = PlaySourceFactory.buildEncryptKey(channel.deviceId, PlaySourceFactory.deriveDevicePassword(channel.mediaConfig, channel.deviceId), BooleanUtils.intOrDefault(channel.mediaConfig.streamEncryModel))
            encryptMode = BooleanUtils.intOrDefault(channel.mediaConfig.streamEncryModel)
            tls = BooleanUtils.booleanOrDefault(channel.mediaConfig.tls)
            streamUrlV4 = BooleanUtils.stringOrDefault(channel.mediaConfig.streamUrlV4)
            // Hard decoding needs device support and no AI features; outside the LC project the
            // decode_type preference (default hard_decode) replaces the device flag, so an
            // unsupported device with the default preference and no AI features still gets true.
            supportHardDecoding = channel.mediaConfig.hardDecodeSupport && !channel.hasAiFeatures()
            if (!PipUtils.isLcProject()) {
                val videoDecodeType = PreferenceStore.getInstance().getString("decode_type", "hard_decode")
                supportHardDecoding = videoDecodeType == "hard_decode" && !channel.hasAiFeatures()
            }
            fileType = param.fileType
        }
    }

    /**
     * Builds a cloud source directly from the given channel and playback info, with no cache
     * lookup; handle, port and frame rate default to 0 and hlsType to 5. Most fields are copied
     * from playbackInfo, while the channel supplies signKey, the encryption mode and password for
     * the key, the window layout and decoder flags.
     */
    fun createCloudSource(
        mediaChannel: MediaChannel,
        playbackInfo: PlaybackInfo,
        handle: Long = 0L,
        port: Long = 0L,
        playFrameRate: Int = 0,
        hlsType: Int = 5
    ): LCCloudSource {
        return LCCloudSource().apply {
            this.signKey = mediaChannel.channelUuid
            this.hlsType = hlsType
            this.startTime = playbackInfo.startTime
            this.endTime = playbackInfo.endTime
            this.recordId = playbackInfo.recordId.toLong()
            this.recordPath = playbackInfo.recordPath
            this.offsetTime = playbackInfo.offsetTime
            this.region = playbackInfo.region
            this.did = playbackInfo.did
            this.cid = playbackInfo.cid.toInt()
            this.pid = playbackInfo.pid
            this.handle = handle
            this.port = port
            this.calreRioType = playbackInfo.subType.toString()
            this.playframeRate = playFrameRate
            this.pswArray = playbackInfo.pswArray
            this.m3uPath = playbackInfo.m3uPath
            this.businessType = playbackInfo.businessType
            this.uid = playbackInfo.uid
            this.ak = playbackInfo.ak
            this.streamAddr = playbackInfo.streamAddr
            this.fileToken = playbackInfo.fileToken
            this.expireTime = playbackInfo.expireTime
            this.preciseSeek = playbackInfo.preciseSeek
            // The cloud key combines pid, did and cid from playbackInfo with the channel's
            // encryption mode and the password resolved for playbackInfo.did.
            this.psk = PasswordManager.obtainInstance().cloudKey(
                playbackInfo.pid,
                playbackInfo.did,
                playbackInfo.cid.toInt(),
                mediaChannel.mediaConfig.streamEncryModel,
                null,
                PlaySourceFactory.resolveDevicePassword(mediaChannel.mediaConfig, playbackInfo.did), null
            )
            this.speed = playbackInfo.speed
            mediaChannel.frameRatio
            // The window layout comes from the channel's frame ratio and its channel set's layout
            // mode and style, as in the device builders below.
            val windowConfig = WindowConfig(mediaChannel.frameRatio, mediaChannel.channelSet.layoutMode(), mediaChannel.channelSet.layoutStyle())
            setWindowConfig(windowConfig)
            // Bounding boxes are enabled when the channel supports target detection, independent
            // of the decoder choice.
            this.supportBoundingBox = mediaChannel.hasTargetDetect()
            this.supportHardDecoding = mediaChannel.mediaConfig.hardDecodeSupport && !mediaChannel.hasAiFeatures()
            if (!PipUtils.isLcProject()) {
                val videoDecodeType = PreferenceStore.getInstance().getString("decode_type", "hard_decode")
                this.supportHardDecoding = videoDecodeType == "hard_decode" && !mediaChannel.hasAiFeatures()
            }
        }
    }

    /**
     * playSourceType 0 looks up the device's own channel; any other value looks up the master
     * channel and records the requested device in bindDeviceInfo with bind type 2. Returns null
     * when no channel is cached.
     */
    fun createLocalFileSource(playbackInfo: LocalFilePlayBackInfo): LCFileDevSource? {
        val channel = if (playbackInfo.playSourceType == 0)
            ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(playbackInfo.pid, playbackInfo.did, playbackInfo.cid))
        else
            ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(playbackInfo.pidMaster, playbackInfo.didMaster, playbackInfo.cidMaster))
        channel ?: return null

        return LCFileDevSource().apply {
            this.did = channel.deviceId
            this.pid = channel.productId
            this.cid = channel.channelId

            val mediaConfig: MediaConfig = channel.mediaConfig
            val channelRef = channel.channelRefSet
            // Credentials are computed before the try block, so a failure here propagates without
            // being printed.
            val authName = AuthUtils.buildAuthHeader(LocalConfig.getProvider().getAppVersion(), channel.mediaConfig.deviceAccount, channel.deviceId)
            val authPassword = PlaySourceFactory.resolveDevicePassword(channel.mediaConfig, channel.deviceId)
            // A failure inside this block is logged and then rethrown to the caller.
            try {
                // throwP2pAuthErr is true only when the config is not password-free and the
                // channel has no product id.
                this.throwP2pAuthErr = !mediaConfig.isNonePass && TextUtils.isEmpty(channel.productId)
                this.opt = if (mediaConfig.isSupportPlaybackHttp) 1 else 0

                // Reads the same isForceRTSP preference as the thumbnail builder, through the
                // application context; when true it overrides the HTTP option computed above.
                val forceRtspMode = PreferenceStore.from(AppContextHolder.getContext()).getBoolean("isForceRTSP", false)
                if (forceRtspMode) this.opt = 0

                this.salt = if (TextUtils.isEmpty(mediaConfig.wssekey)) mediaConfig.wssekey
                else AuthUtils.buildAuthHeader(LocalConfig.getProvider().getAppVersion(), mediaConfig.wssekey, channel.deviceId)

                this.streamUrlV4 = mediaConfig.streamUrlV4
                this.tls = mediaConfig.tls
                this.authName = authName
                this.authPassword = authPassword
                // The derived key is stored as both enablePwd and psk, and encryptMode takes
                // streamEncryModel as it is, without a default.
                val psk = PlaySourceFactory.buildEncryptKey(channel.deviceId, PlaySourceFactory.deriveDevicePassword(channel.mediaConfig, channel.deviceId), channel.mediaConfig.streamEncryModel)
                this.enablePwd = psk
                this.psk = psk
                this.encryptMode = mediaConfig.streamEncryModel
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
            // QUIC is enabled when the channel reference set has the cm_quic property.
            this.isQuic = channelRef.hasProperty("cm_quic")
            this.offsetTime = playbackInfo.offsetTime
            this.fileName = playbackInfo.fileId
            if (playbackInfo.playSourceType != 0) {
                bindDeviceInfo.setPid(playbackInfo.pid)
                bindDeviceInfo.setCid(playbackInfo.cid.toInt())
                bindDeviceInfo.setDid(playbackInfo.did)
                bindDeviceInfo.setBindType(2)
            }
            // isForceMts follows the preference stored under PlayErrorHelper.forceMTSKey, false
            // when unset.
            val forceMTS = PreferenceStore.from(AppContextHolder.getContext()).getBoolean(PlayErrorHelper.forceMTSKey, false)
            this.isForceMts = forceMTS
            val windowConfig = WindowConfig(channel.frameRatio, channel.channelSet.layoutMode(), channel.channelSet.layoutStyle())
            setWindowConfig(windowConfig)
            // Same decoder rule as the thumbnail builder: device support without AI features,
            // replaced by the decode_type preference outside the LC project.
            this.supportHardDecoding = channel.mediaConfig.hardDecodeSupport && !channel.hasAiFeatures()
            this.supportBoundingBox = channel.hasTargetDetect()
            if (!PipUtils.isLcProject()) {
                val videoDecodeType = PreferenceStore.getInstance().getString("decode_type", "hard_decode")
                this.supportHardDecoding = videoDecodeType == "hard_decode" && !channel.hasAiFeatures()
            }
        }
    }

    /**
     * Uses the same channel choice and null return as createLocalFileSource, but sets a start and
     * end play time instead of an offset and file name; it has no printing try block, so
     * exceptions from key or credential building propagate directly.
     */
    fun createTimeSource(playbackInfo: BasePlayBackInfo): LCTimeDevSource? {
        val channel = if (playbackInfo.playSourceType == 0)
            ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(playbackInfo.pid, playbackInfo.did, playbackInfo.cid))
        else
            ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(playbackInfo.pidMaster, playbackInfo.didMaster, playbackInfo.cidMaster))
        channel ?: return null

        return LCTimeDevSource().apply {
            this.did = channel.deviceId
            this.cid = channel.channelId
            this.pid = channel.productId

            val mediaConfig: MediaConfig = channel.mediaConfig
            val channelRef = channel.channelRefSet
            val deviceAccount = channel.mediaConfig.deviceAccount
            // As in the file builder, the P2P auth error flag needs a config that is not
            // password-free and an empty product id.
            this.throwP2pAuthErr = !mediaConfig.isNonePass && TextUtils.isEmpty(channel.productId)
            this.opt = if (mediaConfig.isSupportPlaybackHttp) 1 else 0

            val forceRtspMode = PreferenceStore.from(AppContextHolder.getContext()).getBoolean("isForceRTSP", false)
            if (forceRtspMode) this.opt = 0

            this.salt = if (TextUtils.isEmpty(mediaConfig.wssekey)) mediaConfig.wssekey
            else AuthUtils.buildAuthHeader(LocalConfig.getProvider().getAppVersion(), mediaConfig.wssekey, channel.deviceId)

            this.streamUrlV4 = mediaConfig.streamUrlV4
            this.tls = mediaConfig.tls
            this.authName = AuthUtils.buildAuthHeader(LocalConfig.getProvider().getAppVersion(), deviceAccount, channel.deviceId)
            this.authPassword = PlaySourceFactory.resolveDevicePassword(channel.mediaConfig, channel.deviceId)
            // QUIC here uses containsProperty on the reference set, while the file builders call
            // hasProperty with the same key.
            this.isQuic = channelRef.containsProperty("cm_quic")
            val psk = PlaySourceFactory.buildEncryptKey(channel.deviceId, PlaySourceFactory.deriveDevicePassword(channel.mediaConfig, channel.deviceId), channel.mediaConfig.streamEncryModel)
            this.enablePwd = psk
            this.psk = psk
            this.encryptMode = channel.mediaConfig.streamEncryModel

            // A non-zero playSourceType means the lookup used the master ids, so the requested
            // device is bound with type 2.
            if (playbackInfo.playSourceType != 0) {
                bindDeviceInfo.setPid(playbackInfo.pid)
                bindDeviceInfo.setCid(playbackInfo.cid.toInt())
                bindDeviceInfo.setDid(playbackInfo.did)
                bindDeviceInfo.setBindType(2)
            }
            this.startPlayTime = playbackInfo.startTime
            this.endPlayTime = playbackInfo.endTime
            val forceMTS = PreferenceStore.from(AppContextHolder.getContext()).getBoolean(PlayErrorHelper.forceMTSKey, false)
            this.isForceMts = forceMTS
            val windowConfig = WindowConfig(channel.frameRatio, channel.channelSet.layoutMode(), channel.channelSet.layoutStyle())
            setWindowConfig(windowConfig)
            this.supportHardDecoding = channel.mediaConfig.hardDecodeSupport && !channel.hasAiFeatures()
            this.supportBoundingBox = channel.hasTargetDetect()
            if (!PipUtils.isLcProject()) {
                val videoDecodeType = PreferenceStore.getInstance().getString("decode_type", "hard_decode")
                this.supportHardDecoding = videoDecodeType == "hard_decode" && !channel.hasAiFeatures()
            }
        }
    }

    /**
     * Looks up the master channel only, with no playSourceType choice, and returns null when it is
     * not cached. The source's did, pid and cid come from the info's master fields rather than the
     * channel, and the devices to play are parsed from the info's devPlayInfos JSON.
     */
    fun createLocalTrackSource(playbackInfo: LocalTrackPlayBackInfo): LCFileDevSource? {
        val channel = ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(playbackInfo.pidMaster, playbackInfo.didMaster, playbackInfo.cidMaster)
        ) ?: return null

        return LCFileDevSource().apply {
            this.did = playbackInfo.didMaster
            this.pid = playbackInfo.pidMaster
            this.cid = playbackInfo.cidMaster.toInt()

            val mediaConfig: MediaConfig = channel.mediaConfig
            val channelRef = channel.channelRefSet
            val authName = AuthUtils.buildAuthHeader(LocalConfig.getProvider().getAppVersion(), channel.mediaConfig.deviceAccount, channel.deviceId)
            val authPassword = PlaySourceFactory.resolveDevicePassword(channel.mediaConfig, channel.deviceId)
            // A failure while building credentials or the key is printed and rethrown, as in
            // createLocalFileSource.
            try {
                this.throwP2pAuthErr = !mediaConfig.isNonePass && TextUtils.isEmpty(channel.productId)
                this.opt = if (mediaConfig.isSupportPlaybackHttp) 1 else 0

                val forceRtspMode = PreferenceStore.from(AppContextHolder.getContext()).getBoolean("isForceRTSP", false)
                if (forceRtspMode) this.opt = 0

                this.salt = if (TextUtils.isEmpty(mediaConfig.wssekey)) mediaConfig.wssekey
                else AuthUtils.buildAuthHeader(LocalConfig.getProvider().getAppVersion(), mediaConfig.wssekey, channel.deviceId)

                this.streamUrlV4 = mediaConfig.streamUrlV4
                this.tls = mediaConfig.tls
                this.authName = authName
                this.authPassword = authPassword
                val psk = PlaySourceFactory.buildEncryptKey(channel.deviceId, PlaySourceFactory.deriveDevicePassword(channel.mediaConfig, channel.deviceId), channel.mediaConfig.streamEncryModel)
                this.enablePwd = psk
                this.psk = psk
                this.encryptMode = mediaConfig.streamEncryModel

            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
            this.isQuic = channelRef.hasProperty("cm_quic")
            val forceMTS = PreferenceStore.from(AppContextHolder.getContext()).getBoolean(PlayErrorHelper.forceMTSKey, false)
            this.isForceMts = forceMTS
            val windowConfig = WindowConfig(channel.frameRatio, channel.channelSet.layoutMode(), channel.channelSet.layoutStyle())
            setWindowConfig(windowConfig)
            this.offsetTime = playbackInfo.offsetTime
            this.supportHardDecoding = channel.mediaConfig.hardDecodeSupport && !channel.hasAiFeatures()
            this.supportBoundingBox = channel.hasTargetDetect()
            if (!PipUtils.isLcProject()) {
                val videoDecodeType = PreferenceStore.getInstance().getString("decode_type", "hard_decode")
                this.supportHardDecoding = videoDecodeType == "hard_decode" && !channel.hasAiFeatures()
            }
            // devPlayInfos must be a JSON object string whose devPlayInfos field is itself a
            // string holding a JSON array; JSONObject and getString throw on malformed input or a
            // missing field.
            val dev = JSONObject(playbackInfo.devPlayInfos)
            val devPlayInfos = dev.getString("devPlayInfos")
            // The array is parsed into LCDevPlayInfo entries; a null result from fromJson throws
            // NullPointerException at the !! assertion.
            val read = JsonUtils.fromJson<ArrayList<LCDevPlayInfo>>(devPlayInfos, object : TypeToken<List<LCDevPlayInfo>>() {}.type)!!
            // Entries are appended to the source's existing list in array order.
            this.devPlayInfos.addAll(read)
            this.fileType = playbackInfo.fileType
        }
    }
}
