package com.lc.lib.dispatch

/**
 * 一个分组的设备列表里的卡片内播放：点卡片上的播放按钮时在该卡片里播放这个通道。
 */
interface HomePlayDispatch {
    fun autoPlay(productId: String?, deviceId: String?, channelId: String?)

    /** 分组变化后（如删除分组），重新安排该分组的自动播放 */
    fun scheduleAutoPlay()

    // home channel items
    /** 停下卡片内的播放，卡片回到封面 */
    fun recoverView()

    /** 页面回到前台：恢复卡片内的播放 */
    fun onResume()
}
