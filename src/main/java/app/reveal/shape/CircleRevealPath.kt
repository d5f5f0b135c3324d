/*
 * Builds a circular clip path for a reveal animation. The circle is centred at (centerX, centerY),
 * which start at (0, 0). Its radius grows linearly with percent until, at 100, it reaches the view
 * corner farthest from the centre, so the whole view is inside the circle.
 */
package app.reveal.shape

import android.graphics.Path
import android.view.View
import clippath.ClipPathProvider
import kotlin.math.max

class CircleRevealPath : ClipPathProvider() {
    private var centerY: Float = 0f
    private var centerX: Float = 0f

    private fun distanceFromCenter(x: Float, y: Float): Float {
        return Math.sqrt(((centerX - x) * (centerX - x) + (centerY - y) * (centerY - y)).toDouble())
            .toFloat()
    }

    override fun buildPath(percent: Float, view: View): Path {
        // rewind() empties the shared path inherited from ClipPathProvider before the new circle
        // is added, because the same Path is refilled on every call.
        path.rewind()
        //中间点到view最远的点为圆半径
        val maxRadius =
            max(
                distanceFromCenter(0f, 0f),
                max(
                    distanceFromCenter(0f, view.height.toFloat()),
                    max(
                        distanceFromCenter(view.width.toFloat(), 0f),
                        distanceFromCenter(view.width.toFloat(), view.height.toFloat())
                    )
                )
            )
        // For example, in a 300×400 view centred at (0, 0) the farthest corner is 500 away, so
        // percent 50 gives a radius of 250.
        val radius = maxRadius * (percent / 100) //根据当前动画百分比计算半径

        path.addCircle(centerX, centerY, radius, Path.Direction.CW)
        return path
    }
}
