package playlayout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mm.lc.media.professional.R

/**
 * The playback page's title bar: back, the channel's name, share and device settings; its buttons'
 * taps go to the given listener (the plugin).
 */
class TitleBarView(listener: View.OnClickListener, inflater: LayoutInflater, container: ViewGroup?) {

    private val rootView: View = inflater.inflate(R.layout.professional_playback_title_bar, container, false)

    init {
        listOf(R.id.iv_back, R.id.iv_device_share, R.id.iv_device_settings).forEach {
            rootView.findViewById<View>(it).setOnClickListener(listener)
        }
    }

    fun getRootView(): View = rootView

    fun setTitle(title: String) {
        rootView.findViewById<TextView>(R.id.tv_playback_title).text = title
    }

    fun setShareVisible(visible: Boolean) {
        rootView.findViewById<View>(R.id.iv_device_share).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setEditVisible(visible: Boolean) {
        rootView.findViewById<View>(R.id.iv_edit).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The bar's mode (PlayConfig's title mode): 0 the full bar, 1 without the device settings button. */
    fun setMode(mode: Int) {
        rootView.findViewById<View>(R.id.iv_device_settings).visibility = if (mode == 1) View.GONE else View.VISIBLE
    }
}
