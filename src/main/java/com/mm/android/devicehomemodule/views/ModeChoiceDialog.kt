/*
 * Builds a single-choice list in code for subclasses that supply the options, the current value
 * and the handling of a choice. onCreateView makes one centred text row per option and colours the
 * row whose value equals current() differently. A tap dismisses the dialog and then calls onChosen
 * with that row's value.
 */
package com.mm.android.devicehomemodule.views

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.mm.android.devicehomemodule.R

/**
 * 首页显示设置里的单选弹窗：每个选项一行，当前值高亮；点一行即把它交给 onChosen 并关闭。
 */
abstract class ModeChoiceDialog : DialogFragment() {

    /** 选项：取值与其文字资源 */
    protected abstract fun options(): List<Pair<Int, Int>>

    protected abstract fun current(): Int

    protected abstract fun onChosen(value: Int)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        // 16 dp converted to pixels, for example 32 px at density 2.0, used on all four sides of
        // each row.
        val padding = (16 * resources.displayMetrics.density).toInt()
        for ((value, textRes) in options()) {
            val row = TextView(context)
            row.setText(textRes)
            row.gravity = Gravity.CENTER
            row.setPadding(padding, padding, padding, padding)
            // current() is evaluated for each row, and every option whose value matches it is
            // highlighted.
            row.setTextColor(ContextCompat.getColor(context, if (value == current()) R.color.c10 else R.color.c40))
            row.setOnClickListener {
                dismissAllowingStateLoss()
                onChosen(value)
            }
            list.addView(row)
        }
        return list
    }
}
