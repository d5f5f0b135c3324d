package com.mm.lc.media.professional.utils

/** The swipe list's settings: in Single mode one row at a time stays open. */
object Attributes {
    enum class Mode { Single, Multiple }
}
