/*
 * Scales a view on both axes at once, from the given zoom through half of it back to normal size.
 */
package animation

import android.animation.ObjectAnimator
import android.view.View
import com.daimajia.androidanimations.library.BaseViewAnimator

class ZoomInAnimator(private val zoom: Float) : BaseViewAnimator() {
    override fun prepare(target: View) {
        // Invalid zoom values leave the animator without any animation
        if (!zoom.isNaN() && !(zoom < 0f)) {
            // With zoom 3, each axis goes 3, then 1.5, then 1.
            animatorAgent.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", zoom, zoom / 2f, 1.0f),
                ObjectAnimator.ofFloat(target, "scaleY", zoom, zoom / 2f, 1.0f)
            )
        }
    }
}
