/*
 * Makes the given ViewGroup visible as soon as an animation starts, so it is on screen for the
 * whole animation; end and repeat do nothing.
 */
package com.mm.lc.media.preview.plugin

import android.view.ViewGroup
import android.view.animation.Animation
import ktx.show

/**
 * 动画监听器
 * 动画开始时显示视图
 */
class AnimationHideListener(private val group: ViewGroup) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        group.show()
    }

    override fun onAnimationEnd(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}
