package toolbar

import android.view.View
import android.view.ViewGroup
import com.mm.lc.media.professional.R

/**
 * The playback page's landscape toolbar over its root view: the bus tabs it shows (message,
 * cloud, cloud picture, local, NVR: a label and its icon each), the double-speed tip and the
 * container the speed choice opens in (the toolbar itself).
 */
class PlaybackToolbar(val rootView: View) {

    private fun setTabVisible(labelId: Int, iconId: Int, visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        rootView.findViewById<View>(labelId)?.visibility = visibility
        rootView.findViewById<View>(iconId)?.visibility = visibility
    }

    fun setMessageVisible(visible: Boolean) = setTabVisible(R.id.tv_message_land_bus, R.id.tv_message_land_bus_icon, visible)

    fun setCloudVisible(visible: Boolean) = setTabVisible(R.id.tv_cloud_land_bus, R.id.tv_cloud_land_bus_icon, visible)

    fun setCloudPicVisible(visible: Boolean) = setTabVisible(R.id.tv_cloud_pic_land_bus, R.id.tv_cloud_pic_land_bus_icon, visible)

    fun setLocalVisible(visible: Boolean) = setTabVisible(R.id.tv_local_land_bus, R.id.tv_local_land_bus_icon, visible)

    fun setNvrVisible(visible: Boolean) = setTabVisible(R.id.tv_nvr_land_bus, R.id.tv_nvr_land_bus_icon, visible)

    fun setTipVisible(visible: Boolean) {
        rootView.findViewById<View>(R.id.tv_double_speed)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The toolbar is expanded while it is shown. */
    fun isExpanded(): Boolean = rootView.visibility == View.VISIBLE

    fun getSpeedContainer(): ViewGroup? = rootView as? ViewGroup
}
