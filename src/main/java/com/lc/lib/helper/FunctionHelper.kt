/*
 * resolveFunctions parses the functions text, filters the names through isSupported, then pads and
 * trims the result. The cached channel is the only input to the capability checks.
 */
package com.lc.lib.helper

import app.media.DeviceChannel
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils

/**
 * 首页大卡片操作栏的两个功能位：通道 functions 里（逗号分隔的功能名，如 "SIREN,MIC"）通道支持的功能在前，
 * 不足两个时以对讲、截图补足。
 */
object FunctionHelper {
    private val DEFAULT_FUNCTIONS = listOf("MIC", "PIC")

    fun resolveFunctions(functions: String?, channel: DeviceChannel?): List<String> {
        // With a channel that has siren but no vlog, " siren,vlog,mic" gives SIREN, MIC, and empty
        // input gives MIC, PIC. Names are upper-cased, so case does not matter.
        val named = functions.orEmpty().split(",").map { it.trim().uppercase() }
            .filter { it.isNotEmpty() && isSupported(it, channel) }
        // distinct drops a default that is already named, so one function never fills both slots.
        return (named + DEFAULT_FUNCTIONS).distinct().take(2)
    }

    /** 警笛、白光灯、vlog 要通道有对应能力；通道未缓存时不作判断。 */
    private fun isSupported(name: String, channel: DeviceChannel?): Boolean {
        if (channel == null) return true
        return when (name) {
            "SIREN" -> channel.mediaAbility.supportAlarmSound()
            "WHITELIGHT" -> channel.mediaAbility.supportWhiteLight() || MediaPlayFuncSupportUtils.isWhiteLightCountdown(channel)
            "VLOG" -> MediaPlayFuncSupportUtils.isSupportVlog(channel)
            else -> true
        }
    }
}
