/*
 * Shows the progress of a remote door opening in one row, as a spinner and a text, with only one
 * of them visible at a time. showCode puts a progress text up and showLoading(true) swaps it for
 * the spinner. showLoading(false) brings the text back, now holding the door-opened message.
 */
package com.mm.lc.media.professional.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.mm.lc.media.professional.R

/**
 * 远程开门的提示：滑动中显示开锁码（滑动进度），开门请求发出后转圈等待，开门后显示已开门。
 */
class OpenDoorIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val loadingView = ProgressBar(context)
    private val codeView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(codeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The text view starts visible and empty.
        loadingView.visibility = View.GONE
    }

    fun showCode(code: String) {
        loadingView.visibility = View.GONE
        codeView.visibility = View.VISIBLE
        codeView.text = code
    }

    /** 等待时只转圈；等待结束即已开门 */
    fun showLoading(loading: Boolean) {
        loadingView.visibility = if (loading) View.VISIBLE else View.GONE
        codeView.visibility = if (loading) View.GONE else View.VISIBLE
        if (!loading) {
            codeView.setText(R.string.message_door_open_suc)
        }
    }

    /**
     * Returns whatever the text currently shows: the last code or the success message.
     */
    fun getText(): CharSequence = codeView.text
}
