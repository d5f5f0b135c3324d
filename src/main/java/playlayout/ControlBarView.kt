package playlayout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The playback page's control bar: the play types' control views (tagged with their type), shown
 * or hidden together.
 */
class ControlBarView(@Suppress("UNUSED_PARAMETER") listener: View.OnClickListener, inflater: LayoutInflater, container: ViewGroup?) {

    private val rootView = FrameLayout(inflater.context)

    fun getRootView(): View = rootView

    fun addTypeView(view: View, type: String) {
        view.tag = type
        rootView.addView(view)
    }

    fun setShowing(showing: Boolean) {
        rootView.visibility = if (showing) View.VISIBLE else View.GONE
    }

    /** Shows the views of the given play type, hiding the other types' views. */
    fun updatePlayType(type: String) {
        for (i in 0 until rootView.childCount) {
            val child = rootView.getChildAt(i)
            child.visibility = if (child.tag == type) View.VISIBLE else View.GONE
        }
    }
}
