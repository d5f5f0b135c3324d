package playlayout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.plugin.functions.BottomPanelView
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.media.professional.R

/**
 * The playback page's play area: the record player's video container, the play types' views over
 * it, the landscape bus tabs and the window ratio button (their taps go to the given listener, the
 * plugin), the speed tip, the message child list and the footer.
 */
class PlayContainerView(
    listener: View.OnClickListener,
    @Suppress("UNUSED_PARAMETER") params: Any?,
    inflater: LayoutInflater,
    container: ViewGroup?
) : BottomPanelView(inflater.inflate(R.layout.professional_playback_container, container, false)) {

    /** Whether the window ratio modes are offered, and the one the user keeps. */
    interface ModeProvider {
        fun isRadioEnabled(): Boolean

        fun getMode(): OnWindowRadioItemListener.WindowRadioTMode
    }

    init {
        listOf(
            R.id.tv_message_land_bus, R.id.tv_message_land_bus_icon,
            R.id.tv_cloud_land_bus, R.id.tv_cloud_land_bus_icon,
            R.id.tv_cloud_pic_land_bus, R.id.tv_cloud_pic_land_bus_icon,
            R.id.tv_local_land_bus, R.id.tv_local_land_bus_icon,
            R.id.tv_nvr_land_bus, R.id.tv_nvr_land_bus_icon,
            R.id.iv_landscape_window_radio
        ).forEach {
            rootView.findViewById<View>(it).setOnClickListener(listener)
        }
    }
}
