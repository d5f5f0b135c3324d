/*
 * Builds the guide tip for the track button. The tip is an inflated view with a text and a button,
 * both filled with strings from the target's context, and a tap on the button is passed to the
 * listener set with setOnCloseListener.
 */
package livepreview

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.binioter.guideview.b_2
import com.mm.lc.media.preview.R

/**
 * 实况页“跟踪”按钮的引导：目标下方一段说明和关闭按钮，点关闭时回调（由调用方关闭引导）。
 */
class TrackGuideComponent(private val target: View) : b_2 {

    /**
     * Stays null until setOnCloseListener runs, so a tap before then does nothing.
     */
    private var onClose: ((View) -> Unit)? = null

    fun setOnCloseListener(listener: (View) -> Unit) {
        onClose = listener
    }

    override fun a(): Int = b_2.ANCHOR_BOTTOM

    override fun b(): Int = b_2.FIT_END

    override fun c(inflater: LayoutInflater): View {
        // The view is inflated with no parent, so it is not attached here.
        val view = inflater.inflate(R.layout.home_guide_tip, null)
        view.findViewById<TextView>(R.id.guide_text).text = target.context.getString(R.string.preview_live_play_track)
        val button = view.findViewById<TextView>(R.id.guide_button)
        button.text = target.context.getString(R.string.common_i_know)
        button.setOnClickListener { onClose?.invoke(it) }
        return view
    }

    override fun getXOffset(): Int = 0

    override fun getYOffset(): Int = 0
}
