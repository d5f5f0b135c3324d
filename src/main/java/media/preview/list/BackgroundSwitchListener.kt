/*
 * Animation listener that paints a solid color on the view while the animation runs, then clears
 * it to transparent and installs the given drawable as the final background.
 */
package media.preview.list

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.Animation

internal class BackgroundSwitchListener(
    private val view: View,
    private val backgroundColor: Int,
    private val drawable: Drawable
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        view.setBackgroundColor(backgroundColor)
    }

    override fun onAnimationEnd(animation: Animation) {
        view.setBackgroundColor(Color.TRANSPARENT)
        // Assigning the drawable after the transparent color leaves the drawable as the background
        // when the animation ends.
        view.background = drawable
    }

    override fun onAnimationRepeat(animation: Animation) {
        // 不需要处理
    }
}
