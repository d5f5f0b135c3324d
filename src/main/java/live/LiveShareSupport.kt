package live

import app.media.MediaChannel
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils

/** The channel can share its live view (its own or its device's "LiveShare" ability). */
fun isLiveShareSupported(channel: MediaChannel): Boolean =
    MediaPlayFuncSupportUtils.hasAbility(channel, "LiveShare")

/** The device itself can be shared with another account: only by its owner. */
fun isDeviceShareSupported(channel: MediaChannel?): Boolean =
    channel != null && !channel.isSharedDevice
