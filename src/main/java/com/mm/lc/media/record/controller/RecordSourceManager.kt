package com.mm.lc.media.record.controller

import android.content.Context
import android.text.TextUtils
import alarmfilter.AlarmFilter
import media.MediaChannel
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.controller.biz.list.BaseRecordListController
import com.mm.lc.media.recordbase.ui.dialog.CommonData
import app.record.module.CalreRioModule
import app.record.module.LocalListRecordModule
import app.record.module.LocalPackageRecordModule
import app.record.module.LocalRecordModule
import app.record.module.NvrRecordModule
import app.record.module.RecordModule
import veltatix.VeltaTixSource
import com.lc.device.manager.BasicInfoCacheManager
import com.mm.lc.vasapi.enums.VasType
import navigation.ChannelNavigator

class RecordSourceManager {
    /**
     * Starts as the cloud type. getCurrentSource also maps any unrecognized string to the cloud
     * source, so setRecordType accepts any value without failing.
     */
    @get:JvmName("recordTypeValue")
    var recordType: String = "TYPE_CLOUD"
        private set

    /**
     * Each module is built on first access and then reused for this manager's lifetime, so
     * switching type back and forth keeps each module's state.
     */
    @get:JvmName("deviceLocalSourceValue") private val deviceLocalSource by lazy { newDeviceLocalSource() }
    @get:JvmName("localSourceValue") private val localSource by lazy { newLocalSource() }
    @get:JvmName("cloudSourceValue") private val cloudSource by lazy { newCloudSource() }
    @get:JvmName("packageDutySourceValue") private val packageDutySource by lazy { newPackageDutySource() }
    @get:JvmName("cloudImageSourceValue") private val cloudImageSource by lazy { newCloudImageSource() }

    fun getRecordType(): String = recordType

    fun isDeviceLocal(): Boolean = recordType == "TYPE_DEVICE_LOCAL"
    fun isLocal(): Boolean = recordType == "TYPE_LOCAL"
    fun isCloud(): Boolean = recordType == "TYPE_CLOUD"
    fun isCloudImage(): Boolean = recordType == "TYPE_CLOUD_IMAGE"

    fun getCurrentSource(): RecordModule {
        return when (recordType) {
            "TYPE_PACKAGE_DUTY" -> getPackageDutySource()
            "TYPE_DEVICE_LOCAL" -> getDeviceLocalSource()
            "TYPE_LOCAL" -> getLocalSource()
            "TYPE_CLOUD" -> getCloudSource()
            "TYPE_CLOUD_IMAGE" -> getCloudImageSource()
            // Unknown types fall back to the cloud source
            else -> getCloudSource()
        }
    }

    fun getCurrentInfo(): AlarmFilter? {
        return getCurrentSource().dataSource
    }

    fun getCurrentItems(): ArrayList<CommonData<Int>>? {
        return getCurrentInfo()?.types
    }

    fun getCurrentTitle(): String {
        // Gives an empty string when there is no filter or no selected keys; hasCurrentTitle
        // relies on this.
        return getCurrentInfo()?.selectedKeys ?: ""
    }

    /** The current list controller and its record key (the picked filter keys), as the record edit page's helpers read them. */
    val controller: BaseRecordListController?
        get() = getCurrentListController()

    val recordKey: String
        get() = getCurrentTitle()

    /** The query as the record page's bus reads it: the kind of records, its filter and picked keys. */
    val recordSource: String
        get() = recordType

    val alarmFilter: AlarmFilter?
        get() = getCurrentInfo()

    val searchKey: String
        get() = getCurrentTitle()

    /** No filter keys are picked. */
    val isDefaultQuery: Boolean
        get() = !hasActiveFilter()

    fun getStorageType(): String = recordType

    /** The key the day's records of the kind shown are kept under (the record bus reads it by these names). */
    fun getRecords(): String = recordKey

    val recordList: String
        get() = recordKey

    fun isCalreRio(): Boolean = isCloud()

    fun getFilterConfig(): AlarmFilter? = getCurrentInfo()

    fun getRecordFilter(): AlarmFilter? = getCurrentInfo()

    fun getRecordListController(): BaseRecordListController? = getCurrentListController()

    fun getTitle(): String = getCurrentTitle()

    @get:JvmName("listControllerValue")
    val listController: BaseRecordListController?
        get() = getCurrentListController()

    fun getListController(): BaseRecordListController? = getCurrentListController()

    // The page's set-up as the record page's bus reads it: the kind shown, its picked keys, whether
    // its storage is the related device's, whether taps are reported.
    fun getPageType(): String = recordType

    fun getType(): String = getCurrentTitle()

