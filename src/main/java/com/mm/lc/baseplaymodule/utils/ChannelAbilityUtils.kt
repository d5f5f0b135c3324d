/*
 * Picks a channel's pan-tilt ability name, preferring PTZ over PT, or empty when neither.
 */
package com.mm.lc.baseplaymodule.utils

import app.media.MediaChannel

object ChannelAbilityUtils {

    /** 通道的云台能力：能力集里的 PTZ 或 PT，都没有时为空 */
    @JvmStatic
    fun getPtzAbility(channel: MediaChannel): String =
        listOf("PTZ", "PT").firstOrNull { MediaPlayFuncSupportUtils.hasAbility(channel, it) } ?: ""
}
