// Stand-in for the maker's image-loading SDK (not served): loading into a given image view.
package com.lc.btl.image.impl.util

import android.widget.ImageView

fun loadImage(imageView: ImageView, url: Any?, config: ImageConfig?) = ImageLoader2.loadImage(url, config, imageView)
fun loadImage(url: Any?, config: ImageConfig?, imageView: ImageView) = ImageLoader2.loadImage(url, config, imageView)
