package com.mm.lc.baseplaymodule.utils

import app.media.MediaChannel

/**
 * 通道的归属判断：设备是本账号自己的，还是别人分享来的。
 */
object ChannelUtils {

    @JvmStatic
    fun isDeviceOwner(channel: MediaChannel): Boolean = !channel.isSharedDevice

    @JvmStatic
    fun isSharedChannel(channel: MediaChannel?): Boolean = channel?.isSharedDevice == true

    /** A channel linked to a related device (an accessory such as a lock): its state is that device's. */
    @JvmStatic
    fun isLinkedChannel(channel: MediaChannel?): Boolean = channel?.getDeviceStatus() != null
}
