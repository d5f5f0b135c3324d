package com.mm.lc.baseplaymodule.utils

/**
 * 播放配置：强制软解码（开启时设备录像不用硬解码，否则按播放源自己的设置），默认关闭。
 */
object PlayConfig {
    @JvmStatic
    var softDecode: Boolean = false

    @JvmStatic
    fun isEnabled(): Boolean = softDecode

    /** The play page's title bar mode (TitleBarView.setMode): 0, the default, the full bar. */
    private var titleMode: Int = 0

    @JvmStatic
    fun getTitleMode(): Int = titleMode
}
