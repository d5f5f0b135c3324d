package com.mm.lc.baseplaymodule.utils

import app.host.AccountChecker
import app.media.MediaChannel

/**
 * The live page's channel functions: sharing the channel with other accounts and the data flow
 * (SIM card) check of cellular devices.
 */
object ChannelFuncUtils {

    /** The live page checks the data flow of every cellular device it plays. */
    @JvmStatic
    fun isFlowCheckEnabled(): Boolean = true

    /** A cellular device reports its SIM card's status. */
    @JvmStatic
    fun isFlowDevice(channel: MediaChannel?): Boolean = channel?.simStatus != null

    /** Opens the share page of the channel (sharing it with other accounts). */
    @JvmStatic
    fun shareChannel(channel: MediaChannel?) {
        channel ?: return
        AccountChecker.shareDevice(channel.deviceId, channel.channelId.toString(), channel.productId)
    }
}
