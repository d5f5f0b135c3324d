/*
 * Builds its rows from the fields at the moment onCreateDialog runs, so setSpeedList,
 * setCurrentSpeed and setActivationListener belong before show. Those values live only in fields
 * of this instance and are not put in the fragment's arguments.
 */
package com.media.lcmediauicomponent.view

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * The portrait player's speed choice: one row a speed ("0.5x", "2x"), the current one marked;
 * choosing one tells the listener and closes the dialog.
 */
class DoubleSpeedDialog : DialogFragment() {

    interface OnSpeedSelectedListener {
        fun onSpeedSelected(speed: Float)
    }

    private var currentSpeed = 1f
    private val speeds = ArrayList<Float>()
    private var listener: OnSpeedSelectedListener? = null

    fun setCurrentSpeed(speed: Float) {
        currentSpeed = speed
    }

    fun setSpeedList(list: List<Float>) {
        speeds.clear()
        speeds.addAll(list)
    }

    fun setActivationListener(listener: OnSpeedSelectedListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        for (speed in speeds) {
            val row = TextView(context)
            // Whole speeds of 1 or more drop the decimal, so 2.0f gives "2x". Other values keep
            // Float.toString, so 0.5f gives "0.5x" and 1.5f gives "1.5x".
            row.text = (if (speed >= 1f && speed % 1f == 0f) speed.toInt().toString() else speed.toString()) + "x"
            row.gravity = Gravity.CENTER
            row.setPadding(padding, padding, padding, padding)
            // Exact float equality: a row is marked only when its value equals currentSpeed
            // exactly.
            row.isSelected = speed == currentSpeed
            row.setTextColor(if (speed == currentSpeed) Color.parseColor("#FF47CFC2") else Color.parseColor("#FF333333"))
            row.setOnClickListener {
                listener?.onSpeedSelected(speed)
                // Unlike dismiss, this does not throw when the tap lands after the host has saved
                // its state.
                dismissAllowingStateLoss()
            }
            list.addView(row)
        }
        return AlertDialog.Builder(context).setView(list).create()
    }

    companion object {
        @JvmStatic
        fun newInstance(): DoubleSpeedDialog = DoubleSpeedDialog()
    }
}
