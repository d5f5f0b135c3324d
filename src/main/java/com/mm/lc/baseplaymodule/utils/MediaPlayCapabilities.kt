package com.mm.lc.baseplaymodule.utils

import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import media.MediaChannel

object MediaPlayCapabilities {
    /**
     * Check if MediaChannel supports "Local Video Recording" function
     * @param mediaChannel MediaChannel?
     * @return Boolean
     */
    fun isLocalVideoRecordSupported(mediaChannel: MediaChannel?): Boolean {
        return if (mediaChannel != null) {
            // Non-key-protocol channels skip the rules check. The ref set's local record support
            // is required either way.
            val isKeyChannel = mediaChannel.rules.isKeyProtocol()
            //关键协议判断该功能支持
            (!isKeyChannel || MediaPlayFuncSupportUtils.isFunctionSupported(mediaChannel, RulesConfig.Function.localVideoRecord)) && mediaChannel.channelRefSet.isLocalRecordSupported()
        } else false

    }

    /**
     * Check power mode capability
     * @param mediaChannel MediaChannel?
     * @return Boolean
     */
    fun isPowerModeSupported(mediaChannel: MediaChannel?): Boolean {
        if(mediaChannel == null) return false
        val isKeyChannel = mediaChannel.rules.isKeyProtocol()
        //关键协议需支持视频监控
        if (isKeyChannel && !MediaPlayFuncSupportUtils.isFunctionSupported(mediaChannel, RulesConfig.Function.videoMonitor)) return false

        // Any one of the five flags is enough.
        return mediaChannel.channelRefSet.hasProperty("powerMode") ||
                mediaChannel.channelRefSet.hasProperty("powerModeV2") ||
                mediaChannel.channelRefSet.hasProperty("powerModeV3") ||
                mediaChannel.channelRefSet.hasProperty("cm_workm") ||
                mediaChannel.channelRefSet.hasProperty("ipc_powerModeNoVlog")
    }

    /**
     * A battery channel's work mode can be set (its work mode ability)
     */
    fun isWorkModeSupported(mediaChannel: MediaChannel?): Boolean =
        mediaChannel != null && mediaChannel.channelRefSet.hasProperty("cm_workm")

    /**
     * Power mode is off
     * @param mediaChannel MediaChannel?
     * @return Boolean
     */
    fun isPowerModeOff(mediaChannel: MediaChannel?): Boolean {
        if(mediaChannel == null) return false
        // A missing deviceStatus counts as authorised. Otherwise isDevAuthPassed must be exactly
        // true.
        val hasAuth = (mediaChannel.deviceStatus == null || mediaChannel.deviceStatus?.isDevAuthPassed() == true)
        return hasAuth && !mediaChannel.channelRefSet.isDormant()
    }
}
