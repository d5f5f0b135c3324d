package recording

import app.base.BaseApi
import app.media.DeviceChannel
import app.meltalix.MeltaLixHelper
import navigation.ChannelNavigator
import app.cache.download.MediaProviderLocator
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import android.app.Activity
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.vasapi.enums.VasBannerType
import functions.Consumer

/**
 * Defaults leave banners unshown and record types unsupported, and records cannot be opened, while
 * playback counts as supported.
 */
interface RecordPageActions : BaseApi {

    // Data query

    fun supportDailyCalreRio(mediaChannel: DeviceChannel?, queryDate: Long = 0): Boolean

    fun hasRecordPermission(mediaChannel: DeviceChannel?): Boolean

    /** Event types can be filtered when the channel's event snap rights name AI types (people, vehicles...). */
    fun isEventFilterSupported(mediaChannel: DeviceChannel?): Boolean =
        mediaChannel != null && MediaProviderLocator.getMediaRecordEventSnapDiff().getSnapInfo(mediaChannel) != null

    /** Records of a channel show only with a cloud subscription (not in this build). */
    fun isCloudSubscribeRequired(mediaChannel: DeviceChannel?): Boolean = false

    /** The daily story (the day's condensed record) is a service of the channel. */
    fun isDailyStorySupported(mediaChannel: DeviceChannel?): Boolean = supportDailyCalreRio(mediaChannel)

    /** The user has opened the daily story for the channel (no setting of it in this build). */
    fun isDailyStoryOpened(mediaChannel: DeviceChannel?): Boolean = false

    /** Today's date is titled "today", as the common media rules say. */
    fun isShowTodayLabel(): Boolean = MediaCommonDiffHolder.getMediaCommonDiff().isShowTodayLabel()

    fun hasVasBanner(mediaChannel: DeviceChannel?): Boolean

    fun isRefreshing(mediaChannel: DeviceChannel?): Boolean

    fun isTimelineVisible(mediaChannel: DeviceChannel?): Boolean

    fun isPetFeedEnabled(): Boolean

    fun hasUnreadRecord(): Boolean

    @StringRes
    fun getEmptyMessageRes(): Int

    // UI interaction

    fun showVasBanner(context: Activity?, pid: String?, did: String?, cid: Int, parent: ViewGroup?, bannerType: VasBannerType?, refresh: Boolean): Boolean = false

    fun showRecordGuide(activity: Activity)

    /** The guide under the name the record edit page's guide tap uses. */
    fun openCloudGuide(activity: Activity) = showRecordGuide(activity)

    fun showRecordList(mediaChannel: DeviceChannel?, records: List<RecordInfo>)

    fun clearRecords(mediaChannel: DeviceChannel?)

    fun refreshRecords(mediaChannel: DeviceChannel?)

    fun openPlayer(mediaChannel: DeviceChannel?, activity: Activity?)

    /**
     * A null channel is accepted, and the default reports any type as unsupported.
     */
    fun isRecordTypeSupported(mediaChannel: DeviceChannel?, recordType: String?): Boolean = false

    fun openSettings(mediaChannel: DeviceChannel?, activity: Activity?)

    fun updateCloudState(mediaChannel: DeviceChannel?, isCloud: Boolean): Boolean

    fun setCloudModeFlag(isCloud: Boolean)

    // Menu visibility

    fun isFilterActive(mediaChannel: DeviceChannel?): Boolean = false

    fun isMenuEnabled(mediaChannel: DeviceChannel?): Boolean

    fun isSelectable(mediaChannel: DeviceChannel?): Boolean

    fun isLocked(mediaChannel: DeviceChannel?): Boolean

    // What the record edit page's empty states offer (MediaProviderLocator.getPlayService())

    /** Pet care records: the channel holds the pet care service, as the pet feed page selects it. */
    fun isPetCareSupported(mediaChannel: DeviceChannel?): Boolean = isSelectable(mediaChannel)

    /** The channel keeps cloud records (CloudStorageSupport, where cloud storage is offered). */
    fun isCloudStorageSupported(mediaChannel: DeviceChannel?): Boolean = mediaChannel != null &&
        MeltaLixHelper.isCloudStorageSupported(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId.toString())

