package com.mm.lc.baseplaymodule.utils

import media.MediaChannel

/**
 * What a channel's live play can do beyond the picture, from its abilities.
 */
object PlayAbilityUtils {
    /** The channel can stream its sound alone (no picture), as for background listening. */
    @JvmStatic
    fun supportsAudioOnly(channel: MediaChannel?): Boolean = MediaPlayFuncSupportUtils.hasAbility(channel, "AudioOnly")
}
