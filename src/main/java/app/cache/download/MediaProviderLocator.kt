package app.cache.download

import records.RecordTaskHost
import recording.DeviceRecordConfig
import recording.DownloadActions
import recording.EventSnapPolicy
import recording.RecordChannelController
import recording.RecordNavigator
import recording.RecordPageActions
import router.Router
import app.host.UserSession

/**
 * Each getter looks up a provider by route path and casts it with a plain as. It throws when
 * navigate() returns null or an object not implementing the return type. Every call goes through
 * the router again.
 */
object MediaProviderLocator {
    /** The locator itself, as callers reach it by these names. */
    @JvmField
    val instance: MediaProviderLocator = this
    val provider: MediaProviderLocator
        get() = this

    fun provider(): MediaProviderLocator = this

    fun getInstance(): MediaProviderLocator = this

    @JvmName("locateProvider")
    fun getProvider(): MediaProviderLocator = this

    /** 无产品号的设备：通道有动检（AlarmMD）能力时可设置检测 */
    fun supportsDetectionSetting(deviceId: String, channelId: String): Boolean =
        com.lc.device.manager.BasicInfoCacheManager.getChannelRefs("", deviceId, channelId).split(",").contains("AlarmMD")

    /** 无产品号的设备：有本地录像（LocalRecord）能力时可设置录像模式 */
    fun supportsRecordModeSetting(deviceId: String, channelId: String): Boolean =
        com.lc.device.manager.BasicInfoCacheManager.getBasicDevice("", deviceId)?.deviceRefs?.contains("LocalRecord") == true

    /** The record module's collector of records to the album and the cloud (none in this build: its session is null). */
    fun getRecordCollector(): records.RecordCollector? = getMediaRecordDiff().recordSession

    /** The host of share downloads: asks before another task starts and cancels one by id. */
    fun shareManager(): RecordTaskHost = getMediaRecordDownloadDiff().getDownloadState()!!

    /** The signed-in account's id (the media pages key their jump urls by it). */
    fun getAccountId(): String = UserSession.getInstance().getAccountId()

    /** The message module's per-build config is present (its rules then decide, not the channel's flags alone). */
    fun isMediaMessageDiffEnabled(): Boolean =
        Router.get().route("/LCMediaMessageModule/provider/MediaMessageDiffProvider").navigate() is DeviceRecordConfig

    fun getConfig(): DeviceRecordConfig = getMediaMessageDiff()

    fun getMediaMessageDiff(): DeviceRecordConfig {
        return Router.get().route("/LCMediaMessageModule/provider/MediaMessageDiffProvider").navigate() as DeviceRecordConfig
    }

    fun getMediaRecordDiff(): RecordChannelController {
        return Router.get().route("/LCMediaRecordModule/provider/MediaRecordDiffProvider").navigate() as RecordChannelController
    }

    /** The live page in picture-in-picture's controller; with none, an empty one that shows no channel. */
    fun getPipController(): com.mm.lc.baseplaymodule.pip.PiPControler =
        com.mm.lc.baseplaymodule.pip.PiPControler.current() ?: com.mm.lc.baseplaymodule.pip.PiPControler(null)

    /** The LAN download of device records. */
    fun localDownloadService(): DownloadActions = getMediaRecordDownloadDiff()

    /** The paid download service (a stand-in: none bought). */
    fun valueAddedService(): vas.ValueAddedDownloadService = vas.ValueAddedDownloadService

    fun getMediaRecordDownloadDiff(): DownloadActions {
        return Router.get().route("/LCMediaRecordModule/provider/MediaRecordDownloadDiffProvider").navigate() as DownloadActions
    }

    /** The record may be downloaded or shared, by the record download provider's rules (the playback plugin's operation items). */
    fun supportsDownload(mediaChannel: app.media.DeviceChannel?, recordInfo: com.mm.lc.baseplaymoduleapi.entity.RecordInfo?): Boolean =
        getMediaRecordDownloadDiff().canDownloadRecord(mediaChannel, recordInfo)

    fun supportsShare(mediaChannel: app.media.DeviceChannel?, recordInfo: com.mm.lc.baseplaymoduleapi.entity.RecordInfo?): Boolean =
        getMediaRecordDownloadDiff().canShareRecord(mediaChannel, recordInfo)

    fun getMediaRecordEventSnapDiff(): EventSnapPolicy {
        return Router.get().route("/LCMediaRecordModule/provider/MediaRecordEventSnapDiffProvider").navigate() as EventSnapPolicy
    }

    fun getMediaRecordServiceDiff(): RecordPageActions {
        return Router.get().route("/LCMediaRecordModule/provider/MediaRecordServiceDiffProvider").navigate() as RecordPageActions
    }

    /** Value-added services are offered in this app (a service module is installed and on). */
    fun isEnabled(): Boolean = navigation.ChannelNavigator.getInstance().isEnabled()

    /** The channel's value-added services can be bought (a strategy of its own says it can pay). */
    fun isEnabledFor(mediaChannel: media.MediaChannel?): Boolean = mediaChannel != null &&
        navigation.ChannelNavigator.getInstance().isSupported(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId.toString())

    /** The record page's service rules, as the record edit page names them. */
    fun getPlayService(): RecordPageActions = getMediaRecordServiceDiff()

    /** The record page's service rules, as the record edit page's picture header and the record tabs name them. */
    fun getRecordService(): RecordPageActions = getMediaRecordServiceDiff()

    fun getMediaRecordService(): RecordPageActions = getMediaRecordServiceDiff()

    fun getMediaRecord(): RecordChannelController = getMediaRecordDiff()

    /** Help icons beside missing records are offered where value-added services are. */
    fun isRecordHelpEnabled(): Boolean = isEnabled()

    /** The channel's records can be listed (its playback is supported). */
    fun isSupported(mediaChannel: media.MediaChannel?): Boolean =
        mediaChannel != null && getMediaRecordServiceDiff().isPlaybackSupported(mediaChannel)

    /** The record page's service rules, as the daily album names them. */
    fun getMediaService(): RecordPageActions = getMediaRecordServiceDiff()

    fun getMediaRecordVlogDiff(): RecordNavigator {
        return Router.get().route("/LCMediaRecordModule/provider/MediaRecordVlogDiffProvider").navigate() as RecordNavigator
    }

    /** The same providers read as properties, as the Kotlin callers name them. */
    val mediaMessageDiff: DeviceRecordConfig
        @JvmName("mediaMessageDiffProperty") get() = getMediaMessageDiff()
    val mediaRecordDiff: RecordChannelController
        @JvmName("mediaRecordDiffProperty") get() = getMediaRecordDiff()
    val mediaRecordDownloadDiff: DownloadActions
        @JvmName("mediaRecordDownloadDiffProperty") get() = getMediaRecordDownloadDiff()
    val mediaRecordEventSnapDiff: EventSnapPolicy
        @JvmName("mediaRecordEventSnapDiffProperty") get() = getMediaRecordEventSnapDiff()
    val mediaRecordServiceDiff: RecordPageActions
        @JvmName("mediaRecordServiceDiffProperty") get() = getMediaRecordServiceDiff()
    val mediaRecordVlogDiff: RecordNavigator
        @JvmName("mediaRecordVlogDiffProperty") get() = getMediaRecordVlogDiff()

}
