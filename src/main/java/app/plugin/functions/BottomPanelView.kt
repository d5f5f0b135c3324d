package app.plugin.functions

import android.view.View
import anim.AnimationTools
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

    private fun setTabVisible(labelId: Int, iconId: Int, visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        rootView.findViewById<View>(labelId)?.visibility = visibility
        rootView.findViewById<View>(iconId)?.visibility = visibility
    }

    /** Shows the record tabs the channel supports: cloud, local, NVR (history) and cloud picture (event snaps). */
    fun updateTabs(cloud: Boolean, local: Boolean, history: Boolean, eventSnap: Boolean) {
        setCloudTabVisible(cloud)
        setTabVisible(R.id.tv_local_land_bus, R.id.tv_local_land_bus_icon, local)
        setTabVisible(R.id.tv_nvr_land_bus, R.id.tv_nvr_land_bus_icon, history)
        setTabVisible(R.id.tv_cloud_pic_land_bus, R.id.tv_cloud_pic_land_bus_icon, eventSnap)
    }

    fun setCloudTabVisible(visible: Boolean) = setTabVisible(R.id.tv_cloud_land_bus, R.id.tv_cloud_land_bus_icon, visible)

    fun setPanelVisible(visible: Boolean) {
        rootView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun isShowing(): Boolean = rootView.visibility == View.VISIBLE

    /** Opens or closes the panel, fading it when animated. */
    fun switchPanel(open: Boolean, animate: Boolean) {
        when {
            !animate -> setPanelVisible(open)
            open -> AnimationTools.showMessageIn(rootView)
            else -> AnimationTools.showMessageOut(rootView)
        }
    }

    fun getContainer(): View = rootView

    /** The panel's layout: its root. */
    val layout: View
        get() = rootView

    fun setPanelHeight(height: Int) {
        rootView.layoutParams?.let {
            it.height = height
            rootView.layoutParams = it
        }
    }
}
