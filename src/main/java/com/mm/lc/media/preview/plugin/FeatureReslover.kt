package com.mm.lc.media.preview.plugin

import android.content.Context

/** The feature resolver of one device's live page, which the live preview plugin makes lazily. */
class FeatureReslover(val context: Context, val deviceId: String, val channelIndex: Int)
