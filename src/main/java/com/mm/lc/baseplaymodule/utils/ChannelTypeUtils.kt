package com.mm.lc.baseplaymodule.utils

import app.media.MediaChannel

/**
 * 通道的播放类型。
 */
object ChannelTypeUtils {

    /** 通道开通了云录像时，录像按云录像的方式播放。 */
    @JvmStatic
    fun isCloudPlay(channel: MediaChannel): Boolean = channel.isCalreRioOn
}
