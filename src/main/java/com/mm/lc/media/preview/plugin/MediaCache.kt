package com.mm.lc.media.preview.plugin

import android.content.Context
import androidx.lifecycle.LifecycleOwner

/** The live page's media cache, which the live preview plugin makes lazily for its sound helper. */
class MediaCache(val context: Context)

fun getMediaCache(context: Context): MediaCache = MediaCache(context)

/** A helper kept for the owner's (the page's) life: the helper itself. */
fun <T> T.bindOwner2(owner: LifecycleOwner): T = this
