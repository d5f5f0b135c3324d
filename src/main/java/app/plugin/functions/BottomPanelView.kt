package app.plugin.functions

import android.view.View
import com.mm.lc.media.professional.R

/**
 * The playback plugin's panel over its root view. Its landscape bus tabs (message, cloud, cloud
 * picture, local, NVR: a label and its icon each, found in the root by id) show which one the
 * plugin keeps selected.
 */
open class BottomPanelView(val rootView: View) {

    private fun setTabSelected(labelId: Int, iconId: Int, selected: Boolean) {
        rootView.findViewById<View>(labelId)?.isSelected = selected
        rootView.findViewById<View>(iconId)?.isSelected = selected
    }

    private fun isTabSelected(labelId: Int): Boolean = rootView.findViewById<View>(labelId)?.isSelected == true

    fun setMessageSelected(selected: Boolean) = setTabSelected(R.id.tv_message_land_bus, R.id.tv_message_land_bus_icon, selected)

    fun setCloudSelected(selected: Boolean) = setTabSelected(R.id.tv_cloud_land_bus, R.id.tv_cloud_land_bus_icon, selected)

    fun setCloudPicSelected(selected: Boolean) = setTabSelected(R.id.tv_cloud_pic_land_bus, R.id.tv_cloud_pic_land_bus_icon, selected)

    fun setLocalSelected(selected: Boolean) = setTabSelected(R.id.tv_local_land_bus, R.id.tv_local_land_bus_icon, selected)

    fun setNvrSelected(selected: Boolean) = setTabSelected(R.id.tv_nvr_land_bus, R.id.tv_nvr_land_bus_icon, selected)

    fun isMessageSelected(): Boolean = isTabSelected(R.id.tv_message_land_bus)

    fun isCloudSelected(): Boolean = isTabSelected(R.id.tv_cloud_land_bus)

    fun isCloudPicSelected(): Boolean = isTabSelected(R.id.tv_cloud_pic_land_bus)

    fun isLocalSelected(): Boolean = isTabSelected(R.id.tv_local_land_bus)

    fun isNvrSelected(): Boolean = isTabSelected(R.id.tv_nvr_land_bus)

    fun setPanelVisible(visible: Boolean) {
        rootView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun isShowing(): Boolean = rootView.visibility == View.VISIBLE

    fun setPanelHeight(height: Int) {
        rootView.layoutParams?.let {
            it.height = height
            rootView.layoutParams = it
        }
    }
}
