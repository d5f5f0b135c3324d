/*
 * Builds one animator that moves the play area between its window height and its expanded height
 * while sliding the function area. On each frame, the play view and the zoom reference view get
 * the same height. The function view's translationY moves from its current value toward its own
 * height when expanding, or toward 0 when collapsing. The caller's listener is attached to hear
 * the start and end.
 */
package com.mm.lc.media.professional.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup

/**
 * 播放区展开/收起的动画：展开时功能区下移让出空间，少于三个窗口时播放区铺满标题下方；
 * 收起时播放区回到窗口高度，功能区回到原位。缩放参考视图与播放区同高。
 */
object AnimationFactory {

    @JvmStatic
    fun create(
        fullScreen: Boolean,
        functionView: ViewGroup,
        rootView: ViewGroup,
        playView: ViewGroup,
        zoomRefView: View,
        duration: Long,
        titleHeight: Float,
        fewWindows: Boolean,
        winHeight: Float,
        listener: Animator.AnimatorListener
    ): Animator {
        val startHeight = playView.height.toFloat()
        // Example: expanding with few windows in a 2000 px root under a 150 px title targets 1850
        // px; in every other case the target is winHeight.
        val endHeight = if (fullScreen && fewWindows) rootView.height - titleHeight else winHeight
        // 转到横屏时根视图与标题还是竖屏的高度：播放区铺满屏幕（页面已把它设为与父视图同高）
        val fillsScreen = fullScreen && fewWindows && rootView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val startTranslation = functionView.translationY
        val endTranslation = if (fullScreen) functionView.height.toFloat() else 0f
        return ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration
            addUpdateListener {
                val factor = it.animatedValue as Float
                val height = if (fillsScreen) ViewGroup.LayoutParams.MATCH_PARENT else (startHeight + (endHeight - startHeight) * factor).toInt()
                // The layout params are reassigned so that the new height gets laid out; a view
                // without layout params is left unchanged.
                playView.layoutParams = playView.layoutParams?.apply { this.height = height }
                zoomRefView.layoutParams = zoomRefView.layoutParams?.apply { this.height = height }
                functionView.translationY = startTranslation + (endTranslation - startTranslation) * factor
            }
            addListener(listener)
        }
    }
}
