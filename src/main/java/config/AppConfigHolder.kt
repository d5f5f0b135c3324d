package config

/**
 * 专业播放页随应用而定的界面配置（本应用 IMS 的取值）。调用方以 getInstance() 或 instance 取同一份。
 */
class AppConfigHolder private constructor() {

    /**
     * 底部导航样式：0 为文字加下划线，1 为仅图标，2 为图标加名称（64dp 高）。本应用用 2。
     */
    fun getBottomNavStyle(): Int = 2

    /**
     * 窗口未存声音状态时的默认值（本应用为关）。
     */
    val isHttpsEnabled: Boolean = false

    /** 深色底部导航（本应用不用） */
    val isDarkMode: Boolean = false

    /** 默认打开的底部页：0 功能、1 消息、2 录像 */
    val defaultTabMode: Int = 1

    /** 功能栏提供设备投屏（本应用提供，设备支持投屏时显示） */
    fun isDeviceCastEnabled(): Boolean = true

    // pro playback plugin
    /** 竖屏页面用自定义底色 c43（本应用不用，保持默认背景） */
    fun isCustomBackground(): Boolean = false

    /** 服务页签样式随底部导航样式：2 时页签抬高 64dp 让出导航栏 */
    fun getServiceTabStyle(): Int = getBottomNavStyle()

    // record bus
    /** 云存储可用（海外配置且云存储入口打开） */
    fun isCloudEnabled(): Boolean = app.meltalix.MeltaLixHelper.isCloudStorageAvailable()

    /** 增值服务停用时显示服务下线状态（本应用显示） */
    fun isServiceOfflineEnabled(): Boolean = true

    companion object {
        @get:JvmName("instanceValue")
        @JvmStatic
        val instance: AppConfigHolder = AppConfigHolder()

        @JvmStatic
        fun getInstance(): AppConfigHolder = instance

        @JvmStatic
        fun getConfig(): AppConfigHolder = instance
    }

    // professional talk listener
    /** 通道支持全双工对讲（FullDuplex 能力）：对讲成功后双方同时说与听 */
    fun isFullDuplex(channel: app.media.MediaChannel?): Boolean =
        com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils.isSupportFullDuplex(channel)
}
