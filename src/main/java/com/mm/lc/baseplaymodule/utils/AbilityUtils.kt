package com.mm.lc.baseplaymodule.utils

import app.media.MediaChannel
import app.media.StorageStateCheck

/**
 * The storage abilities of a channel's device (type 4: of its related device), as the live page
 * asks them before it offers to format the SD card.
 */
object AbilityUtils {
    @JvmStatic
    fun getAbilities(channel: MediaChannel, type: Int): StorageStateCheck = channel.getDeviceKey(type)
}
