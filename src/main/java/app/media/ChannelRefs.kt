package app.media

class ChannelRefs(private val channelRefs: String){

    val channels: ArrayList<String> = run {
        val arr = arrayListOf<String>()
        arr.clear()
        // Split on commas with no trimming, so " Dormant" will not match "Dormant". An empty
        // string gives one empty entry, not an empty list.
        arr.addAll(channelRefs.split(","))
        arr
    }

    //是否开启音频编码（AudioEncodeOff）
    fun isAudioEncodeEnabled(): Boolean {
        // Audio encoding is on unless the flag is present, so an empty ability list reports it as
        // enabled.
        return !channels.contains("AudioEncodeOff")
    }

    /** Sound can be played (its audio encoding is on). */
    fun isSoundSupported(): Boolean = isAudioEncodeEnabled()

    //是否支持云存储能力
    fun hasCloudStorageSupport(): Boolean {
        return channels.contains("CloudStorageSupport")
    }

    /** Cloud records are supported (CloudStorageSupport), as the record edit page asks it. */
    fun isSupported(): Boolean = hasCloudStorageSupport()

    //是否包含DEVSHA能力
    fun hasDevSha(): Boolean {
        return channels.contains("DEVSHA")
    }

    //是否是休眠设备（Dormant）
    fun isDormant(): Boolean {
        return channels.contains("Dormant")
    }

    //是否支持本地录像局域网下载（std_loaclRecordLanDownload）
    fun hasLocalRecordLanDownload(): Boolean {
        return channels.contains("std_loaclRecordLanDownload")
    }

    //是否支持本地录像（LocalRecord）
    fun isLocalRecordSupported(): Boolean {
        return channels.contains("LocalRecord")
    }

    //是否包含能力
    /** No ref is set for the channel. */
    fun isEmpty(): Boolean = channels.all { it.isEmpty() }

    /** The channel has refs set at all. */
    fun isEnabled(): Boolean = !isEmpty()

    fun hasProperty(property: String): Boolean {
        return channels.contains(property)
    }

    fun has(property: String): Boolean = hasProperty(property)

    fun hasAbility(property: String): Boolean = hasProperty(property)

    //是否包含某一能力
    fun hasAnyProperty(vararg property: String): Boolean {
        var isFind = false
        property.forEach {
            if (channels.contains(it)) {
                isFind = true
                return@forEach
            }
        }
        return isFind
    }

    //是否包含能力
    fun containsProperty(property: String?): Boolean {
        return channels.contains(property)
    }

    //是否包含能力（调用方的另一名称）
    fun hasFeature(property: String): Boolean = hasProperty(property)

    //是否包含能力（`in` 与 contains 的写法）
    operator fun contains(property: String): Boolean = hasProperty(property)

    //是否支持云台控制（PtzMove, PtzStepMove）
    fun hasPtzMove(): Boolean {
        // Any one of the six two-, four- or eight-direction move or step-move abilities is enough.
        return channels.contains("PtzMoveTwoLR") || channels.contains("PtzStepMoveTwoLR")
                || channels.contains("PtzMoveFour") || channels.contains("PtzStepMoveFour")
                || channels.contains("PtzMoveEight") || channels.contains("PtzStepMoveEight")
    }

    //是否支持对讲功能（P_VCTalk）
    fun hasVcTalk(): Boolean {
        return channels.contains("P_VCTalk")
    }

    //是否支持全景巡航（StartTeltaZo）
    fun hasTeltaZo(): Boolean {
        return channels.contains("StartTeltaZo")
    }

    //是否支持云台复位（std_reset_ptz）
    fun hasResetPtz(): Boolean {
        return channels.contains("std_reset_ptz")
    }

    //是否支持本地图片查询（std_searchLocalImages）
    fun hasSearchLocalImages(): Boolean {
        return channels.contains("std_searchLocalImages")
    }

    //是否支持微信告警（WeChat_Alarm）
    fun hasWeChatAlarm(): Boolean {
        return channels.contains("WeChat_Alarm")
    }

    //是否支焦距调节能力（GetZoomFocus）
    fun hasZoomFocus(): Boolean {
        return channels.contains("GetZoomFocus")
    }

    // live lock fragment
    @get:JvmName("audioEncodeEnabled")
    val isAudioEncodeEnabled: Boolean
        get() = isAudioEncodeEnabled()

    // live preview fragment
    /** The page adds an ability it has turned on (e.g. two-way video talk) to the refs it holds. */
    fun add(property: String) {
        if (!channels.contains(property)) channels.add(property)
    }

    fun isActive(): Boolean = isEnabled()
}
