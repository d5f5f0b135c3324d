package com.mm.lc.media.preview.plugin

import androidx.fragment.app.Fragment

/** The live page's sound helper over the page's media cache, which the live preview plugin makes lazily. */
class LiveSoundHelper(val host: Fragment, val cache: MediaCache)
