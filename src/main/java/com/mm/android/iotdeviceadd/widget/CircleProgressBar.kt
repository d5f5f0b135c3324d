/*
 * Draws a grey full ring under a blue arc that starts at the top and sweeps process/maxProcess of
 * 360 degrees. start needs setLcCoroutineManager first; without a manager no ticker is launched
 * and nothing advances. The online and loop flags are read on every tick, so a change applies from
 * the next step.
 */
package com.mm.android.iotdeviceadd.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lc.lib.coroutine.LcCoroutineManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 配网进度环：start 后每秒前进一格（设备已在线时每 250 毫秒），到 maxProcess 为止（loop 时从头再来），
 * 每一格报给 listener；离开窗口时停止。
 */
class CircleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    interface OnProgressListener {
        fun onProcess(process: Int)
    }

    var maxProcess = 100
    var listener: OnProgressListener? = null
    var process = 0
        private set

    private var coroutineManager: LcCoroutineManager? = null
    private var onLineDevice = false
    private var loop = false
    private var job: Job? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 12f
    }
    private val bounds = RectF()

    fun setLcCoroutineManager(manager: LcCoroutineManager) {
        coroutineManager = manager
    }

    fun setOnLineDevice(onLine: Boolean) {
        onLineDevice = onLine
    }

    fun setLoop(loop: Boolean) {
        this.loop = loop
    }

    fun start() {
        // Cancels a running ticker so two loops never advance process together; process is not
        // reset, so a restart continues from the current value.
        job?.cancel()
        job = coroutineManager?.scope()?.launch {
            while (true) {
                delay(if (onLineDevice) 250L else 1000L)
                // The check runs before the increment. With maxProcess 100 and no loop, the
                // listener last sees 100 and the next tick ends the loop. With loop on it sees
                // 100, then 1, since 0 is never reported.
                if (process >= maxProcess) {
                    if (!loop) break
                    process = 0
                }
                process++
                invalidate()
                listener?.onProcess(process)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops ticking when detached; reattaching does not restart it.
        job?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = paint.strokeWidth
        bounds.set(inset, inset, width - inset, height - inset)
        paint.color = Color.parseColor("#FFE0E0E0")
        canvas.drawArc(bounds, 0f, 360f, false, paint)
        paint.color = Color.parseColor("#FF1E88E5")
        // maxProcess is clamped to at least 1, so 0 does not divide by zero; process 25 of 100
        // gives 360 × 25 / 100 = 90 degrees.
        canvas.drawArc(bounds, -90f, 360f * process / maxProcess.coerceAtLeast(1), false, paint)
    }
}
