package guide

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A guide laid over a page next to an anchor view (the record edit page's cloud space guide): a
 * dimmed layer with the guide text at its bottom and a link under it. The link runs the given click
 * listener and closes the guide; a tap elsewhere closes it.
 */
class GuidanceLayout(
    context: Context,
    private val anchor: View,
    private val linkListener: View.OnClickListener
) : FrameLayout(context) {
    private val textView = TextView(context)
    private val linkView = TextView(context)

    init {
        setBackgroundColor(Color.parseColor("#99000000"))
        textView.setTextColor(Color.WHITE)
        linkView.setTextColor(Color.parseColor("#FF8A00"))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
            bottomMargin = (48 * resources.displayMetrics.density).toInt()
        })
        addView(linkView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
            bottomMargin = (16 * resources.displayMetrics.density).toInt()
        })
        linkView.setOnClickListener { view ->
            dismiss()
            linkListener.onClick(view)
        }
        setOnClickListener { dismiss() }
    }

    /** Shows the guide in the anchor's parent with the given layout. */
    fun applyLayoutParams(params: ViewGroup.LayoutParams) {
        (anchor.parent as? ViewGroup)?.addView(this, params)
    }

    fun setGuideText(textRes: Int, linkRes: Int) {
        textView.setText(textRes)
        linkView.setText(linkRes)
    }

    fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
