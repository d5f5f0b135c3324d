/*
 * When a window layout mode is picked, records it for tracking under the user and device ids and
 * hides the PTZ panel in landscape. It then stores the mode in the plugin's session.
 */
package com.mm.lc.media.professional.plugin

import app.host.UserSession
import app.media.DeviceChannel
import com.mm.lc.baseplaymodule.helper.TrackingHelper
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener

class WindowModeListener(private val channel: DeviceChannel?, private val plugin: LivePreviewPlugin) :
    OnWindowRadioItemListener {
    override fun onItemSelected(windowRadioTMode: OnWindowRadioItemListener.WindowRadioTMode) {
        val userId = UserSession.getInstance().getUserId().toString()
        // A null channel is tracked with an empty device id.
        val deviceID = channel?.getDeviceId() ?: ""
        TrackingHelper.obtain(userId, deviceID).trackWindowMode(windowRadioTMode)
        if (plugin.getOrientationHelper().isLandscape()) {
            LivePreviewPlugin.getPtzController(plugin)?.hidePanel()
        }
        plugin.getSession().setWindowMode(windowRadioTMode)
    }
}
