/*
 * Passes both loaders unchanged to EncryptedThumbnailRequest.ThumbnailCallbacks and adds no
 * behaviour of its own.
 */
package com.mm.lc.media.message.adapter

import android.widget.ImageView

class ImageLoadCallbacks(
    urlLoader: (path: String, view: ImageView, placeholderResId: Int) -> Unit,
    resLoader: (position: Int, view: ImageView, placeholderResId: Int) -> Unit
) : EncryptedThumbnailRequest.ThumbnailCallbacks(urlLoader, resLoader)
