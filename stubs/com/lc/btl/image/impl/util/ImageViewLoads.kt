// Stand-in for the maker's image-loading SDK (not served): loading into a given image view.
package com.lc.btl.image.impl.util

import android.widget.ImageView

fun loadImage(imageView: ImageView, url: Any?, config: ImageConfig?) = ImageLoader2.loadImage(url, config, imageView)
fun loadImage(url: Any?, config: ImageConfig?, imageView: ImageView) = ImageLoader2.loadImage(url, config, imageView)

/** A config for images loaded for this context, built by the block. */
fun android.content.Context.imageConfig(block: ImageConfig.() -> Unit): ImageConfig = ImageConfig(this).apply(block)