    fun getStorageState(): Boolean = isDeviceLocal()

    fun needClickReport(): Boolean = isReportEnabled()

    /** A filter key is picked (the record edit page's view model asks it so). */
    fun hasActiveFilter(): Boolean = hasCurrentTitle()

    fun getSelectedFilter(): AlarmFilter? = getCurrentInfo()

    /** The tip that cloud storage keeps data safe goes under cloud records. */
    fun isDataSecurityTipEnabled(): Boolean = isCloud()

    /** Whether the current list is still loading (a page or the whole day is being asked for). */
    fun getLoadState(): LoadState? = getCurrentListController()?.let {
        LoadState(it.pageTask?.isDone == false || it.aggregateTask?.isDone == false)
    }

    class LoadState(private val loading: Boolean) {
        fun isLoading(): Boolean = loading
    }

    /** Taps on the cloud records are counted (the recording click report). */
    fun isRecordingVisible(): Boolean = isCloud()

    /** The record list a click is reported from is the one shown (the record bus's name). */
    fun isRecordListShown(): Boolean = isRecordingVisible()

    /** Record event taps are reported for cloud records. */
    fun isReportEnabled(): Boolean = isCloud()

    fun getCurrentListController(): BaseRecordListController? {
        return getCurrentSource().listController
    }

    fun getCurrentPlayer(): VeltaTixSource {
        return getCurrentSource().repository
    }

    /**
     * Gives null when the current source has no list controller.
     */
    fun queryRecords(date: Long?, multiType: String?, lcMediaChannel: MediaChannel?, recordInfo: RecordInfo?): List<RecordInfo>? {
        return getCurrentListController()?.selectRecord(date, multiType, lcMediaChannel, recordInfo)
    }

    fun hasCurrentTitle(): Boolean {
        return !TextUtils.isEmpty(getCurrentTitle())
    }

    fun setRecordType(recordType: String) {
        this.recordType = recordType
    }

    /**
     * Calling each getter here also builds any of these five sources not yet created, only so it
     * can reload it.
     */
    /** The page leaves: every source starts over (the record bus's name for releaseAll). */
    fun clear() = releaseAll()

    fun releaseAll() {
        getCloudSource().reload()
        getDeviceLocalSource().reload()
        getLocalSource().reload()
        getCloudImageSource().reload()
        getPackageDutySource().reload()
    }

    /**
     * Only the cloud and cloud-image filters are populated here; calling the getters also builds
     * those two modules.
     */
    fun initDevices(context: Context, lcMediaChannel: MediaChannel) {
        channel = lcMediaChannel
        getCloudSource().dataSource?.populate(context, lcMediaChannel)
        getCloudImageSource().dataSource?.populate(context, lcMediaChannel)
    }

    /** The channel whose sources are set up (initDevices). */
    private var channel: MediaChannel? = null

    /** The sources are set up for a channel. */
    fun isReady(): Boolean = channel != null

    /** The status of the channel's cloud storage plan (of the channel or of the device), null while it has none. */
    fun getCloudStatus(): String? = channel?.let { ch ->
        BasicInfoCacheManager.getBasicChannel(ch.productId, ch.deviceId, ch.channelId.toString())?.vasRightsList
            ?.firstOrNull { it.vasCurrentType == VasType.storageStrategy.name || it.vasCurrentType == VasType.cloudStorageStrategy.name }
            ?.vasCurrentStatus?.takeIf { it != "notExist" }
    }

    /** The channel's plan is the device-level one already (no upgrade is offered over its cloud records). */
    fun isVasUpgraded(): Boolean = channel?.let {
        ChannelNavigator.getInstance().hasVas(it.productId, it.deviceId, it.channelId, VasType.meltaLix)
    } ?: false

    private fun getCloudImageSource(): CalreRioModule = cloudImageSource

    /**
     * The cloud type is served by LocalRecordModule, while the cloud-image type is served by
     * CalreRioModule.
     */
    private fun getCloudSource(): LocalRecordModule = cloudSource

    private fun getPackageDutySource(): LocalPackageRecordModule = packageDutySource

    private fun getLocalSource(): LocalListRecordModule = localSource

    private fun getDeviceLocalSource(): NvrRecordModule = deviceLocalSource

    private fun newCloudSource(): LocalRecordModule = LocalRecordModule()

    private fun newCloudImageSource(): CalreRioModule = CalreRioModule()

    private fun newDeviceLocalSource(): NvrRecordModule = NvrRecordModule()

    private fun newLocalSource(): LocalListRecordModule = LocalListRecordModule()

    private fun newPackageDutySource(): LocalPackageRecordModule = LocalPackageRecordModule()
}
