/*
 * An animation listener that calls ViewUtils.hide on the given ViewGroup when an animation ends,
 * and ignores start and repeat events.
 */
package com.mm.lc.media.preview.plugin

import android.view.ViewGroup
import android.view.animation.Animation
import ui.ViewUtils

internal class AnimationEndHider(
    private val group: ViewGroup
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        ViewUtils.hide(group)
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
