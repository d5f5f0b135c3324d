package guide

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.binioter.guideview.b_2

/**
 * A guide's picture below its target; tapping the picture closes the guide (the caller closes it).
 */
class ImageGuideComponent(private val imageRes: Int) : b_2 {

    private var onClose: (() -> Unit)? = null

    fun setOnClose(listener: () -> Unit) {
        onClose = listener
    }

    override fun a(): Int = b_2.ANCHOR_BOTTOM

    override fun b(): Int = b_2.FIT_START

    override fun c(inflater: LayoutInflater): View {
        val view = ImageView(inflater.context)
        view.setImageResource(imageRes)
        view.setOnClickListener { onClose?.invoke() }
        return view
    }

    override fun getXOffset(): Int = 0

    override fun getYOffset(): Int = 0
}
