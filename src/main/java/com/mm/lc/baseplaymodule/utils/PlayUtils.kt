package com.mm.lc.baseplaymodule.utils

import app.media.MediaChannel

/**
 * 播放页工具：播放页标题显示的通道名（无通道时为空）
 */
object PlayUtils {

    @JvmStatic
    fun getChannelName(channel: MediaChannel?): String = BehaviorUtils.getChannelName(channel)

    /** The channel's rules hold it back and it has no auth code (its actions are not offered). */
    @JvmStatic
    fun isLimited(channel: MediaChannel): Boolean = channel.isLimited()
}
