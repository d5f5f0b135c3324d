package com.mm.lc.media.professional.plugin

object SeldaViaHolder {

    /**
     * This is a single process-wide flag, false until set, and shared by all callers.
     */
    var isEnabled = false

    /** The flag under the professional message page's name: playback was paused before a message plays. */
    fun isPausePlay(): Boolean = isEnabled

    fun setPausePlay(pausePlay: Boolean) {
        isEnabled = pausePlay
    }

}
