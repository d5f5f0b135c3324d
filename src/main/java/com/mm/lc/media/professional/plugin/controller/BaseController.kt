package com.mm.lc.media.professional.plugin.controller

/**
 * 专业播放页窗口控制器的基类：按类型播放、声音开关与播放请求由具体控制器实现。
 */
abstract class BaseController {

    /**
     * 按播放类型（259 明文、260 加密、261 鉴权失败后重播）播放窗口；byUser 为用户主动触发。
     */
    abstract fun playByType(type: Int, winID: Int, byUser: Boolean = false)

    abstract fun onSoundChanged(isCallback: Boolean)

    abstract fun onMuteChanged(isCallback: Boolean)

    /**
     * isForcePlay 为 true 时不看窗口状态直接播放。
     */
    abstract fun onPlayRequested(isForcePlay: Boolean)
}
