/*
 * Scales a view on both axes at once, from normal size through half the zoom to the given zoom.
 */
package animation

import android.animation.ObjectAnimator
import android.view.View
import com.daimajia.androidanimations.library.BaseViewAnimator

class ZoomOutAnimator(private val zoom: Float) : BaseViewAnimator() {
    override fun prepare(target: View) {
        // Invalid zoom values leave the animator without any animation
        if (!zoom.isNaN() && !(zoom < 0f)) {
            // With zoom 0.5, each axis goes 1, then 0.25, then 0.5.
            animatorAgent.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 1.0f, zoom / 2f, zoom),
                ObjectAnimator.ofFloat(target, "scaleY", 1.0f, zoom / 2f, zoom)
            )
        }
    }
}
