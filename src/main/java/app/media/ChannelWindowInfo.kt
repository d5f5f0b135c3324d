package app.media

import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.ext.isShare

/**
 * 视频窗口
 */
class ChannelWindowInfo(private val deviceId: String,
                        private val channelId: Int,
                        private val productId: String,
                        private val locked: Boolean) {

    /**
     * 视频窗口显示序号
     */
    fun getDisplayOrder(): Int {
        // The "as?" cast checks only that the value is a List, not the element types. A value of
        // another type is treated as absent.
        val chnDisplayOrderList = BasicInfoCacheManager.getDeviceProperties(
            productId,
            deviceId,
            "cm_chnDisplayOrder"
        ) as? List<HashMap<String, Any?>>
        if (chnDisplayOrderList != null) {
            chnDisplayOrderList.forEach {
                // The first entry whose "chn" equals this channel wins. "chn" and "order" must be
                // Int or null, because any other type throws ClassCastException.
                if (it["chn"] as Int? == channelId) {
                    return it["order"] as Int? ?: 0
                }
            }
        }
        // With no list or no match, a locked window uses its channel id as its order, and an
        // unlocked one uses 0.
        return if (locked) (channelId) else 0
    }

    /**
     * 获取通道名称
     */
    fun getChannelName(winId: Int): String? {
        return BasicInfoCacheManager.getBasicDevice(productId, deviceId)?.channelList?.get(winId)?.channelName
    }

    /**
     * 设备没有任何通道信息时为空
     */
    fun isEmpty(): Boolean = BasicInfoCacheManager.getBasicDevice(productId, deviceId)?.channelList.isNullOrEmpty()

    /** 设备给出了通道与窗口的对应（cm_chnDisplayOrder），窗口名按通道取 */
    fun hasChannelMapping(): Boolean =
        BasicInfoCacheManager.getDeviceProperties(productId, deviceId, "cm_chnDisplayOrder") is List<*>

    /** The device's channel windows are known (its channel list is cached and not empty). */
    fun isAvailable(): Boolean = !isEmpty()

    /**
     * 获取第一个通道ID
     */
    @get:JvmName("firstChannelIdValue")
    val firstChannelId: Int
        get() = getFirstChannelId()

    fun getFirstChannelId(): Int {
        val chnDisplayOrderList = BasicInfoCacheManager.getDeviceProperties(
            productId,
            deviceId,
            "cm_chnDisplayOrder"
        ) as? List<HashMap<String, Any?>>
        if (chnDisplayOrderList != null) {
            chnDisplayOrderList.forEach {
                // The channel with order 0 is first. A matching entry with no "chn" gives channel
                // 0.
                if (it["order"] as Int? == 0) {
                    return it["chn"] as Int? ?: 0
                }
            }
        }
        // Without an order-0 entry, an unlocked window falls back to channel 1 and a locked one to
        // channel 0.
        return if (!locked) (1) else 0
    }

    /**
     * 多画面数量
     */
    /** The number of play windows the device shows, as getMultiViewCount gives it. */
    val size: Int
        get() = getMultiViewCount()

    fun getMultiViewCount(): Int {
        return if (isMultiCamera()) {
            val multiView = BasicInfoCacheManager.getBasicDevice(productId, deviceId)?.multiView ?: 1
            // A missing or zero count is treated as one view, so callers always get at least 1.
            if (multiView == 0) 1 else multiView
        } else {
            1
        }
    }

    /**
     * 是否是主视频
     */
    fun isMainVideo(): Boolean {
        val stdVideoOrderList = BasicInfoCacheManager.getDeviceProperties(
            productId,
            deviceId,
            "std_videoOrder"
        ) as? List<HashMap<String, Any?>>
        if (stdVideoOrderList != null) {
            stdVideoOrderList.forEach {
                // This list keys channels by "chan", not "chn". Only "main" == 1 marks the main
                // video.
                if (it["chan"] as Int? == channelId) {
                    return (it["main"] as Int? == 1)
                }
            }
        }
        // Without an entry for this channel, only channel 0 is main.
        return (channelId == 0)
    }

    /**
     * 是否是多通道设备
     */
    @get:JvmName("isMultiChannelValue")
    val isMultiChannel: Boolean
        get() = isMultiCamera()

    // 录像下载选择通道时的读法
    fun isMultiChannel(): Boolean = isMultiCamera()

    fun currentChannel(): Int = channelId

    fun channelName(winId: Int): String? = getChannelName(winId)

    fun channelCount(): Int = getMultiViewCount()

    fun layoutMode(): Int = getDisplayOrder()

    fun layoutStyle(): Boolean = isMainVideo()

    fun isMultiCamera(): Boolean {
        val refs = BasicInfoCacheManager.getBasicDevice(productId, deviceId)?.deviceRefs
        // A missing device or missing refs means not multi-camera.
        return refs?.contains("cm_multiCamera") ?: false
    }

    /** 多目通道可分屏显示各画面 */
    fun isSplitEnabled(): Boolean = isMultiCamera()

    /**
     * 能力受限的设备（LimitedFunc）：多个通道中只有通道号最大的那个显示预览
     */
    val isLimited: Boolean
        get() = BasicInfoCacheManager.getBasicDevice(productId, deviceId)?.deviceRefs?.contains("LimitedFunc") ?: false

    fun maxChannelId(): Int =
        BasicInfoCacheManager.getBasicDevice(productId, deviceId)?.channelList?.maxOfOrNull { it.channelId?.toIntOrNull() ?: 0 } ?: channelId

    // 调用方也以属性形式读取镜头数和多目标记
    @get:JvmName("multiViewCountValue")
    val multiViewCount: Int
        get() = getMultiViewCount()

    @get:JvmName("isMultiCameraValue")
    val isMultiCamera: Boolean
        get() = isMultiCamera()

    /** 分享给本账号的设备：云录像、快照按分享查询（分享标识即设备序列号） */
    val isValid: Boolean
        get() = BasicInfoCacheManager.getBasicDevice(productId, deviceId)?.isShare() == true

    val id: String
        get() = deviceId

    /** The window set's id as the record edit page asks for it (the device key of its mask query). */
    fun getChannelSetId(): String = id

    /** 窗口类型：设备的画面数（1 单目，2 双目…） */
    val type: Int
        get() = getMultiViewCount()

    // live preview fragment
    fun windowCount(): Int = getMultiViewCount()

    /** The message record queries' names: several lenses, and how many. */
    fun isMultiWindow(): Boolean = isMultiCamera()

    fun getWindowCount(): Int = getMultiViewCount()

    fun isMultiLens(): Boolean = isMultiCamera()

    companion object

    // live preview plugin
    /** The index of the last play window (-1 when it shows none). */
    val lastIndex: Int
        get() = size - 1

    // live preview fragment
    /** The channel offers a stream at [imageSize] (the picture-in-picture window plays it as is). */
    fun checkImageSize(imageSize: Int?): Boolean =
        app.channel.cache.ChannelCache.getChannel(com.lc.device.helper.BasicDeviceHelper.getChannelUUID(productId, deviceId, channelId.toString()))
            ?.getStreamAbility()?.getStreamConfig(imageSize) != null

    // pro playback plugin
    /** getMultiViewCount(), the window count as the playback plugin reads it. */
    fun getCount(): Int = getMultiViewCount()
}
