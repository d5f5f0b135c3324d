package app.animation

import android.animation.ObjectAnimator
import android.view.View
import com.daimajia.androidanimations.library.BaseViewAnimator

class SlideOutDown : BaseViewAnimator() {
    public override fun prepare(target: View) {
        animatorAgent.playTogether(ObjectAnimator.ofFloat(target, "translationY", 0f, target.height.toFloat()))
    }
}
