package com.mm.lc.media.professional.plugin

/** The playback plugin's play listener; the plugin types a field with it and calls nothing on it. */
interface PlaybackPluginPlayListener
