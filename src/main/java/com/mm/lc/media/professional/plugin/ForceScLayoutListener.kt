/*
 * On a global layout pass, shows the popup only while it is flagged as needing to be shown. It
 * requests portrait, turns off the orientation listener, shows the dialog, clears the flag, and
 * refreshes the player at once and again two seconds later.
 */
package com.mm.lc.media.professional.plugin

import android.os.Handler
import android.os.Looper
import android.view.ViewTreeObserver
import com.mm.lc.media.professional.ui.popup.LCForceScPopupWindow

class ForceScLayoutListener(private val window: LCForceScPopupWindow, private val plugin: LivePreviewPlugin) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (window.isNeedShow()) {
            plugin.getOrientationHelper().requestPortrait()
            plugin.getOrientationHelper().disableOrientationListener()
            window.show(plugin.fragment.parentFragmentManager, "ForceScDialog")
            // Layout passes can fire many times, so clearing the flag keeps the dialog from being
            // shown again.
            window.setNeedShow(false)
            plugin.getChannelController().refreshPlayer()
            val handler = Handler(Looper.getMainLooper())
            // The second refresh is posted to the main looper 2000 ms later and keeps a reference
            // to the plugin until it runs.
            handler.postDelayed({ refreshAfterDelay(plugin) }, 2000)
        }


    }

    private fun refreshAfterDelay(plugin: LivePreviewPlugin) {
        plugin.getChannelController().refreshPlayer()
    }
}
