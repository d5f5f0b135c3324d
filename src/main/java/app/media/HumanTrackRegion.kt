/*
 * Decides whether human tracking can run on one channel's stream and builds a tracking rectangle
 * in that stream's pixels. Each capability check needs a plugin on the channel's media ability and
 * then an enabled cached channel property. isTrackSupported combines a tracking flag, a detection
 * flag and the stream's isSupportTrack. Region math scales values normalized to 8191 against the
 * matching StreamClarity's width and height, taken from the ipc_trackDefaultRegion device property
 * or from a caller's map.
 */
package app.media

import app.channel.cache.ChannelCache
import com.lc.device.manager.BasicInfoCacheManager
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig
import com.mm.lc.baseplaymodule.cache.entity.StreamClarity
import task.keys.TaskKeys

class HumanTrackRegion(private val signKey: String, private val mediaConfig: MediaConfig?) {

    /**
     * Looked up once at construction; when it is null every capability check returns false.
     */
    private val mediaChannel = ChannelCache.getChannel(signKey)

    /**
     * 是否支持并开启人体跟踪 (std_algMallAlgHumanTracking)
     */
    fun isHumanTrackingSupported(): Boolean {
        val ability = mediaChannel?.mediaAbility
        if (ability?.hasPlugin("std_algMallAlgHumanTracking") == true) {
            // Reached only with a non-null channel, since the plugin test above needed its media
            // ability.
            val prop = BasicInfoCacheManager.getChannelProperties(
                    mediaChannel?.productId,
                    mediaChannel?.deviceId,
                    mediaChannel?.channelId.toString(),
                    "std_algMallAlgHumanTracking")
            // Only an Int equal to 1 enables it; a missing value, 0, or a value of another type
            // such as a string gives false.
            val property = prop as? Int
            if (property == 1) {
                return true
            }
        }
        return false
    }

    /**
     * 是否支持并开启 crHuman
     */
    fun isCrHumanSupported(): Boolean {
        val ability = mediaChannel?.mediaAbility
        if (ability?.hasPlugin("crHuman") == true) {
            val prop = BasicInfoCacheManager.getChannelProperties(
                    mediaChannel?.productId,
                    mediaChannel?.deviceId,
                    mediaChannel?.channelId.toString(),
                    "crHuman")

            // Unlike the other three checks, this property must be the Boolean true rather than
            // the Int 1.
            if (prop as? Boolean == true) {
                return true
            }
        }
        return false

    }

    /**
     * 是否支持并开启人体检测 (std_algMallHumanDetectEnable)
     */
    fun isHumanDetectEnabled(): Boolean {
        val ability = mediaChannel?.mediaAbility
        if (ability?.hasPlugin("std_algMallHumanDetectEnable") == true) {
            val prop = BasicInfoCacheManager.getChannelProperties(
                    mediaChannel?.productId,
                    mediaChannel?.deviceId,
                    mediaChannel?.channelId.toString(),
                    "std_algMallHumanDetectEnable")
            val property = prop as? Int
            if (property == 1) {
                return true
            }
        }
        return false
    }

    /**
     * 是否支持并开启人体跟踪 (std_humanTracking)
     */
    fun isHumanTrackingEnabled(): Boolean {
        val ability = mediaChannel?.mediaAbility
        if (ability?.hasPlugin("std_humanTracking") == true) {
            val prop = BasicInfoCacheManager.getChannelProperties(
                    mediaChannel?.productId,
                    mediaChannel?.deviceId,
                    mediaChannel?.channelId.toString(),
                    "std_humanTracking")
            val property = prop as? Int
            if (property == 1) {
                return true
            }
        }
        return false
    }

