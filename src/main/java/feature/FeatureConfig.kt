/*
 * Fixed feature answers for the professional playback page, where each feature query returns a
 * constant true. Java callers reach the one shared instance through get() or instanceValue(), the
 * renamed getter.
 */
package feature

/**
 * 专业播放页随应用而定的功能配置（本应用 IMS 的取值）。调用方以 instance 或 get() 取同一份。
 */
class FeatureConfig private constructor() {

    /** 录像日期可以翻到明天（与录像条的下一天按钮一致：最晚到当前时间加一天） */
    fun allowNextDay(): Boolean = true

    /** 无录像时提供规则（云存储联动）入口 */
    fun isRuleLinkEnabled(): Boolean = true

    companion object {
        @get:JvmName("instanceValue")
        @JvmStatic
        val instance: FeatureConfig = FeatureConfig()

        @JvmStatic
        fun get(): FeatureConfig = instance
    }

    /** 消息列表提供关键字搜索入口 */
    fun isSearchSupported(): Boolean = true
}
