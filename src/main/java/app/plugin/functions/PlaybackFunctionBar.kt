package app.plugin.functions

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mm.lc.media.professional.R

/**
 * The playback plugin's function bar over its root view: the channel's name above the play types'
 * function views (tagged with their type), which show while the channel supports playback.
 */
open class PlaybackFunctionBar(private val rootView: View) {

    fun getRootView(): View = rootView

    /** The play types' function views. */
    val contentView: ViewGroup?
        get() = rootView.findViewById(R.id.playback_function_content)

    fun addTypeViews(views: List<View>, type: String) {
        views.forEach {
            it.tag = type
            contentView?.addView(it)
        }
    }

    /** The bar's height in dp, once it is laid out. */
    fun getPanelHeight(): Float? {
        val height = rootView.height
        return if (height > 0) height / rootView.resources.displayMetrics.density else null
    }

    fun setVisible(visible: Boolean) {
        rootView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun isExpanded(): Boolean = contentView?.visibility == View.VISIBLE

    fun setChannelName(name: String?) {
        rootView.findViewById<TextView>(R.id.playback_function_channel_name)?.text = name
    }

    fun setPlaybackVisible(visible: Boolean) {
        contentView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The channel's state (P_channelState): the function views are off while the channel is offline (4). */
    fun setChannelState(state: Int?) = setFunctionEnabled(state != 4)

    fun setFunctionEnabled(enabled: Boolean) {
        contentView?.let { content ->
            for (i in 0 until content.childCount) {
                content.getChildAt(i).isEnabled = enabled
            }
        }
    }

    /** Shows the function views of the given play type, hiding the other types' views. */
    fun updatePlayType(type: String) {
        val content = contentView ?: return
        for (i in 0 until content.childCount) {
            val child = content.getChildAt(i)
            child.visibility = if (child.tag == type) View.VISIBLE else View.GONE
        }
    }
}
