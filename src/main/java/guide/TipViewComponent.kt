/*
 * A guide component that places the shared tip layout above its target with centre fit and zero
 * offsets, filled with the given text and button text. A button tap runs whichever listener was
 * set last through either setter, since setOnDismiss only forwards to setOnConfirmListener. If no
 * listener was set, the tap does nothing.
 */
package guide

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.binioter.guideview.b_2
import com.mm.lc.media.preview.R

/**
 * 引导的提示：目标上方的一段说明和确认按钮，点确认时回调（由调用方关闭引导）。
 */
class TipViewComponent(
    private val target: View,
    private val text: String,
    private val buttonText: String
) : b_2 {

    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    /** The video call page's name: the tip is closed by its button. */
    fun setOnDismiss(listener: () -> Unit) = setOnConfirmListener(listener)

    override fun a(): Int = b_2.ANCHOR_TOP

    override fun b(): Int = b_2.FIT_CENTER

    override fun c(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.home_guide_tip, null)
        view.findViewById<TextView>(R.id.guide_text).text = text
        val button = view.findViewById<TextView>(R.id.guide_button)
        button.text = buttonText
        button.setOnClickListener { onConfirm?.invoke() }
        return view
    }

    override fun getXOffset(): Int = 0

    override fun getYOffset(): Int = 0
}
