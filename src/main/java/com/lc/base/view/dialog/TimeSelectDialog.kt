/*
 * Builds its whole view in code rather than from a layout: one NumberPicker per time unit in a
 * centred row, then one TextView per button entry stacked beneath. The time array is the shared
 * state: it seeds each wheel, each scroll writes back into it, and a button tap reads it out, so
 * time, cyclic and buttons must be set before the view is created.
 */
package com.lc.base.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.lc.base.BaseDialogFragment
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo

/**
 * The time picker dialog: wheels of hours, minutes and seconds opened on a given time, and buttons
 * under them. A button's value listener gets the picked time under "HOUR_KEY", "MIN_KEY" and
 * "SEC_KEY".
 */
class TimeSelectDialog : BaseDialogFragment() {
    enum class TimeMode { HOUR_MIN_SEC }

    internal var timeMode = TimeMode.HOUR_MIN_SEC
    internal var cyclic = false
    /**
     * Hours, minutes and seconds in that order; each index matches a picker and a key in
     * onButtonClicked, so time[1] is MIN_KEY.
     */
    internal val time = intArrayOf(0, 0, 0)
    internal var buttons: List<CommonDialogBtnInfo> = emptyList()
    private val pickers = ArrayList<NumberPicker>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
        }
        val wheels = LinearLayout(context).apply { gravity = Gravity.CENTER }
        // Emptied so a recreated view does not keep the pickers of the previous one.
        pickers.clear()
        // Upper bound of each wheel, by index: 23 for hours, 59 for minutes and for seconds.
        intArrayOf(23, 59, 59).forEachIndexed { index, max ->
            val picker = NumberPicker(context).apply {
                minValue = 0
                maxValue = max
                value = time[index]
                wrapSelectorWheel = cyclic
                setOnValueChangedListener { _, _, value -> time[index] = value }
            }
            pickers.add(picker)
            wheels.addView(picker)
        }
        root.addView(wheels)
        buttons.forEach { button ->
            root.addView(TextView(context).apply {
                text = button.text
                gravity = Gravity.CENTER
                setPadding(16, 24, 16, 24)
                if (button.textColor != 0) setTextColor(button.textColor)
                if (button.background != 0) setBackgroundResource(button.background)
                button.typeface?.let { typeface = it }
                setOnClickListener { onButtonClicked(button) }
            })
        }
        return root
    }

    private fun onButtonClicked(button: CommonDialogBtnInfo) {
        // The plain click listener runs first, then the value listener with the current picks;
        // with time at 8, 30, 0 the map is HOUR_KEY 8, MIN_KEY 30, SEC_KEY 0.
        button.clickListener?.invoke(this)
        button.valueListener?.invoke(this, mapOf("HOUR_KEY" to time[0], "MIN_KEY" to time[1], "SEC_KEY" to time[2]))
    }
}
