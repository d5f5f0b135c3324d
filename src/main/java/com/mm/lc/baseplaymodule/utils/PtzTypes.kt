package com.mm.lc.baseplaymodule.utils

import app.media.MediaChannel

/**
 * The PTZ type of a channel as the PTZ panel takes it: "PTZ" (pan, tilt and zoom), "PT" (pan and
 * tilt only) or "" (none), from the channel's ability refs.
 */
fun getPtzType(channel: MediaChannel?): String = when {
    MediaPlayFuncSupportUtils.hasAbility(channel, "PTZ") -> "PTZ"
    MediaPlayFuncSupportUtils.hasAbility(channel, "PT") -> "PT"
    else -> ""
}
