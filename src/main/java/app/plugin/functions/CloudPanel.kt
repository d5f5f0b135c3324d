package app.plugin.functions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * The playback plugin's panel holding the play types' views (each tagged with its type) and a
 * loading spinner over them.
 */
class CloudPanel(@Suppress("UNUSED_PARAMETER") listener: View.OnClickListener, inflater: LayoutInflater, container: ViewGroup?) {

    val contentView = FrameLayout(inflater.context)

    private val loading = ProgressBar(inflater.context).apply { visibility = View.GONE }

    init {
        contentView.addView(loading)
    }

    fun addTab(view: View, type: String) {
        view.tag = type
        contentView.addView(view, contentView.childCount - 1)
    }

    fun setLoading(isLoading: Boolean) {
        loading.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    fun setVisible(visible: Boolean) {
        contentView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Shows the views of the given play type, hiding the other types' views. */
    fun updatePlayType(type: String) {
        for (i in 0 until contentView.childCount) {
            val child = contentView.getChildAt(i)
            if (child.tag is String) {
                child.visibility = if (child.tag == type) View.VISIBLE else View.GONE
            }
        }
    }
}
