/*
 * Plays a Lottie JSON animation in place of a button. The button is hidden and the animation view
 * shown while it plays, and when it ends the listener reverses this and calls the optional
 * callback.
 */
package app.privavex

import functions.Action
import ui.ViewUtils
import android.animation.Animator
import android.animation.AnimatorSet
import android.widget.ImageView
import com.lc.lib.ui.widget.CustomColorLottieView

object LottieGuideAnimator {
    fun playLottieAnimation(lottieView: CustomColorLottieView, btnView: ImageView, json: String, onAnimationEnd: Action<Unit?>? = null) {
        lottieView.apply {
            setAnimation(json)
            u()
            e(AnimatorEndListener(this, btnView, onAnimationEnd))
            ViewUtils.hide(btnView)
            ViewUtils.show(this)
            t()
        }
    }

    private val animatorSet = AnimatorSet()
    class AnimatorEndListener(val lottieView: CustomColorLottieView, val btnView: ImageView, val onAnimationEnd: Action<Unit?>?) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        // The start, repeat and cancel callbacks are empty, so the view swap and callback happen
        // only here.
        override fun onAnimationEnd(animation: Animator) {
            ViewUtils.hide(lottieView)
            ViewUtils.show(btnView)
            onAnimationEnd?.invoke()
        }
        override fun onAnimationCancel(animation: Animator) {}
    }
}
