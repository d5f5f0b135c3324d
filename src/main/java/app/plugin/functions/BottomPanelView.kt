package app.plugin.functions

import android.view.View
import android.view.ViewGroup
import anim.AnimationTools
import com.mm.lc.media.base.message.ui.MessageChildListView
import com.mm.lc.media.professional.R
import playlayout.PlayContainerView

/**
 * The playback plugin's panel over its root view. Its landscape bus tabs (message, cloud, cloud
 * picture, local, NVR: a label and its icon each, found in the root by id) show which one the
 * plugin keeps selected.
 */
open class BottomPanelView(@get:JvmName("rootViewValue") val rootView: View) {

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

    /** The play types' panel opened or closed by a play type: it fades in when opened from live. */
    fun setPanelState(open: Boolean, fromLive: Boolean) = switchPanel(open, fromLive)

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

    fun getRootView(): View = rootView

    /** The record player's video container, under the play types' views. */
    val videoView: ViewGroup
        get() = rootView.findViewById(R.id.playback_video_container)

    /** The row above the video and the row below it with the footer, which the page shows in portrait only. */
    fun getTopLayout(): View? = rootView.findViewById(R.id.playback_top_layout)

    fun getBottomLayout(): View? = rootView.findViewById(R.id.playback_bottom_layout)

    val footer: View?
        get() = rootView.findViewById(R.id.playback_footer)

    /** The message child list that slides in from the side. */
    val messageList: MessageChildListView?
        get() = rootView.findViewById(R.id.playback_message_list)

    /** Adds a play type's view (tagged with its type) over the video. */
    fun addTypeView(view: View, type: String) {
        view.tag = type
        rootView.findViewById<ViewGroup>(R.id.playback_type_container)?.addView(view)
    }

    /** Selects the landscape bus tab at index: message, cloud, cloud picture, local, NVR. */
    fun selectTab(index: Int) {
        setMessageSelected(index == 0)
        setCloudSelected(index == 1)
        setCloudPicSelected(index == 2)
        setLocalSelected(index == 3)
        setNvrSelected(index == 4)
    }

    /** The window ratio button shows while the provider offers ratio modes. */
    fun setModeProvider(provider: PlayContainerView.ModeProvider) {
        rootView.findViewById<View>(R.id.iv_landscape_window_radio)?.visibility =
            if (provider.isRadioEnabled()) View.VISIBLE else View.GONE
    }

    /** The landscape bus tabs show only in landscape. */
    fun setLandscape(landscape: Boolean) {
        rootView.findViewById<View>(R.id.playback_land_bus_layout)?.visibility = if (landscape) View.VISIBLE else View.GONE
    }

    /** The play speed tip over the video. */
    fun setSpeedViewVisible(visible: Boolean) {
        rootView.findViewById<View>(R.id.playback_speed_tip)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The speed tip, as the landscape page shows it. */
    fun setLandscapeVisible(visible: Boolean) = setSpeedViewVisible(visible)

    /** Drops the play types' views. */
    fun release() {
        rootView.findViewById<ViewGroup>(R.id.playback_type_container)?.removeAllViews()
    }

    /** Shows the play views of the given play type, hiding the other types' views. */
    fun updatePlayType(type: String) {
        val content = rootView.findViewById<ViewGroup>(R.id.playback_type_container) ?: return
        for (i in 0 until content.childCount) {
            val child = content.getChildAt(i)
            child.visibility = if (child.tag == type) View.VISIBLE else View.GONE
        }
    }
}
