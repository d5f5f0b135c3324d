package com.mm.lc.media.professional.plugin

object SeldaViaHolder {

    /**
     * This is a single process-wide flag, false until set, and shared by all callers.
     */
    var isEnabled = false

}
