/*
 * Forwards gesture events for the play windows to the plugin's tap, long-press and scale handlers,
 * and hides the VR guide on moves.
 */
package com.mm.lc.media.preview.plugin.fisheye

import gesture.GestureListener

internal class TouchGestureListener(private val plugin: PlayPlugin) : GestureListener() {

    override fun onTap(winId: Int, rawX: Float, rawY: Float) {
        super.onTap(winId, rawX, rawY)
        plugin.handleTap()
    }

    override fun onLongPress(winId: Int) {
        super.onLongPress(winId)
        plugin.handleLongPress(winId)
    }

    override fun onScale(winId: Int, scale: Float) {
        super.onScale(winId, scale)
        plugin.handleScale(winId, scale)
    }

    override fun onMove(winId: Int, posX: Long, posY: Long, isGravitySensor: Boolean) {
        super.onMove(winId, posX, posY, isGravitySensor)
        // Only a user drag hides a visible guide; moves from the gravity sensor leave it shown.
        if (plugin.playLayout?.isGuideVrVisible == true && !isGravitySensor) {
            plugin.playLayout?.isGuideVrVisible = false
        }
    }
}
