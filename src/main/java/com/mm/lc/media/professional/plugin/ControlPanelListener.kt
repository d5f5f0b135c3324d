/*
 * Routes tracking-panel gestures to the plugin. A double tap refreshes the window, track-on flips
 * tracking for the selected window, and track-off re-selects the selected window through the
 * window helper.
 */
package com.mm.lc.media.professional.plugin

import live.TrackLiveController

class ControlPanelListener(private val plugin: LivePreviewPlugin) : TrackLiveController.TrackCallback {
    override fun onDoubleTap2() {
        LivePreviewPlugin.refreshWindow(plugin)
    }

    override fun onTrackOn() {
        // Passes the negation of the window manager's current isTrackEnabled() value, so each call
        // flips the state.
        plugin.getLivePlayer().getWindowManager().setTrackEnabled(
            plugin.getLivePlayer().getWindowManager().getSelectedWinID(),
            !plugin.getLivePlayer().getWindowManager().isTrackEnabled()
        )
    }

    override fun onTrackOff() {
        LivePreviewPlugin.getWindowHelper(plugin)?.onWindowSelected(plugin.getLivePlayer().getWindowManager().getSelectedWinID())
    }
}
