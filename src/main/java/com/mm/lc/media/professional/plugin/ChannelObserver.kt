package com.mm.lc.media.professional.plugin

/** An observer of the playback page's channel; the plugin types a field with it and calls nothing on it. */
interface ChannelObserver
