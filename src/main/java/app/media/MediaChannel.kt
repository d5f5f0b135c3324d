package app.media

import android.text.TextUtils
import app.channel.cache.ChannelCache
import com.mm.lc.baseplaymodule.utils.getDeviceKey
import app.channel.cache.ChannelVasRights
import app.channel.cache.MediaVasTraffic
import com.alibaba.fastjson.TypeReference
import com.iotcom.commonsdk.log.LCLogger
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.vas.VasInlet
import com.lc.device.vas.VasRights
import com.lc.lib.iot.IOTIdentifyManager
import com.mm.lc.baseplaymodule.cache.LCMediaAbilityConfig
import com.mm.lc.baseplaymodule.cache.entity.LCPicConfig
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig
import com.mm.lc.baseplaymodule.cache.entity.MediaFunction
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import storage.JsonUtils
import log.MediaLogger
import client.ClientParams
import ext.orDefault
import com.lc.device.ext.isShare

public class MediaChannel constructor(
    did: String,
    cid: Int,
    pid: String,
    mediaConfig: MediaConfig,
    nvrDid: String,
    nvrPid: String
) {
    private var deviceInfo: app.media.LCRelatedDeviceInfo? = null
    @get:JvmName("deviceIdValue")
    val deviceId: String = did
    @get:JvmName("channelIdValue")
    val channelId: Int = cid
    @get:JvmName("productIdValue")
    public val productId: String = pid
    @get:JvmName("mediaConfigValue")
    val mediaConfig: MediaConfig = mediaConfig
    val nvrDeviceId: String = nvrDid
    val nvrProductId: String = nvrPid

    /**
     * 多目设备取所有镜头通道，否则只取当前通道
     */
    public val relatedChannels: List<app.media.MediaChannel> by lazy {
        // Channels missing from ChannelCache are skipped, so the list can be shorter than the view
        // count or empty. Computed once; later cache additions aren't picked up.
        val channelList = ArrayList<app.media.MediaChannel>()
        if (channelSet.isMultiCamera()) {
            val size = channelSet.getMultiViewCount()
            // Lens indexes run from 0 to size - 1; a count of 0 gives an empty list.
            for (i in 0..<size) {
                ChannelCache.getChannel(
                    BasicDeviceHelper.getChannelUUID(
                        productId, deviceId, i.toString() + "",
                        nvrProductId, nvrDeviceId
                    )
                )?.let { channelList.add(it) }
            }
        } else {
            ChannelCache.getChannel(
                BasicDeviceHelper.getChannelUUID(
                    productId,
                    deviceId,
                    channelId.toString() + "",
                    nvrProductId,
                    nvrDeviceId
                )
            )?.let { channelList.add(it) }
        }
        channelList
    }

    @get:JvmName("channelUuidValue")
    public val channelUuid: String by lazy {
        BasicDeviceHelper.getChannelUUID(
            productId,
            deviceId,
            channelId.toString(),
            nvrProductId,
            nvrDeviceId
        )
    }

    val ringConfigCount: Int by lazy {
        val ability = BasicInfoCacheManager.getChannelProperties(productId, deviceId, "$channelId",
            "ringConfigMaxNum") as? Map<*, *>
        // The result is the sum of both counts, e.g. 2 default + 3 custom = 5. It is 0 if either
        // count is missing.
        val defmap = ability?.get("defaultCnt") as Int?
        val custommap = ability?.get("customCnt") as Int?
        if (defmap == null || custommap == null) {
            return@lazy 0
        }
        defmap + custommap
    }

    /**
     * 计算窗口展示的宽高比（从缓存取）
     *
     * @return 以 0.5625 为预设值，0.5625 = 9 / 16
     */
    val frameRatio: Double by lazy {
        val properties = BasicInfoCacheManager.getChannelProperties(
            productId,
            deviceId,
            channelId.toString(),
            "std_frameRatio"
        ) as? Map<*, *>
        val high: Int? = if (properties != null) properties["high"] as Int? else null
        val wide: Int? = if (properties != null) properties["wide"] as Int? else null
        MediaLogger.debug("windowRadio-----high:" + high + "  wide:" + wide)
        // The wide == 0 check keeps the Double division from producing Infinity or NaN.
        if (high == null || wide == null || wide == 0) {
            return@lazy 9.0 / 16 //默认16:9的比例
        } else {
            // Example: high 1080, wide 1920 gives 0.5625.
            return@lazy high / (wide * 1.0)
        }
    }

    val channelGroup: MediaChannelState by lazy {
        MediaChannelState(this)
    }

    @get:JvmName("mediaAbilityValue")
    val mediaAbility: LCMediaAbilityConfig by lazy {
        // An empty refs string splits to a single empty element, not an empty list.
        LCMediaAbilityConfig(BasicInfoCacheManager.getChannelRefs(productId, deviceId, channelId.toString()).split(","))
    }

    public val mediaSetup: HumanTrackRegion by lazy {
        HumanTrackRegion(
            channelUuid,
            mediaConfig
        )
    }

    @get:JvmName("channelSetValue")
    val channelSet: ChannelWindowInfo by lazy {
        ChannelWindowInfo(deviceId, channelId, productId, isFullScreenMode)
    }

    public val deviceKey: StorageChecker by lazy {
        StorageChecker(productId, deviceId)
    }

    private var authCode: String? = ""

    var extraParam: String? = ""

    var sessionKey: String? = ""

    /**
     * Read once at construction; isTargetDetectOpen won't see later property changes.
     */
    private val targetDetectFrame: Boolean? =
        BasicInfoCacheManager.getDeviceProperties(productId, deviceId, "TargetDetectFrame") as? Boolean

    /**
     * True when at least one ext-info entry has canPay true. Missing channel or list gives false.
     * Read once at construction.
     */
    val canPay: Boolean? =
        (BasicInfoCacheManager.getBasicChannel(productId, deviceId, channelId.toString())?.devExtInfoList?.filter {
            it.canPay == true
        }?.size ?: 0) > 0

    /**
     * 本地文件分页加载数量，默认30条
     */
    @get:JvmName("pageSizeValue") val pageSize: Int =
        BasicInfoCacheManager.getDeviceProperties(productId, deviceId, "LocalFilePageSize") as? Int ?: 30

    @get:JvmName("catalogValue")
    val catalog: String = BasicInfoCacheManager.getCatalog(productId, deviceId)

    //是否多通道设备
    val multiChannel: Boolean = BasicInfoCacheManager.getChannelNum(
        productId,
        deviceId,
        channelId.toString()
    ) > 1 && !channelSet.isMultiCamera()

    fun isMultiChannel(): Boolean = multiChannel

    val deviceIcon: String =
        BasicInfoCacheManager.getDeviceIcon(productId, deviceId)

    /**
     * 用于拼接cache的key
     */
    public val cacheKey: String by lazy {
        // Fixed at first access, although rules is read fresh each time. Later rule changes don't
        // alter the key. Shape: deviceId, "$", ruleKey, "$", channelId.
        deviceId + "$" + rules.ruleKey + "$" + channelId
    }

    /**
     * A missing channel parses "", and a null result or any exception falls back to a default
     * MediaFunction.
     */
    public val mediaFunction: MediaFunction by lazy {
        try {
            var basicChannel = BasicInfoCacheManager.getBasicChannel(productId, deviceId, channelId.toString())
            val mf = basicChannel?.mediaFunction ?: ""
            JsonUtils.parse(mf, MediaFunction::class.java) ?: MediaFunction()
        } catch (e: Exception) {
            MediaFunction()
        }
    }

    @get:JvmName("videoWatermarkSwitchValue")
    val videoWatermarkSwitch: Int?
        get() = getVideoWatermarkSwitch()

    /** The device's own channel (channel 0), as against a channel behind it (an NVR's, a lens's). */
    val isMainChannel: Boolean
        get() = channelId == 0

    /** The rules' key (what a source's access key event carries). */
    val rulesKey: String?
        get() = rules.ruleKey

    @get:JvmName("helpDocUrlValue")
    val helpDocUrl: String?
        get() = getHelpDocUrl()

    fun getVideoWatermarkSwitch(): Int? {
        val videoWatermarkSwitch = BasicInfoCacheManager.getChannelProperties(productId, deviceId,
            channelId.toString(), "std_videoImageWatermaskSwitch")
        // "is Int?" also matches null, so a missing value returns null the same way a non-Int
        // does.
        if (videoWatermarkSwitch is Int?) {
            return videoWatermarkSwitch
        }
        return null
    }

    fun setAuthCode(code: String?) {
        authCode = code
    }

    /**
     * 返回第一个支持任一能力的关联通道号
     */
    fun findChannelIdByRefs(vararg refIds: String): Int {
        // Refs are tried in argument order, so an earlier ref wins even if a later one matches a
        // lower channel. Returns 0 when nothing matches, which is the same value as channel 0.
        for (s in refIds) {
            var hasProperty =
                relatedChannels.filter { it: app.media.MediaChannel -> it.channelRefSet.hasProperty(s) }
            if (hasProperty.size > 0) {
                return hasProperty.firstOrNull()?.getChannelId() ?: channelId
            }
        }
        return 0
    }

    fun getChannelId(): Int {
        return channelId
    }

    @get:JvmName("categoryValue")
    val category: String
        get() = BasicInfoCacheManager.getBasicDevice(productId, deviceId)?.category.toString()

    @get:JvmName("subCategoryValue")
    public val subCategory: String
        get() = BasicInfoCacheManager.getBasicDevice(productId, deviceId)?.subCategory.toString()

    /**
     * Equality depends only on channelUuid, so instances with different mediaConfig or keys for
     * the same uuid compare equal.
     */
    override fun hashCode(): Int = channelUuid.hashCode()

    override fun equals(other: Any?): Boolean {
        return if (other is MediaChannel) {
            other.channelUuid == channelUuid
        } else {
            false
        }
    }

    fun getPicUrl(): String {
        return BasicInfoCacheManager.getPicUrl(productId, deviceId, channelId.toString())
    }

    fun getPicType(): String {
        return BasicInfoCacheManager.getPicType(productId, deviceId, channelId.toString())
    }

    /**
     * A null deviceState gives false.
     */
    public val isArmed: Boolean
        get() = deviceState == 3

    public val isSmartLock: Boolean
        get() = catalog == "SmartLock"

    /** The picture is taller than it is wide (frameRatio is high / wide). */
    public val isPortraitLayout: Boolean
        get() = frameRatio > 1

    @get:JvmName("picConfigValue")
    public val picConfig: LCPicConfig
        get() = LCPicConfig(BasicInfoCacheManager.getPicUrl(productId, deviceId, channelId.toString()),
            BasicInfoCacheManager.getPicType(productId, deviceId, channelId.toString()))

    @get:JvmName("rulesValue")
    public val rules: RulesConfig
        get() {
            val rule = BasicInfoCacheManager.getChannelRules(productId, deviceId,
                channelId.toString())
            val role = BasicInfoCacheManager.getChannelRole(productId, deviceId,
                channelId.toString())
            return RulesConfig(rule, role)
        }

    /**
     * In the template "$$deviceId" the first "$" is literal, so product "P1" and device "D1" give
     * "P1$D1".
     */
    @get:JvmName("uniqueKeyValue")
    public val uniqueKey: String
        get() = "$productId$$deviceId"

    fun getUniqueKey(): String = uniqueKey

    fun getChannelState(): Int? {
        val channelState = BasicInfoCacheManager.getChannelProperties(productId, deviceId,
            channelId.toString(), "P_channelState")
        if (channelState is Int) {
            return channelState
        }
        return null
    }

    public val isSessionEmpty: Boolean
        get() {
            // Counts as empty only when the rules require login and the session key is null or
            // empty.
            val loginRequired = rules.isLoginRequired
            return loginRequired && TextUtils.isEmpty(sessionKey)
        }
    @get:JvmName("channelRefSetValue")
    public val channelRefSet: ChannelRefs
        /**
         * 通道支持的能力集
         */
        get() {
            return ChannelRefs(BasicInfoCacheManager.getChannelRefs(productId, deviceId, "$channelId"))
        }

    fun getChannelName(): String? {
        return BasicInfoCacheManager.getChannelName(productId, deviceId,
            channelId.toString())
    }

    public val deviceRefSet: ChannelRefs
        get() {
            return ChannelRefs(BasicInfoCacheManager.getDeviceRefs(productId, deviceId))
        }

    fun getVasInfo(): ChannelVasRights? = getVasRights()

    fun getVasRights(): ChannelVasRights? {
        val vasRights = BasicInfoCacheManager.getBasicChannel(productId, deviceId,
            channelId.toString())?.vasRights
        return ChannelVasRights(vasRights)
    }

    /** The channel's CloudStorage property, as callers read it by property name. */
    @get:JvmName("cloudStorageValue")
    val cloudStorage: Int?
        get() = getCloudStorage()

    /** The cloud storage state (0 not opened, 3 expired), as the record edit page reads it. */
    fun getCloudStorageState(): Int? = getCloudStorage()

    /** A value-added service of the channel is stopped (its rights list one as stopped). */
    fun isServiceOffline(): Boolean = navigation.ChannelNavigator.getInstance().isVasStopped(productId, deviceId, channelId)

    /** The state of the device's SD cards. */
    fun getSdCardState(): StorageChecker = deviceKey

    fun getCloudStorage(): Int? {
        val properties = BasicInfoCacheManager.getChannelProperties(productId, deviceId,
            channelId.toString(), "CloudStorage")
        if (properties is Int?) {
            return properties
        }
        return null
    }

    /**
     * / 云存储是否开启
     */
    public val isCalreRioOn: Boolean
        get() {
            return BasicInfoCacheManager.getChannelProperties(productId, deviceId,
                channelId.toString(), "calreRioSwitch") as? Boolean ?: false
        }

    public val isCloseCamera: Boolean
        /**
         * / 关闭摄像头
         */
        get() {
            val isCloseCamera = BasicInfoCacheManager.getChannelProperties(productId, deviceId,
                channelId.toString(), "closeCamera")
            return if (isCloseCamera is Boolean?) {
                isCloseCamera ?: false
            } else {
                false
            }
        }

    /**
     * / 关闭摄像头
     */
    public val deviceIsCloseCamera: Boolean
        get() {
            // Always reads channel "0", whatever this instance's channelId is.
            val isCloseCamera = BasicInfoCacheManager.getChannelProperties(productId, deviceId,
                "0", "closeCamera")
            return if (isCloseCamera is Boolean?) {
                isCloseCamera ?: false
            } else {
                false
            }
        }

    fun getPageSize(): Int {
        return pageSize
    }

    /**
     * 设备状态
     */
    public val deviceState: Int?
        get() {
            val deviceState = BasicInfoCacheManager.getDeviceProperties(productId, deviceId,
                "P_devState")
            if (deviceState is Int?) {
                return deviceState
            }
            return null
        }

    /**
     * Reads P_devState from channel properties, unlike deviceState, which reads device properties.
     * A missing value compares unequal to 4 and gives false.
     */
    public val isDeviceSleeping: Boolean
        get() {
            return BasicInfoCacheManager.getChannelProperties(productId, deviceId,
                channelId.toString(), "P_devState") == 4
        }

    fun getDeviceId(): String {
        return deviceId
    }

    public val netWorkStatus: Int?
        /**
         * 获取网络状态
         */
        get() {
            val properties = BasicInfoCacheManager.getChannelProperties(productId, deviceId,
                channelId.toString(), "std_networkStatus")
            if (properties is Map<*, *>) {
                val type: Int? = properties["type"] as Int?
                return type
            }
            return null
        }

    public val isDeviceStatusActive: Boolean
        get() {
            // States 1 and 2 count as active; null counts as inactive.
            return deviceState == 1 || deviceState == 2
        }

    val networkCardVas: MediaVasTraffic
        get() {
            // Each lookup takes the first match only; either part may be null when the entry is
            // absent.
            val vasInlet: VasInlet? = BasicInfoCacheManager.getBasicChannel(productId, deviceId,
                channelId.toString())?.vasInlet?.firstOrNull {
                it.inletName == "realStreamPlayNetworkCard"
            }
            val vasRights: VasRights? = BasicInfoCacheManager.getBasicChannel(productId, deviceId,
                channelId.toString())?.vasRightsList?.firstOrNull {
                it.vasCurrentType == "networkCardStrategy"
            }
            return MediaVasTraffic(vasRights, vasInlet)
        }

    public val petCareStatus: Int
        /**
         * / 宠物看护
         */
        get() {
            val vasrightlist =
                BasicInfoCacheManager.getBasicChannel(productId, deviceId,
                    channelId.toString())?.vasRightsList
            // The type match ignores case but the status match doesn't. An entry with an unlisted
            // status is passed over and the loop continues. Returns 0 when no entry gives a known
            // status.
            if (vasrightlist != null) {
                for (channels: VasRights in vasrightlist) {
                    if ("petCareStrategy".equals(channels.vasCurrentType,
                            ignoreCase = true)
                    ) {
                        if ("using" == channels.vasCurrentStatus) {
                            return 1
                        } else if ("soonExpire" == channels.vasCurrentStatus) {
                            return 2
                        } else if ("expired" == channels.vasCurrentStatus) {
                            return 3
                        } else if ("waiting" == channels.vasCurrentStatus) {
                            return 4
                        }
                    }
                }
            }
            return 0
        }

    public val mixStreams: List<HashMap<String, Int>>
        get() {
            val properties = BasicInfoCacheManager.getChannelProperties(productId, deviceId,
                channelId.toString(), "std_mixStream")
            if (properties is List<*>) {
                // The cast is unchecked; element types are only checked when an element is used.
                return properties as List<HashMap<String, Int>>
            }
            return ArrayList<HashMap<String, Int>>()
        }
    public val lastOfflineTime: String?
        /**
         * 最近离线时间
         */
        get() {
            val basicChannel = BasicInfoCacheManager.getBasicChannel(productId, deviceId,
                channelId.toString())
            return basicChannel?.lastOffLineTime
        }

    public val floodlightMode: Int?
        get() {
            val properties = BasicInfoCacheManager.getChannelProperties(productId, deviceId,
                channelId.toString(), "networkingMode")
            if (properties is Int?) {
                return properties
            }
            return null
        }

    public val vlogSwitchType: Int?
        get() {
            val properties = BasicInfoCacheManager.getChannelProperties(productId, deviceId,
                channelId.toString(), "std_vlogSwitch")
            if (properties is Int?) {
                return properties
            }
            return null
        }

    /** The vlog switch under the name the home card reads. */
    val vlogSwitch: Int?
        get() = vlogSwitchType

    public val lightSwitch: Int?
        get() {
            val properties = BasicInfoCacheManager.getChannelProperties(productId, deviceId,
                channelId.toString(), "std_light_switch")
            if (properties is Int?) {
                return properties
            }
            return null
        }

    public val simStatus: Int?
        get() {
            val simStatus = BasicInfoCacheManager.getChannelProperties(productId, deviceId,
                channelId.toString(), "simStatus")
            if (simStatus is Int?) {
                return simStatus
            }
            return null
        }

    public val ifFishEye: Boolean
        get() = channelRefSet.hasProperty("cm_fishEye") || channelRefSet.hasProperty("pets_addMeals")

    /**
     * 无产品号时按通道能力判断，否则取设备属性
     */
    public val isTargetDetectOpen: Boolean
        get() {
            // Without a product id the channel's refs decide; otherwise the cached device property
            // does, defaulting to false.
            if (TextUtils.isEmpty(productId)) {
                return channelRefSet.hasProperty("TargetDetectFrame")
            }
            return targetDetectFrame ?: false
        }

    public fun hasAuth(): Boolean {
        val code = authCode
        // A positive numeric auth code grants access on its own; otherwise the tempAuth rule
        // decides.
        if (code != null && code.isNotEmpty() && (code.toLongOrNull() ?: 0L) > 0) return true
        return if (!rules.hasRule("tempAuth")) false else true
    }

    public fun getHelpDocUrl(): String? {
        var basicDevice = BasicInfoCacheManager.getBasicDevice(productId, deviceId)
        var url = basicDevice?.helpDoc
        if (TextUtils.isEmpty(url)) {
            url = ""
        }
        // The language parameter is added only to a non-empty URL; a missing help doc returns "".
        if (!TextUtils.isEmpty(url)) {
            url = url + "&lan=" + ClientParams.getLanguage()
        }
        return url
    }

    public val deviceName: String?
        get() {
            return BasicInfoCacheManager.getDeviceName(productId, deviceId)
        }

    /**
     * 展示名称：按配置拼接设备名和通道名，多目设备用设备名
     */
    fun getShowName(): String? {
        // With device names shown, multi-channel devices get "device - channel". Without that
        // setting, multi-camera devices use the device name and others the channel name.
        if (MediaCommonDiffHolder.getMediaCommonDiff().isShowDeviceName()) {
            val name = deviceName ?: ""
            return if (multiChannel) name + " - " + getChannelName() else name
        }
        if (channelSet.isMultiCamera()) {
            return deviceName
        }
        return getChannelName()
    }

    /**
     * 展示名称里是否显示通道名：与 getShowName 同一规则
     */
    val isChannelNameDisplayed: Boolean
        get() = if (MediaCommonDiffHolder.getMediaCommonDiff().isShowDeviceName()) multiChannel
        else !channelSet.isMultiCamera()

    public val eventSnapStrategy: ChannelVasRights?
        /**
         * 随手拍信息
         */
        get() {
            // Only the first entry whose type matches, ignoring case, is wrapped; null when none
            // matches or the list is missing.
            val vasrightlist = BasicInfoCacheManager.getBasicChannel(productId, deviceId, channelId.toString())?.vasRightsList
            if (vasrightlist != null) {
                for (channels: VasRights in vasrightlist) {
                    if ("eventSnapStrategy".equals(channels.vasCurrentType, true)) {
                        return ChannelVasRights(channels)
                    }
                }
            }
            return null
        }

    @get:JvmName("eventSnapStatusValue")
    public val eventSnapStatus: Int
        /**
         * / 随手拍
         */
        get() {
            val vasrightlist =
                BasicInfoCacheManager.getBasicChannel(productId, deviceId,
                    channelId.toString())?.vasRightsList
            // Same mapping as petCareStatus: using 1, soonExpire 2, expired 3, waiting 4,
            // otherwise 0.
            if (vasrightlist != null) {
                for (channels: VasRights in vasrightlist) {
                    if ("eventSnapStrategy".equals(channels.vasCurrentType,
                            ignoreCase = true)
                    ) {
                        if ("using" == channels.vasCurrentStatus) {
                            return 1
                        } else if ("soonExpire" == channels.vasCurrentStatus) {
                            return 2
                        } else if ("expired" == channels.vasCurrentStatus) {
                            return 3
                        } else if ("waiting" == channels.vasCurrentStatus) {
                            return 4
                        }
                    }
                }
            }
            return 0
        }

    val isFullScreenMode: Boolean
        /**
        全屏模式：视频流展示模式为 0
         */
        get() {
            return mediaConfig != null && mediaConfig.videoStreamShowMode == 0
        }

    @get:JvmName("deviceStatusValue")
    public val deviceStatus: app.media.LCRelatedDeviceInfo?
        /**
         * / 关联设备信息
         */
        get() {
            // After the first successful build, later calls only refresh status, ifAuthBind,
            // connectState and devAuthState on the same object. The mediaConfig, refs and
            // properties from the first build are kept. If the device lookup returns null,
            // execution falls through to a full rebuild.
            if (deviceInfo != null) {
                val basicDevice =
                    BasicInfoCacheManager.getBasicDevice(productId, deviceId, nvrProductId, nvrDeviceId)
                if (basicDevice != null) {
                    val info = basicDevice.relatedDeviceInfo
                    LCLogger.d("relatedDeviceInfo update", info.toString())

                    deviceInfo!!.status = basicDevice.relatedDeviceInfo?.status.orEmpty()
                    deviceInfo!!.ifAuthBind = basicDevice.relatedDeviceInfo?.ifAuthBind ?: false
                    deviceInfo!!.connectState = basicDevice.relatedDeviceInfo?.connectState
                    deviceInfo!!.devAuthState = basicDevice.devAuthState
                    return deviceInfo
                }
            }
            val basicDevice =
                BasicInfoCacheManager.getBasicDevice(productId, deviceId, nvrProductId, nvrDeviceId)
            basicDevice?.let { bd ->
                bd.relatedDeviceInfo?.let { info ->
                    val mediaConfig = info.mediaConfig
                    val mediaConfig2 = JsonUtils.parse(mediaConfig ?: "", MediaConfig::class.java)

                    // If the related device's mediaConfig JSON is absent or doesn't parse,
                    // deviceInfo is left unchanged, so the first call returns null.
                    mediaConfig2?.let { mc ->
                        val refs = IOTIdentifyManager.getInstance().refs2ids(nvrProductId, info.refs)
                        // Passing this to the constructor below reads it immediately, so the lazy
                        // delegate doesn't defer the parse past this call.
                        val propertiesMap by lazy {
                            info.propertiesMap?.let { props ->
                                val typeref = object : TypeReference<Map<String, Any>>() {}
                                val values: Map<String, Any>? = JsonUtils.parse(props, typeref.type)
                                IOTIdentifyManager.getInstance().refProps2idProps(
                                    info.productId, info.deviceId, values
                                )
                            } ?: HashMap<String, Any>()
                        }
                        LCLogger.d("relatedDeviceInfo", info.toString())
                        deviceInfo = app.media.LCRelatedDeviceInfo(
                            info.productId.orEmpty(),
                            info.deviceId,
                            info.status.orEmpty(),
                            mc,
                            app.media.ChannelRefs(refs),
                            propertiesMap,
                            bd.devAuthState,
                            info.ifAuthBind ?: false,
                            info.connectState
                        )
                    }
                }
            }
            return deviceInfo
        }

    /**
     * 是否支持远程解锁总开关
     */
    public val isSupportRemoteUnLock: Boolean?
        get() {
            val value = BasicInfoCacheManager.getDeviceProperties(productId, deviceId,
                "sdl_devBasicInfo")
            if (value is Map<*, *>) {
                // Never null: true only when remoteUnLockCheck is exactly 1; a missing map or key
                // gives false.
                val status: Int? = value["remoteUnLockCheck"] as Int?
                return status != null && status == 1
            }
            return false
        }

    public val storageState: Int?
        get() {
            //优先从通道数据查询是否需要提示
            val globalValue = BasicInfoCacheManager.getDeviceProperties(productId, deviceId,
                "StorageCapacity")
            val globalMap: Map<*, *>? = if (globalValue is Map<*, *>) {
                globalValue
            } else null
            var storageValue = BasicInfoCacheManager.getDeviceProperties(
                channelGroup.getChannel()?.productId.orDefault(),
                channelGroup.getChannel()?.deviceId.orDefault(),
                "StorageCapacity"
            )
            var storageMap: Map<*, *>? = if (storageValue is Map<*, *>) {
                storageValue
            } else null
            if (storageMap != null) {
                val value: Int? = storageMap["StorageState"] as Int?
                if (value != null) {
                    return value
                }
            }
            // Used only when the channel group's device has no StorageState.
            return if (globalMap != null) globalMap["StorageState"] as Int? else null
        }

    public val storageAbnormal: Int?
        get() {
            val storageValue = BasicInfoCacheManager.getDeviceProperties(productId, deviceId,
                "StorageCapacity")
            if (storageValue is Map<*, *>) {
                return storageValue["StorageAbnormal"] as Int?
            }
            return null
        }

    public val screenWidth: Int?
        get() {
            val screenAttr = BasicInfoCacheManager.getDeviceProperties(productId, deviceId,
                "std_screenAttr")
            if (screenAttr is Map<*, *>) {
                return screenAttr["width"] as Int?
            }
            return null
        }

    public val screenHigh: Int?
        get() {
            val screenAttr = BasicInfoCacheManager.getDeviceProperties(productId, deviceId,
                "std_screenAttr")
            if (screenAttr is Map<*, *>) {
                return screenAttr["high"] as Int?
            }
            return null
        }

    public val isDeviceCloseCamera: Boolean
        get() {
            val isCloseCamera = BasicInfoCacheManager.getChannelProperties(productId, deviceId,
                "0", "closeCamera")
            return if (isCloseCamera is Boolean?) {
                isCloseCamera ?: false
            } else {
                false
            }
        }

    public val hasMiddleJump: Boolean
        /**
         * / 画面跳转
         */
        get() {
            val basicDevice = BasicInfoCacheManager.getBasicDevice(productId, deviceId)
            // Requires full-screen mode, a non-empty productId and the middle-jump flag in the
            // device refs.
            if (isFullScreenMode && productId.isNotEmpty() && basicDevice != null && basicDevice.deviceRefs != null && basicDevice.deviceRefs!!.contains(
                    "cm_middleJumpFlag"
                )
            ) {
                return true
            }
            return false
        }

    fun hasMiddleJump(): Boolean = hasMiddleJump

    /**
     * 仅画面跳转：设备带跳转标记，但不是全屏模式
     */
    public val hasMiddleJumpOnly: Boolean
        get() {
            val basicDevice = BasicInfoCacheManager.getBasicDevice(productId, deviceId)
            return !isFullScreenMode && basicDevice?.deviceRefs?.contains("cm_middleJumpFlag") == true
        }

    fun hasMiddleJumpOnly(): Boolean = hasMiddleJumpOnly

    /**
     * 画面跳转，多目设备除外
     */
    public val canMiddleJump: Boolean
        get() = hasMiddleJump && !channelSet.isMultiCamera()

    /**
     * Multi-channel devices check this channel's own state; otherwise the device-level sleeping
     * state decides.
     */
    public val isChannelOffline: Boolean
        /**
         * / 通道离线状态
         */
        get() {
            if (multiChannel) {
                return BasicInfoCacheManager.getChannelProperties(productId, deviceId,
                    channelId.toString(), "P_channelState") == 4
            }
            return isDeviceSleeping
        }

    public val floodlightStatus: Int?
        get() {
            val strategyStatus = BasicInfoCacheManager.getChannelProperties(productId, deviceId,
                channelId.toString(), "strategyStatus")
            return if (strategyStatus is Int?) {
                strategyStatus
            } else {
                null
            }
        }

    /** The same check, as most callers name it. */
    fun hasDevExtStrategy(strategyType: String): Boolean = hasDeveExtStrategy(strategyType)

    /** The channel's value-added service rights, read as a property. */
    @get:JvmName("vasRightsValue")
    val vasRights: ChannelVasRights
        get() = getVasRights() ?: ChannelVasRights(null)

    /** The channel's event snap service rights (eventSnapStrategy), as callers name them. */
    val eventSnapVas: ChannelVasRights?
        get() = eventSnapStrategy

    public fun hasDeveExtStrategy(strategyType: String): Boolean {
        val basicChannel = BasicInfoCacheManager.getBasicChannel(productId, deviceId,
            channelId.toString())
        // Only the first entry with this strategy type is checked; a null canPay counts as false.
        return basicChannel?.devExtInfoList?.find {
            it.strategyType == strategyType
        }?.canPay == true
    }

    public fun getTransParam(strategyType: String): String? {
        val basicChannel = BasicInfoCacheManager.getBasicChannel(productId, deviceId,
            channelId.toString())
        // Null when there is no entry of this type or it has no transParam.
        return basicChannel?.devExtInfoList?.find {
            it.strategyType == strategyType
        }?.transParam
    }

    // 调用方既用属性也用 getter 方法访问，以下 getter 与上面的属性同值
    fun hasTargetDetect(): Boolean = isTargetDetectOpen

    /** 画面带目标框等智能信息（此时回放不用硬解） */
    fun hasAiFeatures(): Boolean = isTargetDetectOpen

    fun getProductId(): String = productId

    fun getMediaConfig(): MediaConfig = mediaConfig

    fun getMediaAbility(): LCMediaAbilityConfig = mediaAbility

    fun getChannelSet(): ChannelWindowInfo = channelSet

    fun getCatalog(): String = catalog

    fun getCategory(): String = category

    fun getSubCategory(): String = subCategory

    fun getRules(): RulesConfig = rules

    fun getRulesConfig(): RulesConfig = rules

    fun getChannelRefSet(): ChannelRefs = channelRefSet

    /** The channel's abilities (its refs), as the media settings editors ask for them. */
    fun getProperties(): ChannelRefs = channelRefSet

    fun getPicConfig(): LCPicConfig = picConfig

    fun getChannelWindowInfo(): ChannelWindowInfo = channelSet

    /** The channel's own camera switch (closeCamera), read for a lens of a multi-camera device. */
    fun isDeviceCloseCameraAlt(): Boolean = isCloseCamera

    @get:JvmName("deviceCloseCameraAltValue")
    val isDeviceCloseCameraAlt: Boolean
        get() = isCloseCamera

    /** The cross-line editor's names for the camera switch, the lens's own one and deep sleep. */
    fun isPermissionLimited(): Boolean = isCloseCamera

    fun isMultiCameraPermissionLimited(): Boolean = isCloseCamera

    fun isCoverMode(): Boolean = isDeviceSleeping

    /** What the cover of a sleeping device says: when it went offline. */
    fun getCoverText(): String? = lastOfflineTime

    fun getSleepTip(): String? = lastOfflineTime

    /** Whether the camera turns (two- or four-way PTZ, or PTZ moves among its refs). */
    fun hasPtzAbility(): Boolean =
        mediaAbility.supportTwoPTZ() || mediaAbility.supportFourPTZ() || channelRefSet.hasPtzMove()

    /** The device's power state (P_devState), 0 when not reported. */
    fun getPowerStatus(): Int = deviceState ?: 0

    fun getDeviceStatus(): app.media.LCRelatedDeviceInfo? = deviceStatus

    // professional message presenter
    /** The channel's windows (its lenses), as the message record queries count them. */
    fun getWindowInfo(): ChannelWindowInfo = channelSet

    fun getRecordPageSize(): Int = getPageSize()

    fun getChannelIndex(): Int = channelId

    /** The storage state of the channel's own device (getDeviceKey with type 0). */
    fun getRecordSupport(): StorageStateCheck = getDeviceKey()

    fun getLinkedInfo(): LinkedInfo = LinkedInfo(this)

    /** A channel is linked when it has a related device; the linked channel is that device's channel 0 in the cache. */
    class LinkedInfo(private val channel: MediaChannel) {
        fun isLinked(): Boolean = channel.getDeviceStatus() != null

        fun getLinkedChannel(): MediaChannel? = channel.getDeviceStatus()?.let {
            ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(it.productId, it.deviceId, "0"))
        }
    }

    /**
     * 实况页功能开关：通道属性 liveFunction（{"isEnabled": true}），未下发时为 null
     */
    val liveFunction: LiveFunction?
        get() = (BasicInfoCacheManager.getChannelProperties(productId, deviceId, channelId.toString(),
            "liveFunction") as? Map<*, *>)?.let { LiveFunction(it["isEnabled"] == true) }

    class LiveFunction(val isEnabled: Boolean)

    //通道当前是否为在线状态（缓存的通道 status 为 online）
    fun isOnline(): Boolean =
        BasicInfoCacheManager.getBasicChannel(productId, deviceId, channelId.toString())?.status == "online"
    // 消息页以属性形式读取的通道名，以及设备是否为他人分享给当前用户的
    @get:JvmName("channelNameValue")
    val channelName: String?
        get() = getChannelName()

    val isSharedDevice: Boolean
        get() = BasicInfoCacheManager.getBasicDevice(productId, deviceId)?.isShare() == true

    // 实况播放器（LCLiveBusPlayer）以函数形式读取的通道值，与上面的属性同值
    fun channelKey(): String = channelUuid

    // 实况页以这些名字读取的通道键与画面宽高比（高/宽，默认 9/16）
    val uuid: String
        get() = channelUuid

    fun getKey(): String = channelUuid

    val aspectRatio: Double
        get() = frameRatio

    /** Whether the device is shared with the user by its owner. */
    val shareInfo: ShareInfo
        get() = ShareInfo(isSharedDevice)

    class ShareInfo(val isShared: Boolean)

    fun subChannels(): List<app.media.MediaChannel> = relatedChannels

    val subChannels: List<app.media.MediaChannel>
        get() = relatedChannels

    fun channelIndex(): Int = channelId

    fun mediaConfig(): MediaConfig = mediaConfig

    fun isOffline(): Boolean = isChannelOffline

    // 鱼眼实况页读取的通道值
    /** The channel's abilities that tell whether sound can be played. */
    val audioAbility: ChannelRefs?
        get() = channelRefSet

    /** The device talks both ways at once. */
    val isFullDuplex: Boolean
        get() = com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils.isSupportFullDuplex(this)

    /** The talk with this channel's device. */
    val talkSession: ChannelTalk
        get() = ChannelTalk(deviceId)

    class ChannelTalk(private val deviceId: String) {
        /** Closes the open talk when it is with this device. */
        fun stop() {
            if (com.lc.lcsdk.LCSDK_Talk.isTalkingWith(deviceId)) com.lc.lcsdk.LCSDK_Talk.stopTalk()
        }
    }

    /** Why live view has expired on this channel (its "expireType" property), null while it has not. */
    val expireType: String?
        get() = BasicInfoCacheManager.getChannelProperties(productId, deviceId, channelId.toString(), "expireType") as? String

    val isExpired: Boolean
        get() = expireType != null

    val model: String?
        get() = BasicInfoCacheManager.getBasicDevice(productId, deviceId)?.deviceModel

    /** The device's lock is locked (its "lockState" property is 1). */
    val isLocked: Boolean
        get() = BasicInfoCacheManager.getChannelProperties(productId, deviceId, channelId.toString(), "lockState") == 1

    fun isCameraClosed(): Boolean = isCloseCamera

    fun isClosed(): Boolean = isCameraClosed()

    /** 风控：规则中带 risk 的通道受风控；受风控时临时授权不解除限制 */
    fun getRiskInfo(): RiskInfo = RiskInfo(rules.hasRule("risk"))

    fun isRiskLimited(): Boolean = rules.isEnabled

    class RiskInfo(private val risky: Boolean) {
        fun isRisky(): Boolean = risky
    }

    /** 设备状态 P_devState（3、4 为休眠） */
    fun sleepState(): Int? = deviceState

    fun abilityInfo(): ChannelAbilityInfo = ChannelAbilityInfo(this)

    /** 通道的能力集 */
    fun abilities(): ChannelRefs = channelRefSet

    val abilities: ChannelRefs
        get() = channelRefSet

    /** 设备（而非通道）的能力 */
    fun hasDeviceAbility(ability: String): Boolean = deviceRefSet.hasProperty(ability)

    /** 通道状态，refresh 后重读 */
    val status: ChannelStatusInfo by lazy { statusInfo() }

    /** 生成码流密钥所用的密码（免密设备为序列号） */
    fun encryptSeed(): String = com.mm.lc.baseplaymodule.utils.PlaySourceFactory.deriveDevicePassword(mediaConfig, deviceId)

    /** 码流密钥所属的设备：用户为该设备存的密钥优先 */
    fun encryptSalt(): String = deviceId

    fun statusInfo(): ChannelStatusInfo = ChannelStatusInfo(this)

    fun authInfo(): ChannelAuthInfo = ChannelAuthInfo(this)

    fun getChannelProperty(name: String): Any? =
        BasicInfoCacheManager.getChannelProperties(productId, deviceId, channelId.toString(), name)

    /** 超级省电（SSINT）设备处于省电状态 1、2 时 */
    fun isSsint(): Boolean = deviceRefSet.hasProperty("SSINT") && (deviceState == 1 || deviceState == 2)

    /** 通道码流密钥，与实况源的 psk 同规则（见 PlaySourceFactory） */
    fun psk(): String = com.mm.lc.baseplaymodule.utils.PlaySourceFactory.buildEncryptKey(deviceId,
        com.mm.lc.baseplaymodule.utils.PlaySourceFactory.deriveDevicePassword(mediaConfig, deviceId),
        mediaConfig.streamEncryModel)

    /** 通道的警笛参数（通道属性 sirenParam） */
    fun getSirenParam(): Any? = getChannelProperty("sirenParam")

    /** 多目设备类型（设备的 multiView） */
    val calreRioMode: CalreRioMode
        get() = CalreRioMode(BasicInfoCacheManager.getBasicDevice(productId, deviceId)?.multiView)

    /** 安防服务开关，即通道的媒体功能（mediaFunction） */
    val securityConfig: MediaFunction
        get() = mediaFunction

    // 录像下载按这些名字读取通道
    fun channelInfo(): ChannelWindowInfo = channelSet

    fun device(): String = channelUuid

    fun deviceId(): String = deviceId

    fun encryptState(): EncryptState = EncryptState(mediaConfig.isNonePass)

    /** 码流加密状态：无密码时可直接局域网下载 */
    class EncryptState(private val nonePass: Boolean) {
        fun isNonePass(): Boolean = nonePass
    }

    // live preview plugin
    fun getAbilityConfig(): LCMediaAbilityConfig? = mediaAbility

    /** 隐私模式：镜头已关闭 */
    fun isPrivacyMode(): Boolean = isCloseCamera

    /** 休眠 */
    fun isDormant(): Boolean = isDeviceSleeping

    /** 规则生效而没有临时授权时，功能受限 */
    fun isLimited(): Boolean = rules.isEnabled && !hasAuth()

    /** 物联网产品（有产品 id）的通道 */
    fun hasIotDevice(): Boolean = !TextUtils.isEmpty(productId)

    /** 绑了关联设备（配件）的通道 */
    fun hasAccessory(): Boolean = deviceStatus != null

    fun getSignKey(): String = channelUuid

    fun isUnavailable(): Boolean = isChannelOffline

    @JvmName("relatedChannelList")
    fun getRelatedChannels(): List<app.media.MediaChannel> = relatedChannels

    fun getChannelNum(): Int = BasicInfoCacheManager.getChannelNum(productId, deviceId, channelId.toString())

    /** 物联网设备 id：即设备序列号（物联网属性与服务按它下发） */
    fun getIotId(): String = deviceId

    // live lock fragment
    fun getChannelKey(): String = channelKey()

    fun isSleeping(): Boolean = isDeviceSleeping

    /** A channel of several lenses (a multi-camera channel set) shows two pictures. */
    fun isMultiLens(): Boolean = channelSet.isMultiCamera()

    @JvmName("aspectRatioValue")
    fun getAspectRatio(): Double = aspectRatio

    @JvmName("subChannelList")
    fun getSubChannels(): List<app.media.MediaChannel> = subChannels

    // live preview fragment
    /** The channel's lenses: how many windows it plays in and whether it is a multi-lens camera. */
    fun capability(): ChannelWindowInfo = channelSet

    /** The device that holds this channel (a recorder's): its product id and device id, empty when none. */
    fun extra(): ChannelExtra = ChannelExtra(nvrProductId, nvrDeviceId)

    class ChannelExtra(private val type: String, private val id: String) {
        fun extraType(): String = type
        fun extraId(): String = id
    }

    // live lock fragment
    /** The channel's streams by image size (its clarity list); the main stream is the HD one. */
    fun getStreamAbility(): StreamAbility = StreamAbility(mediaConfig)

    class StreamAbility(private val config: MediaConfig) {
        fun getStreamConfig(imageSize: Int?): com.mm.lc.baseplaymodule.cache.entity.StreamClarity? =
            config.streamClarity.firstOrNull { it.imageSize == imageSize }

        fun isSupportHd(imageSize: Int): Boolean = getStreamConfig(imageSize)?.isMainStream == true

        // live preview fragment
        fun getParams(imageSize: Int?): com.mm.lc.baseplaymodule.cache.entity.StreamClarity? = getStreamConfig(imageSize)

        fun isSupported(imageSize: Int?): Boolean = getStreamConfig(imageSize) != null

        /** A device's pushed stream change (streamUrl, streamToken, streamType, streamKey) for a stream it offers. */
        fun parseStreamUpdate(imageSize: Int?, map: Map<*, *>?): StreamUpdate? {
            val url = map?.get("streamUrl") as? String ?: return null
            if (getStreamConfig(imageSize) == null) return null
            return StreamUpdate(url, map["streamToken"] as? String, (map["streamType"] as? Number)?.toInt() ?: 0, map["streamKey"] as? String)
        }
    }

    class StreamUpdate(private val url: String, private val token: String?, private val type: Int, private val key: String?) {
        fun getStreamUrl(): String = url
        fun getStreamToken(): String? = token
        fun getStreamType(): Int = type
        fun getStreamKey(): String? = key
    }

    /** The clarity a channel starts with: the first of its clarity list. */
    fun getClarityInfo(): ClarityInfo = ClarityInfo(mediaConfig.streamClarity.firstOrNull())

    class ClarityInfo(private val clarity: com.mm.lc.baseplaymodule.cache.entity.StreamClarity?) {
        fun getDefaultClarity(): Int = if (clarity?.isMainStream == false) 0 else 1

        fun isHd(): Boolean = clarity?.isMainStream == true
    }

    fun getCameraConfig(): CameraConfig = CameraConfig(isCameraClosed())

    class CameraConfig(private val closed: Boolean) {
        fun isClosed(): Boolean = closed
    }

    /** 通道状态（P_channelState）：1 为可配置 */
    fun getConfigState(): Int? = getChannelState()

    /** 网络类型（std_networkStatus 的 type）：2 为蜂窝网络 */
    fun getNetworkType(): Int? = netWorkStatus

    fun getSimType(): Int? = simStatus

    fun getDeviceAbility(): String = deviceRefSet.channels.joinToString(",")

    /** The channel's device is upgrading its firmware (its cached status says so). */
    @get:JvmName("isUpgradingValue")
    val isUpgrading: Boolean
        get() = BasicInfoCacheManager.getBasicChannel(productId, deviceId, channelId.toString())?.status == "upgrading"

    /** The device the channel is on, as the device list cached it; null when it is not cached. */
    fun getDeviceInfo(): DeviceInfo? = BasicInfoCacheManager.getBasicDevice(productId, deviceId)?.let { DeviceInfo(it) }

    class DeviceInfo(private val device: com.lc.device.model.BasicDeviceInfo) {
        fun getName(): String? = device.name
        fun getDeviceModel(): String? = device.deviceModel
        fun getDeviceCatalog(): String? = device.catalog

        fun getChannelCount(): Int = device.channelNum

        /** The device is mounted upside down: its PTZ directions are turned over. */
        fun isPtzReverse(): Boolean? = device.properties["ptzReverse"]?.toString()?.let { it == "1" || it == "true" }
    }

    // What the record edit page reads of the channel, under the names it gives them

    /** The channel's function rules (enabled when the channel is ruled, e.g. shared with limits). */
    fun getFuncConfig(): RulesConfig = rules

    /** The channel's cloud records come per lens (a multi-camera channel names each one). */
    fun getCloudConfig(): CloudConfig = CloudConfig(channelSet.isMultiCamera())

    class CloudConfig(private val perLens: Boolean) {
        fun isEnabled(): Boolean = perLens
    }

    /** The cloud storage state (0 never opened, 1 in use, 3 expired...), 0 when unknown. */
    fun getCloudState(): Int = getCloudStorage() ?: 0

    /** The device's partner tag that its purchase pages are shown under. */
    fun getCpTag(): Int? = BasicInfoCacheManager.getDeviceProperties(productId, deviceId, "cpTag") as? Int

    /** The channel's flag bits (its "flags" property). */
    fun getFlags(): ChannelFlags = ChannelFlags(getChannelProperty("flags") as? Int ?: 0)

    class ChannelFlags(private val bits: Int) {
        fun getFlag(index: Int): Boolean = (bits shr index) and 1 == 1
    }

    /** The device's state (P_devState), as the record list reads it. */
    fun getDeviceType(): Int? = deviceState

    /** The device's abilities. */
    fun getAbilityInfo(): ChannelRefs = deviceRefSet

    /** The device the channel is reached through (an NVR or hub), if any. */
    fun getRelatedDevice(): app.media.LCRelatedDeviceInfo? = deviceStatus

    /**
     * Read by both record pages before an SD-card query, where true shows error 3009, which they
     * show as "device offline" (BEC_DEVICE_OFFLINE): the channel is offline.
     */
    fun isSupportLocalRecord(): Boolean = isOffline()

    // live preview fragment
    @JvmName("mediaSetupOf")
    fun getMediaSetup(): HumanTrackRegion = mediaSetup

    /** The stream the channel plays by default (the sub stream in saving mode): a picked clarity may differ from it. */
    @get:JvmName("streamInfoValue")
    val streamInfo: StreamInfo
        get() = StreamInfo(
            com.mm.lc.baseplaymodule.utils.MediaPlayUtils.getStreamStrategy(mediaConfig.streamClarity, channelUuid, mediaConfig.isSaving)
                .getImageSize()
        )

    fun getStreamInfo(): StreamInfo = streamInfo

    /** The channel's configure type (P_channelState): 1 when it can be configured. */
    fun getConfigureType(): Int? = getConfigState()

    class StreamInfo(private val imageSize: Int) {
        fun matchesImageSize(size: Int): Boolean = size == imageSize

        fun isClarityChanged(size: Int): Boolean = !matchesImageSize(size)
    }

    // pro function plugin
    fun isUpgrading(): Boolean = isUpgrading

    // record tab presenter
    /** The channel's type (its channelType property), 0 when not reported. */
    @get:JvmName("channelTypeValue")
    val channelType: Int
        get() = getChannelProperty("channelType") as? Int ?: 0

    fun getChannelType(): Int = channelType

    // live preview fragment
    /** The related device (a camera's hub or recorder) whose storage the SD card checks read, null without one. */
    fun getSubDevice(): LCRelatedDeviceInfo? = deviceStatus

    fun getSdCardInfo(): StorageChecker = deviceKey

    /** The channel's rules as the live page's rules flow reads them. */
    @get:JvmName("rulesConfigValue")
    val rulesConfig: RulesConfig
        get() = rules

    fun isRulesAgreed(): Boolean = rules.isAgreed()

    /** The channel's abilities (its refs), as the live page adds to them. */
    @JvmName("abilityRefs")
    fun getAbilities(): ChannelRefs = channelRefSet

    /** The channel's state, read again on reset (a window that sleeps or a device switch). */
    fun getPlayState(): ChannelStatusInfo = status

    @JvmName("deviceStateInfo")
    fun getDeviceState(): ChannelStatusInfo = status

    /** The lens correction the channel offers per image size: its streams by image size. */
    fun getCorrectionConfig(): StreamAbility = getStreamAbility()

    /** The purchase prompt of the channel shows: its service can be bought and is not yet opened. */
    fun isPromptEnabled(): Boolean = navigation.ChannelNavigator.getInstance().hasBanner(productId, deviceId, channelId)

    // live preview plugin
    /** The channel's panorama (its Panorama ability), null when it has none. */
    fun getPanoramaAbility(): PanoramaAbility? =
        if (com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils.supportsPanorama(this)) PanoramaAbility(mediaConfig) else null

    /** The channel's window set as its type (type 3: three lenses). */
    val typeInfo: ChannelWindowInfo
        get() = channelSet

    /** The digital entry's switch (1: open), null when the channel does not report it. */
    val entrySwitch: Int?
        get() = getChannelProperty("entrySwitch") as? Int

    class PanoramaAbility(private val config: MediaConfig) {
        /** A panorama is built from a stream that the channel lists (by its image size). */
        fun supports(imageSize: Int?): Boolean = imageSize != null && config.streamClarity.any { it.imageSize == imageSize }
    }

    // pro playback plugin
    /** The channel's own cloud storage support (CloudStorageSupport); null while the cache holds no such channel. */
    fun getServiceSupport(): Boolean? =
        BasicInfoCacheManager.getBasicChannel(productId, deviceId, channelId.toString())?.let { channelRefSet.hasCloudStorageSupport() }

    /** getChannelSet(), the channel's windows as the playback plugin names them. */
    fun getChannelInfo(): ChannelWindowInfo = channelSet

    // motion area pages
    /** The channel's abilities, as the multi-zone motion area page names them. */
    fun getAbilitySet(): ChannelRefs = getChannelRefSet()

    // video call page
    /** The name the call page shows over the picture. */
    fun getName(): String? = getShowName()

    /** The phone's camera is sent to the device at 240x320 (width by height). */
    fun getCaptureWidth(): Int = 240

    fun getCaptureHeight(): Int = 320

    /** Whether the device is shared with the user; the owner's id and name are not in the device cache. */
    @JvmName("callShareInfo")
    fun getShareInfo(): CallShareInfo = CallShareInfo(isSharedDevice)

    class CallShareInfo(private val shared: Boolean) {
        fun getUserId(): String? = null
        fun getUserName(): String? = null
        fun isShared(): Boolean = shared
    }

    fun getAbility(): LCMediaAbilityConfig = mediaAbility

    /** The channel's rules, which tell whether it plays without a password. */
    fun getAuthInfo(): RulesConfig = rules

    /** A limited channel (rules on, no auth) may not be turned. */
    fun isPtzForbidden(): Boolean = isLimited()

    // What the record page's bus reads of the channel, under the names it gives them
    fun isLocalRecordSupported(): Boolean = isSupportLocalRecord()

    fun getEventSnapStatus(): Int = eventSnapStatus

    fun getChannelUuid(): String = channelUuid

    // professional live plugin
    /**
     * A failed play drops the related device's info kept from the first read of [deviceStatus] (its media
     * config, refs and properties), so the next play reads it afresh.
     */
    fun resetPlayInfo() {
        deviceInfo = null
    }
}
