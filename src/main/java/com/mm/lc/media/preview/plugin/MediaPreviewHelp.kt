package com.mm.lc.media.preview.plugin

import android.content.Context
import media.MediaChannel

/** The preview helper of the channel the live page shows (the channel and the page's channel info as first seen). */
class MediaPreviewHelp(val channel: MediaChannel?, val channelInfo: Any, val context: Context)
