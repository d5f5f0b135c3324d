/*
 * Callback for the delayed hiding and showing of playback controls. Hiding hides both the
 * landscape and portrait layouts. Showing displays only the layout that matches the current
 * orientation and keeps the other one hidden.
 */
package com.mm.lc.media.preview.plugin

import com.mm.lc.baseplaymodule.helper.DelayedAction
import ktx.hide
import ktx.show

class ViewVisibilityListener(
    private val plugin: LivePlayRecordPlugin
) : DelayedAction.DelayedCallback {

    override fun onHide() {
        plugin.landPlayBinding?.landControlLayout?.hide()
        plugin.playBinding?.controlLayout?.hide()
    }

    override fun onShow() {
        if (plugin.flipScreenHelper.isLandscape()) {
            plugin.landPlayBinding?.landControlLayout?.show()
            plugin.playBinding?.controlLayout?.hide()
        } else {
            plugin.landPlayBinding?.landControlLayout?.hide()
            plugin.playBinding?.controlLayout?.show()
        }
    }
}