    /** Value-added services are offered (a service module is installed and on). */
    fun isValueAddedServiceSupported(mediaChannel: DeviceChannel?): Boolean = ChannelNavigator.getInstance().isEnabled()

    /** Value-added services are offered at all, as the professional page's service plugin asks before its requests. */
    fun isEnabled(): Boolean = ChannelNavigator.getInstance().isEnabled()

    /** A live page's service buttons (PIP, background audio, daily summary...) are offered: the value-added services are. */
    fun isSupported(mediaChannel: DeviceChannel?): Boolean = isValueAddedServiceSupported(mediaChannel)

    /** Records of the kind can be collected (kept in the cloud space) where the record provider has a collector. */
    fun isSupportCollect(mediaChannel: DeviceChannel?, recordType: String?): Boolean =
        MediaProviderLocator.getMediaRecordDiff().recordSession != null

    /** An SD-card VIP service (not in this build). */
    fun isSdCardVipSupported(mediaChannel: DeviceChannel?): Boolean = false

    /** An upgrade of the channel's plan for the day's records (not in this build). */
    fun isVasUpgradeSupported(mediaChannel: DeviceChannel?, queryDate: Long): Boolean = false

    /** The data security tip under the record list (not in this build). */
    fun isDataSecuritySupported(): Boolean = false

    /** The record page's tip on data security shows where the app supports it. */
    fun isDataSecurityTipSupported(): Boolean = isDataSecuritySupported()

    /** Services are not bought in the app (not the lc project): pages offer "learn more" instead of "buy now". */
    fun showLearnMore(): Boolean = !com.mm.lc.baseplaymodule.utils.PipUtils.isPurchaseSupported()

    /** The subscribe guidance replaces the "not opened" tip where services are not bought in the app. */
    fun isSubscribeGuidanceEnabled(): Boolean = showLearnMore()

    /** The channel's pet care service is in use or about to expire, as isLocked reads the event snaps. */
    fun isPetFeedLocked(mediaChannel: DeviceChannel?): Boolean =
        mediaChannel?.petCareStatus == 1 || mediaChannel?.petCareStatus == 2

    /**
     * Both arguments may be null, and the default refuses to open any record.
     */
    fun canOpenRecord(mediaChannel: DeviceChannel?, record: RecordInfo?): Boolean = false

    // Tab visibility

    fun isPlaybackSupported(mediaChannel: DeviceChannel?): Boolean = true

    /** 关闭跳转链接分类检查时，消息只按 "alarm/..." 路由决定是否进详情 */
    fun isSkipUrlCheckDisabled(): Boolean = false

    fun isTabVisible(mediaChannel: DeviceChannel?): Boolean

    fun isCloudEnabledForChannel(mediaChannel: DeviceChannel?): Boolean

    fun isLiveAvailable(mediaChannel: DeviceChannel?): Boolean

    fun isVipUser(mediaChannel: DeviceChannel?): Boolean

    // Calendar

    fun isCalendarVisible(): Boolean

    fun isExpanded(): Boolean

    fun hasRecordOnDate(mediaChannel: DeviceChannel?, queryDate: Long): Boolean

    /**
     * The default does nothing and never invokes callBack, so callers waiting on it get no answer
     * unless this is overridden.
     */
    fun queryRecordDates(currentRecordType: String?, mediaChannel: DeviceChannel?, callBack: Consumer<in Boolean, Unit>?): Unit = Unit

    // UI state

    fun isChannelOnline(): Boolean

    fun isLoadingRecords(): Boolean

    fun isSyncing(): Boolean

    fun isEditMode(mediaChannel: DeviceChannel?): Boolean

    fun isRecordEmpty(): Boolean

    // Entrances 入口页
    fun enterRecordPage(activity: Activity?, mediaChannel: DeviceChannel?, enterFrom:String?)

    fun setRecordTag(mediaChannel: DeviceChannel?, tag:String, isPetFeed:Boolean)

    /**
     * The default is a no-op, so implementations without dialogs need not override it.
     */
    fun dismissDialog(iAct:Activity?){}

