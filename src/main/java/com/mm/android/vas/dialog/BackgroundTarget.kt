/*
 * Glide target that sets a loaded Drawable as an ImageView's background rather than its image, so
 * it fills the view's bounds.
 */
package com.mm.android.vas.dialog

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class BackgroundTarget(private val imageView: ImageView) :SimpleTarget<Drawable>(){
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        imageView.background = resource
    }

}
