package anim

import android.animation.ObjectAnimator
import android.view.View
import com.daimajia.androidanimations.library.BaseViewAnimator

/**
 * The home settings' preview card grows back to full size after its picture is swapped.
 */
class CardExpandAnimator : BaseViewAnimator() {
    override fun prepare(target: View) {
        animatorAgent.playTogether(
            ObjectAnimator.ofFloat(target, "scaleX", 0.8f, 1f),
            ObjectAnimator.ofFloat(target, "scaleY", 0.8f, 1f),
            ObjectAnimator.ofFloat(target, "alpha", 0.3f, 1f)
        )
    }
}
