package com.mm.lc.media.professional.plugin.report

/**
 * 专业播放页的耗时起点：页面建好视图（onActivityCreated）时记下，首帧出图时据此算出界面耗时与播放耗时。
 */
object AndroidTIOUIData {
    private var enterTime = 0L
    private var uiReadyTime = 0L

    /** 页面视图已建好：进入时间与界面就绪时间都记为此刻 */
    @JvmStatic
    fun setStartTime(time: Long) {
        enterTime = time
        uiReadyTime = time
    }

    @JvmStatic
    fun getEnterTime() = enterTime

    @JvmStatic
    fun getUiReadyTime() = uiReadyTime
}
