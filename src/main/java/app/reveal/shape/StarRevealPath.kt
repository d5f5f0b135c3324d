/*
 * Builds a five-point star clip path centred on the view. The outer radius is twice the distance
 * from the centre to the farthest corner, scaled by percent/100, and the inner radius is half of
 * that. The outline alternates between outer spike points and inner notch points, each offset by
 * half a spike step, starting from the upward spike, and then closes back to the centre.
 */
package app.reveal.shape

import android.graphics.Path
import android.view.View
import clippath.ClipPathProvider
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

class StarRevealPath : ClipPathProvider() {
    private var spikeCount = 5 //尖数量

    private fun distanceBetween(x0: Float, y0: Float, x1: Float, y1: Float): Float {
        val x = x0 - x1
        val y = y0 - y1
        return Math.sqrt((x * x + y * y).toDouble()).toFloat()
    }

    override fun buildPath(percent: Float, view: View): Path {
        path.rewind()

        // 中间点到view最远的点的距离
        val maxOuterRadius =
            max(
                distanceBetween(view.width / 2f, view.height / 2f, 0f, 0f),
                max(
                    distanceBetween(view.width / 2f, view.height / 2f, 0f, view.height.toFloat()),
                    max(
                        distanceBetween(view.width / 2f, view.height / 2f, view.width.toFloat(), 0f),
                        distanceBetween(
                            view.width / 2f,
                            view.height / 2f,
                            view.width.toFloat(),
                            view.height.toFloat()
                        )
                    )
                )
            )
        // For example, in a 200×200 view the farthest corner is about 141.4 away, so percent 50
        // gives an outer radius of about 141.4 and an inner radius of about 70.7.
        val outerRadius = 2 * maxOuterRadius * (percent / 100) //根据当前动画百分比计算半径
        //内圈半径为外圈半径的一半
        val innerRadius = outerRadius / 2
        //从固定点开始画五角星
        path.moveTo(view.width / 2f, view.height / 2f)
        //五角星边都是线段，只有5个尖角和5个凹点，尖角在外圈，凹点在内圈
        //10个点公式都一样x0 + cos(72*i）*outerRadius,y0 + sin(72*i）*outerRadius
        //0.017453292f 为角度转弧度系数
        for (i in 0..spikeCount) {
            val xi = view.width / 2f + cos(
                (360f / spikeCount * i - 90f) * 0.017453292f //-90度是为了从尖朝上开始画
            ) * outerRadius
            val yi = view.height / 2f + sin(
                (360f / spikeCount * i - 90f) * 0.017453292f
            ) * outerRadius
            path.lineTo(xi, yi)

            //转折点要加180/spikeCount度
            val xj = view.width / 2f + cos(
                (360f / spikeCount * i + 360f / spikeCount / 2f - 90f) * 0.017453292f
            ) * innerRadius
            val yj = view.height / 2f + sin(
                (360f / spikeCount * i + 360f / spikeCount / 2f - 90f) * 0.017453292f
            ) * innerRadius
            path.lineTo(xj, yj)
        }
        path.close() //封闭五角星到开始点
        return path
    }
}
