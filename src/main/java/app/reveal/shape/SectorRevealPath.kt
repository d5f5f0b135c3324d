/*
 * Builds a pie-slice clip path. It starts at the centre M, picks start and end angles from the
 * view edge M lies on, and adds one point on a circle for each whole percent, sweeping from the
 * start angle toward the end angle. It then closes back to M. The radius is the distance to the
 * farthest view corner, so at percent 100 the slice spans the full start-to-end sweep.
 */
package app.reveal.shape

import android.graphics.Path
import android.view.View
import clippath.ClipPathProvider
import kotlin.math.max

class SectorRevealPath : ClipPathProvider() {
    private var centerY: Float = 0f
    private var centerX = 0f

    /** 圆心到目标点(x,y)的距离  */
    private fun distanceFromCenter(x: Float, y: Float): Float {
        return Math.sqrt(((centerX - x) * (centerX - x) + (centerY - y) * (centerY - y)).toDouble())
            .toFloat()
    }

    override fun buildPath(percent: Float, view: View): Path {
        path.reset()
        path.moveTo(centerX, centerY)

        // 求出M到某些点的距离, 取这些距离中最大的值.
        val maxRectDistance = max(
            distanceFromCenter(0f, 0f), max(
                distanceFromCenter(0f, view.height.toFloat()),
                max(
                    distanceFromCenter(view.width.toFloat(), 0f),
                    distanceFromCenter(view.width.toFloat(), view.height.toFloat())
                )
            )
        )
        // 开始角度，此处需要判断M点所在边，以及该边上的角度
        val startAngle: Float = if (centerX == 0f && centerY > 0 && centerY <= view.height) {
            // 左边
            270F
        } else if (centerX > 0 && centerX <= view.width && centerY == view.height.toFloat()) {
            // 底边
            180F
        } else if (centerX == view
                .width
                .toFloat()
        ) {
            // 右边
            if (centerY >= 0 && centerY < view.height) 90F else 0F
        } else {
            // 顶边
            0F
        }

        // 终点角度，依据开始角度的情况进行判断
        val endAngle: Float = if (centerX == 0f && centerY == 0f) {
            90F
        } else if (centerX == 0f && (centerY > 0 && centerY < view.height)) {
            90F + 360
        } else if (centerX == view.width.toFloat() && (centerY > 0 && centerY <= view.height)) {
            90F + 180
        } else if (centerX > 0 && centerX <= view.width && centerY == 0f) {
            90F + 90
        } else {
            // 暂不支持圆心在内部的扇形水波动画
            90F + 90 + 90 + 90
        }
        // i runs from 0 up to the truncated percent inclusive, so percent 50.7 adds 51 points
        // ending at the 50% angle. A negative percent adds no points, so the path is only M.
        var i = 0
        while (i <= percent.toInt()) {
            // 0.017453292f 为角度转弧度系数
            val angle = ((startAngle + (endAngle - startAngle) * (i / 100f)) * 0.017453292f).toDouble()
            path.lineTo(
                centerX + maxRectDistance * Math.cos(angle).toFloat(),
                centerY
                        + maxRectDistance * Math.sin(angle).toFloat()
            )
            i++
        }
        path.close() //封闭扇形到M点
        return path
    }

}
