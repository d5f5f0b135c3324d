/*
 * Drives one reusable ValueAnimator between two percent values, scaling the duration by distance
 * and replacing the update listener on each start.
 */
package clippath

import android.animation.ValueAnimator
import kotlin.math.abs

class PathAnimator {
    private val animator: ValueAnimator = ValueAnimator()

    fun startAnimation(
        startPercent: Float, endPercent: Float,
        duration: Long, onUpdate: ((ValueAnimator) -> Unit)?
    ) {
        // If it is already running, it restarts from the current value, so going from 40 to 100
        // with a duration of 300 takes 180 ms.
        if (animator.isRunning) {
            val percent = animator.animatedValue as Float
            animator.setFloatValues(percent, endPercent)
            animator.duration = (duration * (abs(endPercent - percent) / 100f)).toLong()
        } else {
            animator.setFloatValues(startPercent, endPercent)
            animator.duration = (duration * (abs(endPercent - startPercent) / 100f)).toLong()
        }
        animator.removeAllUpdateListeners()
        onUpdate?.let { animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener(it)) }
        animator.start()
    }
}
