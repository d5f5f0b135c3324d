// Stand-in for the maker's image-loading SDK (not served): loading into a given image view.
package com.lc.btl.image.impl.util

import android.widget.ImageView

fun loadImage(imageView: ImageView, url: Any?, config: ImageConfig?) = ImageLoader2.loadImage(url, config, imageView)
fun loadImage(url: Any?, config: ImageConfig?, imageView: ImageView) = ImageLoader2.loadImage(url, config, imageView)

/** A config for images loaded for this context, built by the block. */
fun android.content.Context.imageConfig(block: ImageConfig.() -> Unit): ImageConfig = ImageConfig(this).apply(block)

/** Loads the image at the address (or data URI) into this view, with no config. */
fun ImageView.load(url: Any?) = ImageLoader2.loadImage(url, null, this)

/** Binds this view to the config before its image is set: a load still pending for the view is stopped. */
fun ImageView.bindImageConfig(config: ImageConfig?) = com.bumptech.glide.Glide.with(context).clear(this)
