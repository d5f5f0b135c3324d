package display

import android.content.Context

/**
 * Sizes of the phone's screen as the record pages lay their sheets out.
 */
object PlayerPlugin {
    /** The screen's width in pixels (0 without a context). */
    fun screenWidth(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: 0
}