    /**
     * @return 默认跟踪区域，不支持跟踪时返回 null
     */
    fun getDefaultRegion(imageSize: Int?): PickRegion? {

        // Checked first, so an unsupported channel or resolution yields null without reading the
        // region property.
        if (!isTrackSupported(imageSize)) {
            return null
        }

        // isTrackSupported only passes with a matching clarity, so the zero fallbacks below are
        // only a guard here.
        val clarity = findClarity(imageSize)

        val defaultWidth = defaultWidth(clarity?.width ?: 0)
        val defaultHeight = defaultHeight(clarity?.height ?: 0)
        // Size comes before position because the X and Y clamps need the region width and height.
        val defaultX = defaultX(clarity?.width ?: 0, defaultWidth)
        val defaultY = defaultY(clarity?.height ?: 0, defaultHeight)
        val regionRect = PickRegion(defaultX, defaultY, defaultWidth, defaultHeight)

        return regionRect
    }

    /**
     * Reads ipc_trackDefaultRegion from the device cache on every call, as do the three methods
     * below; a value that is not a HashMap gives a width of 0.
     */
    fun defaultWidth(width: Int): Int {
        val prop = BasicInfoCacheManager.getDeviceProperties(
                mediaChannel?.productId,
                mediaChannel?.deviceId,
                "ipc_trackDefaultRegion")

        return calculateWidth(prop as? HashMap<*, *>, width)
    }

    fun findClarity(imageSize: Int?): StreamClarity? {
        // Returns the first StreamClarity whose imageSize matches; a null imageSize, a null or
        // empty list, or no match gives null.
        if (mediaConfig?.streamClarity?.isNotEmpty() == true) {
            mediaConfig.streamClarity?.forEach {
                if (imageSize != null && it.imageSize == imageSize) {
                    return it
                }
            }
        }

        return null
    }

    fun defaultHeight(height: Int): Int {
        val prop = BasicInfoCacheManager.getDeviceProperties(
                mediaChannel?.productId,
                mediaChannel?.deviceId,
                "ipc_trackDefaultRegion")

        return calculateHeight(prop as? HashMap<*, *>, height)
    }

    fun defaultX(width: Int, regionWidth: Int): Int {
        val prop = BasicInfoCacheManager.getDeviceProperties(
                mediaChannel?.productId,
                mediaChannel?.deviceId,
                "ipc_trackDefaultRegion")

        return calculateX(prop as? HashMap<*, *>, width, regionWidth)
    }

    fun defaultY(height: Int, regionHeight: Int): Int {
        val prop = BasicInfoCacheManager.getDeviceProperties(
                mediaChannel?.productId,
                mediaChannel?.deviceId,
                "ipc_trackDefaultRegion")

        return calculateY(prop as? HashMap<*, *>, height, regionHeight)
    }

    /** 该分辨率的码流支持人形跟踪（AI 画面）；没有该分辨率的码流时为 false */
    fun supportsImageSize(imageSize: Int?): Boolean = findClarity(imageSize)?.isSupportTrack ?: false

    fun isTrackSupported(imageSize: Int?): Boolean {
        val clarity = findClarity(imageSize)

        // Needs one tracking flag (std_humanTracking or std_algMallAlgHumanTracking) and one
        // detection flag (std_algMallHumanDetectEnable or crHuman); short-circuiting skips the
        // remaining property reads once the outcome is known.
        val isStsSter = (isHumanTrackingEnabled() || isHumanTrackingSupported()) && (isHumanDetectEnabled() || isCrHumanSupported())


        return isStsSter && (clarity?.isSupportTrack ?: false)
    }

    fun getRegionFromMap(imageSize: Int?, map: HashMap<*, *>?): PickRegion? {

        // A null imageSize is not caught here: the clarity lookup fails and the result is
        // PickRegion(0, 0, 0, 0). Unlike getDefaultRegion, tracking support is not checked.
        if (imageSize == 0 || map == null) {
            return null
        }

        val clarity = findClarity(imageSize)

        val width = calculateWidth(map, clarity?.width ?: 0)
        val height = calculateHeight(map, clarity?.height ?: 0)

        val x = calculateX(map, clarity?.width ?: 0, width)
        val y = calculateY(map, clarity?.height ?: 0, height)

        return PickRegion(x, y, width, height)
    }

