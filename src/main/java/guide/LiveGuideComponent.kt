/*
 * Builds a guide tip anchored below its target and centred on it, showing the given text and a
 * confirm button that passes the tapped view to the action listener; nothing here closes the
 * guide.
 */
package guide

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.binioter.guideview.b_2
import com.mm.lc.media.preview.R

/**
 * 实况页控制栏的引导：目标下方一段说明和按钮，点按钮时回调（由调用方收起面板并关闭引导）。
 */
class LiveGuideComponent(private val target: View, private val text: String) : b_2 {

    /**
     * Null until setOnActionListener runs, so a tap before then does nothing.
     */
    private var onAction: ((View) -> Unit)? = null

    fun setOnActionListener(listener: (View) -> Unit) {
        onAction = listener
    }

    override fun a(): Int = b_2.ANCHOR_BOTTOM

    override fun b(): Int = b_2.FIT_CENTER

    override fun c(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.home_guide_tip, null)
        view.findViewById<TextView>(R.id.guide_text).text = text
        val button = view.findViewById<TextView>(R.id.guide_button)
        // The label is always the common_i_know string, read through the target's context.
        button.text = target.context.getString(R.string.common_i_know)
        button.setOnClickListener { onAction?.invoke(it) }
        return view
    }

    override fun getXOffset(): Int = 0

    override fun getYOffset(): Int = 0
}
