package guide

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.binioter.guideview.b_2
import com.mm.lc.media.preview.R

/**
 * A guide's tip below its target: the text and a confirm button. Without a button text the
 * button reads "I know".
 */
class CommonViewComponent @JvmOverloads constructor(
    private val target: View,
    private val text: String,
    private val buttonText: String? = null
) : b_2 {

    private var onConfirm: (() -> Unit)? = null

    /** Told when the confirm button is tapped; the caller closes the guide. */
    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    override fun a(): Int = b_2.ANCHOR_BOTTOM

    override fun b(): Int = b_2.FIT_START

    override fun c(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.home_guide_tip, null)
        view.findViewById<TextView>(R.id.guide_text).text = text
        val button = view.findViewById<TextView>(R.id.guide_button)
        button.text = buttonText ?: target.context.getString(R.string.common_i_know)
        button.setOnClickListener { onConfirm?.invoke() }
        return view
    }

    override fun getXOffset(): Int = 0

    override fun getYOffset(): Int = 0
}