    private fun calculateWidth(map: HashMap<*, *>?, width: Int): Int {
        // Scales the normalized "wide" value to pixels and halves it: wide 4096 on a 1920-wide
        // stream gives 4096 / 8191 * 1920 / 2 ≈ 480. A missing or non-Int value gives 0.
        val high = map?.get("wide") as? Int ?: 0
        return (high / 8191f * width / 2).toInt()
    }

    private fun calculateHeight(map: HashMap<*, *>?, height: Int): Int {
        // Same rule with "high": high 8191 on a 1080-high stream gives 540.
        val high = map?.get("high") as? Int ?: 0
        return (high / 8191f * height / 2).toInt()
    }

    /**
     * centerPoint 形如 "(x,y)"，坐标按 8191 归一化
     */
    private fun calculateX(map: HashMap<*, *>?, width: Int, regionWidth: Int): Int {
        // Whitespace is stripped, then the first and last characters, so " (4096, 2048) " becomes
        // "4096,2048"; with no centerPoint the default "(0,0)" yields 0.
        val centerPoint = (map?.get("centerPoint") as? String) ?: "(0,0)"
        val modifiedCenterPoint = centerPoint.replace("\\s+".toRegex(), "")
        val modifiedCenterPoint2 = modifiedCenterPoint.substring(1, modifiedCenterPoint.length - 1)
        val list = modifiedCenterPoint2.split(",")
        TaskKeys.mediaKey.log("getCenterPointXParam centerPoint:$modifiedCenterPoint")
        var value = 0
        if (list.isNotEmpty()) {
            // A non-numeric x gives 0; the result is in stream pixels, e.g. 4096 on a 1920-wide
            // stream gives 960.
            value = list[0].trim().toIntOrNull() ?: 0
            value = (value / 8191f * width).toInt()
        }

        // Clamps from above, then coerceAtLeast clamps from below, so the lower bound wins if they
        // clash: with width 1920 and region 480, x 1920 becomes 1440 and x 0 becomes 480; with
        // region 1200, x 960 drops to 720 and then rises to 1200.
        if (value + regionWidth > width) {
            value = width - regionWidth
        }

        value = value.coerceAtLeast(regionWidth)

        return value
    }

    private fun calculateY(map: HashMap<*, *>?, height: Int, regionHeight: Int): Int {
        val centerPoint = (map?.get("centerPoint") as? String) ?: "(0,0)"
        val modifiedCenterPoint = centerPoint.replace("\\s+".toRegex(), "")
        val modifiedCenterPoint2 = modifiedCenterPoint.substring(1, modifiedCenterPoint.length - 1)
        val list = modifiedCenterPoint2.split(",")
        TaskKeys.mediaKey.log("getCenterPointYParam centerPoint:$modifiedCenterPoint")
        var value = 0
        if (list.isNotEmpty()) {
            // Uses the second element; y 2048 on a 1080-high stream with region 270 gives 270,
            // which already meets both clamps.
            value = list[1].trim().toIntOrNull() ?: 0
            value = (value / 8191f * height).toInt()
        }
        if (value + regionHeight > height) {
            value = height - regionHeight
        }

        value = value.coerceAtLeast(regionHeight)

        return value
    }

    // live preview fragment
    /** AI (human detection) runs on the channel. */
    fun isAiEnabled(): Boolean = isHumanDetectEnabled()

    /** The assist (human tracking) runs on the channel. */
    fun isAssistEnabled(): Boolean = isHumanTrackingEnabled()

    /** The stream of this image size is taller than wide: it is turned to stand upright. */
    fun needRotate(imageSize: Int?): Boolean = findClarity(imageSize)?.let { it.height > it.width } == true
}
