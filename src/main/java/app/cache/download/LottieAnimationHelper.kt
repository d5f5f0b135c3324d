/*
 * Plays a Lottie animation in place of a button. playLottie sets the given animation on the view,
 * attaches a listener, hides the button and shows the animation view. When the listener's
 * onAnimationEnd runs, the animation view is hidden, the button is shown again and the optional
 * onAnimationEnd action is invoked; the listener's other callbacks do nothing.
 */
package app.cache.download

import android.animation.Animator
import android.animation.AnimatorSet
import android.widget.ImageView
import functions.Action
import ui.ViewUtils
import com.lc.lib.ui.widget.CustomColorLottieView

object LottieAnimationHelper {
    private val animatorSet = AnimatorSet()

    fun playLottie(
        lottieView: CustomColorLottieView,
        btnView: ImageView,
        json: String,
        onAnimationEnd: Action<Unit>? = null
    ) {
        lottieView.setAnimation(json)
        lottieView.u()
        lottieView.e(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {

            }

            override fun onAnimationEnd(p0: Animator) {
                ViewUtils.hide(lottieView)
                ViewUtils.show(btnView)
                onAnimationEnd?.invoke()
            }

            override fun onAnimationCancel(p0: Animator) {

            }

            override fun onAnimationStart(p0: Animator) {

            }
        })

        ViewUtils.hide(btnView)
        ViewUtils.show(lottieView)
        lottieView.t()
    }
}
