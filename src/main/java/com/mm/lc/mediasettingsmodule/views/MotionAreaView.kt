package com.mm.lc.mediasettingsmodule.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The motion detection area over the live picture: a grid of rows by columns whose cells are in
 * the area (1) or not (0). A finger drawn over the grid adds the cells it passes (mode 0) or
 * wipes them (mode 1); reverse swaps every cell and clearAreas empties the grid. Each change is
 * told to the listener with the new grid.
 */
class MotionAreaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    interface MotionAreaChangedListener {
        fun onAreaChanged(result: Array<ByteArray>?) = onMotionAreaChanged(result)

        /** The play module's motion area page's name for the same change. */
        fun onMotionAreaChanged(areas: Array<ByteArray>?) {
        }
    }

    private var areas: Array<ByteArray> = emptyArray()
    private var columns = 0
    private var mode = 0
    private var draggingAnimation = true
    private var listener: MotionAreaChangedListener? = null
    private var lastCell = -1

    private val cellPaint = Paint().apply { color = Color.argb(110, 255, 80, 60) }
    private val linePaint = Paint().apply {
        color = Color.argb(150, 255, 255, 255)
        strokeWidth = 1f
    }

    fun setMotionAreaChangedListener(listener: MotionAreaChangedListener?) {
        this.listener = listener
    }

    /** Whether the cells under the finger are shown changed while it moves (else when it lifts). */
    fun setDraggingAnimation(animate: Boolean) {
        draggingAnimation = animate
    }

    /** 0 draws the area, 1 wipes it. */
    fun setMode(mode: Int) {
        this.mode = mode
    }

    /** A new empty grid of the size; a grid of the same size is kept. */
    fun setGridSize(rows: Int, columns: Int) {
        if (rows == areas.size && columns == this.columns) return
        this.columns = columns
        areas = Array(rows) { ByteArray(columns) }
        invalidate()
    }

    /** The cells of the grid, copied in row by row as far as the grid's size reaches. */
    fun setAreas(areas: Array<ByteArray>) {
        for (row in this.areas.indices) {
            for (column in 0 until columns) {
                this.areas[row][column] = areas.getOrNull(row)?.getOrNull(column) ?: 0
            }
        }
        invalidate()
    }

    /** A copy of the grid. */
    fun getAreas(): Array<ByteArray> = Array(areas.size) { areas[it].copyOf() }

    fun clearAreas() {
        areas.forEach { it.fill(0) }
        changed()
    }

    fun reverse() {
        areas.forEach { row -> for (i in row.indices) row[i] = if (row[i].toInt() == 0) 1 else 0 }
        changed()
    }

    private fun changed() {
        invalidate()
        listener?.onAreaChanged(getAreas())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (areas.isEmpty() || columns == 0 || width == 0 || height == 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastCell = -1
                mark(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> mark(event.x, event.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (lastCell >= 0) changed()
                lastCell = -1
            }
        }
        return true
    }

    private fun mark(x: Float, y: Float) {
        val row = (y / height * areas.size).toInt().coerceIn(0, areas.size - 1)
        val column = (x / width * columns).toInt().coerceIn(0, columns - 1)
        val cell = row * columns + column
        if (cell == lastCell) return
        lastCell = cell
        areas[row][column] = if (mode == 1) 0 else 1
        if (draggingAnimation) invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (areas.isEmpty() || columns == 0) return
        val cellWidth = width.toFloat() / columns
        val cellHeight = height.toFloat() / areas.size
        for (row in areas.indices) {
            for (column in 0 until columns) {
                if (areas[row][column].toInt() != 0) {
                    canvas.drawRect(column * cellWidth, row * cellHeight, (column + 1) * cellWidth, (row + 1) * cellHeight, cellPaint)
                }
            }
        }
        for (row in 1 until areas.size) canvas.drawLine(0f, row * cellHeight, width.toFloat(), row * cellHeight, linePaint)
        for (column in 1 until columns) canvas.drawLine(column * cellWidth, 0f, column * cellWidth, height.toFloat(), linePaint)
    }

    // motion area pages
    fun setSize(rows: Int, columns: Int) = setGridSize(rows, columns)

    fun clear() = clearAreas()

    fun reverseAreas() = reverse()
}
