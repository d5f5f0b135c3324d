package anim

import android.view.View

/**
 * The play pages' message views sliding in and out: a view fades in as it is shown and fades out
 * before it is hidden.
 */
object AnimationTools {
    private const val DURATION = 200L

    @JvmStatic
    fun showMessageIn(view: View) {
        view.animate().cancel()
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(DURATION).start()
    }

    @JvmStatic
    fun showMessageOut(view: View) {
        view.animate().cancel()
        view.animate().alpha(0f).setDuration(DURATION).withEndAction {
            view.visibility = View.GONE
            view.alpha = 1f
        }.start()
    }
}
