/*
 * Keeps at most one popup at a time. show first dismisses any earlier bubble, then builds white
 * text on translucent black and drops it below the anchor.
 */
package tipview

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * 锚点下方的一条文字提示气泡，点一下或点外面即关闭。
 */
class TipBubble(private val context: Context) {

    private var popup: PopupWindow? = null

    fun show(anchor: View, message: CharSequence) {
        dismiss()
        val text = TextView(context).apply {
            this.text = message
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#CC000000"))
            // Padding is in raw pixels, so it looks smaller on denser screens.
            setPadding(24, 16, 24, 16)
        }
        val window = PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.isOutsideTouchable = true
        // Tapping the text calls dismiss, which also clears the reference, so a later show starts
        // clean.
        text.setOnClickListener { dismiss() }
        popup = window
        window.showAsDropDown(anchor)
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }
}
