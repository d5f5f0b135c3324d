package anim

import android.animation.ObjectAnimator
import android.view.View
import com.daimajia.androidanimations.library.BaseViewAnimator

/**
 * The home settings' preview card shrinks (to 80 % and faded) before its picture is swapped.
 */
class CardShrinkAnimator : BaseViewAnimator() {
    override fun prepare(target: View) {
        animatorAgent.playTogether(
            ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.8f),
            ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.8f),
            ObjectAnimator.ofFloat(target, "alpha", 1f, 0.3f)
        )
    }
}