    // What the record edit page asks of the record service

    /** The day's condensed records (daily story) are asked for where the channel keeps cloud records. */
    fun isCloudEnabled(mediaChannel: DeviceChannel?): Boolean = isCloudStorageSupported(mediaChannel)

    /** The cloud space guide shows once for each kind (cloud records or not), where records can be collected. */
    fun needShowCloudGuide(mediaChannel: DeviceChannel?, calreRio: Boolean): Boolean =
        isSupportCollect(mediaChannel, "TYPE_CLOUD") &&
            !storage.PreferenceStore.getInstance().getBoolean(CLOUD_GUIDE_SHOWN_KEY + calreRio, false)

    fun setCloudGuideShown(calreRio: Boolean) {
        storage.PreferenceStore.getInstance().putBoolean(CLOUD_GUIDE_SHOWN_KEY + calreRio, true)
    }

    /** The channel's records of the kind may be managed (deleted) by this account. */
    fun canManageRecord(mediaChannel: DeviceChannel?, recordType: String?): Boolean = hasRecordPermission(mediaChannel)

    /** Opens the channel's storage plans (the value-added service page), entered from the given place. */
    fun openStoragePurchase(mediaChannel: DeviceChannel?, enterFrom: String?, isPetFeed: Boolean) {
        val activity = utils.ActivityStack.topActivity() ?: return
        ChannelNavigator.getInstance().openChannelPage(activity, mediaChannel?.productId, mediaChannel?.deviceId,
            mediaChannel?.channelId?.toString(), enterFrom, if (isPetFeed) "petFeed" else null)
    }

    /** Opens the choice of the device a duty plan watches (its value-added service page). */
    fun openPackageDeviceSwitch(mediaChannel: DeviceChannel?) = openStoragePurchase(mediaChannel, "packageDeviceSwitch", false)

    /** Opens the check of the channel's cloud service (its value-added service page). */
    fun openCloudServiceCheck(mediaChannel: DeviceChannel?) = openStoragePurchase(mediaChannel, "cloudServiceCheck", false)

    // The same services under the names the record page's bus calls them by.
    fun openCloudStoragePurchase(mediaChannel: DeviceChannel?, enterFrom: String?, isPetFeed: Boolean) =
        openStoragePurchase(mediaChannel, enterFrom, isPetFeed)

    fun checkCloudService(mediaChannel: DeviceChannel?) = openCloudServiceCheck(mediaChannel)

    fun openDailyImages(mediaChannel: DeviceChannel?, records: List<RecordInfo>?) =
        openCloudImagePlayback(mediaChannel, records.orEmpty())

    fun isCollectSupported(mediaChannel: DeviceChannel?, recordInfo: RecordInfo?): Boolean =
        isSupportCollect(mediaChannel, recordInfo?.recordInfoType)

    fun isLocalRecordEditable(mediaChannel: DeviceChannel?, recordType: String?): Boolean = canManageRecord(mediaChannel, recordType)

    fun supportsCondensedRecord(mediaChannel: DeviceChannel?): Boolean = isDailyStorySupported(mediaChannel)

    /** Plays the day's cloud pictures from the first one (its event snap). */
    fun openCloudImagePlayback(mediaChannel: DeviceChannel?, records: List<RecordInfo>) {
        MediaProviderLocator.getMediaRecordEventSnapDiff().openEventSnap(utils.ActivityStack.topActivity(), records.firstOrNull(), null, null)
    }

    /** Whether the record service is the new one (event types by device capability); the old one offers the human-strategy types. */
    fun isNewVersion(): Boolean = false

    companion object {
        private const val CLOUD_GUIDE_SHOWN_KEY = "record_cloud_guide_shown_"
    }

    // record tab presenter
    /** The channel has records of the kind: cloud records where it keeps them, device records where it records locally. */
    fun hasRecord(mediaChannel: DeviceChannel?, recordType: String?): Boolean = when (recordType) {
        "TYPE_LOCAL", "TYPE_DEVICE_LOCAL" -> mediaChannel?.channelRefSet?.isLocalRecordSupported() == true
        else -> isCloudStorageSupported(mediaChannel)
    }
}
