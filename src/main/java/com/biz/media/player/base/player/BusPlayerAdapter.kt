/*
 * Implements LiveWindowControl by forwarding each call to one of the player's collaborators: the
 * plugin, the overlay manager, the scale tip controller, the plugin biz or the track controller.
 * Calls that take no window id target the plugin's current window. When a track controller exists,
 * quality and margins go to both it and the plugin. Picture-in-picture changes go to the track
 * controller instead of the plugin.
 */
package com.biz.media.player.base.player

import app.base.BaseWindowPart
import app.liveplayer.api.LiveWindowControl
import logging.AppLogger
import app.media.DeviceChannel
import app.util.BooleanUtils
import view.BusPlayListener
import view.VisibilityListener

internal class BusPlayerAdapter(private val player: LCLiveBusPlayer) : LiveWindowControl {
    override fun setWindowVisible(winId: Int, isShow: Boolean, isAnimator: Boolean) {
        player.playerPlugin.setWindowVisible(winId, isShow, isAnimator)
    }

    /**
     * Showing a window also shows its scale tip, using the plugin's current scale for that window.
     */
    override fun setWindowShow(winId: Int, isShow: Boolean) {
        if (isShow) {
            player.scaleTipController.showScale(
                winId,
                player.playerPlugin.getScale(winId)
            )
        } else {
            player.scaleTipController.hideScale(winId)
        }
    }

    override fun setWindowSupport(winId: Int, support: Boolean) {
        player.playerPlugin.setSupportBoundingBox(winId, support)
    }

    override fun getScale(winId: Int): Float {
        return player.playerPlugin.getScale(winId)
    }

    override fun setScale(winId: Int, scale: Float) {
        player.playerPlugin.setScale(winId, scale)
    }

    override fun isWindowInCast(winId: Int): Boolean {
        return player.playerPlugin.isWindowInCast(winId)
    }

    /**
     * Active means the plugin has been started.
     */
    override fun isActive(): Boolean {
        return player.playerPlugin.isStarted
    }

    override fun getScreenMode(): Int {
        return player.playerPlugin.getScreenMode()
    }

    /**
     * Example: mode 1 with priorityCid -1 on a two-screen channel looks up the priority cid and
     * turns PiP on for it. With three or more screens, setScreenMode(1) is called and the cid is
     * unused. Mode 0 always uses defaultCid. Modes other than 0 to 2, or a null channel, do
     * nothing.
     */
    override fun changeScreenMode(screenMode: Int, priorityCid: Int) {
        val channel: DeviceChannel? = player.channel
        if (channel != null) {
            AppLogger.getInstance().log("changeScreenMode screenMode:$screenMode")
            var cid: Int = priorityCid
            // A negative priorityCid asks the helper for the channel's stored priority cid.
            if (cid < 0) {
                cid = player.mPluginBiz.getPriorityCidHelper().getPriorityCid(channel.channelUuid)
            }
            if (screenMode == 0) {
                // Channels with fewer than three screens switch by turning PiP on or off, not by
                // setting a screen mode.
                if (channel.channelSet.screenCount < 3) {
                    if (player.trackController != null) {
                        player.trackController!!.setPipMode(false, channel.channelSet.defaultCid)
                    } else {
                        player.playerPlugin.setPip(false, channel.channelSet.defaultCid)
                    }
                } else {
                    player.playerPlugin.setScreenMode(0)
                }
            } else if (screenMode == 1) {
                if (channel.channelSet.screenCount < 3) {
                    if (player.trackController != null) {
                        player.trackController!!.setPipMode(true, cid)
                    } else {
                        player.playerPlugin.setPip(true, cid)
                    }
                } else {
                    player.playerPlugin.setScreenMode(1)
                }
            } else if (screenMode == 2) {
                player.playerPlugin.setScreenMode(2)
            }
        }
    }

    override fun clearCallbacks() {
        player.overlayManager.clearCallbacks(player.playerPlugin.getCurrentWinId())
    }

    override fun isPlayErrorStatus(): Boolean {
        // Only these two URL status values count as a play error.
        if (player.mPluginBiz.getUrlStatus() == 1014 || player.mPluginBiz.getUrlStatus() == 3026) {
            return true
        }
        return false
    }

    /**
     * The track controller, when present, gets the quality first; the plugin always gets it.
     */
    override fun setQua(qua: Int) {
        if (player.trackController != null) {
            player.trackController!!.setQua(qua)
        }
        player.playerPlugin.setQua(qua)
    }

    override fun setMargins(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        if (player.trackController != null) {
            player.trackController!!.setMargins(marginLeft, marginTop, marginRight, marginBottom)
        }
        player.playerPlugin.setMargins(marginLeft, marginTop, marginRight, marginBottom)
    }

    override fun setOpen(isOpen: Boolean) {
        player.playerPlugin.setCastLayoutOpen(isOpen)
    }

    override fun switchQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        player.playerPlugin.reverseQuadrant(toLeft, isAnimator)
    }

    /**
     * The listener is ignored.
     */
    override fun setOnBusPlayListener(listener: BusPlayListener) {
        // No-op.
    }

    /**
     * The overlay is shown only if the menu is visible, the plugin is enabled, edit mode is off
     * and the play state is "PLAYING".
     */
    override fun onPlayerMenuShow(isVisible: Boolean) {
        player.mPluginBiz.setMenuVisible(isVisible)
        player.overlayManager.setVisibility(
            player.playerPlugin.getCurrentWinId(),
            isVisible && player.mPluginBiz.isPluginEnabled() && !player.isEditMode &&
                player.playerPlugin.getPlayState() == "PLAYING"
        )
        val channel: DeviceChannel? = player.channel
        if (channel != null) {
            // The top bar needs four things: a visible menu, a channel the close helper reports as
            // closed, a multi-screen channel and screen mode 1. The "PLAYING" state is also
            // required below.
            val needTopbar: Boolean =
                isVisible && player.mPluginBiz.getCloseHelper().isClose(channel.channelUuid) &&
                    channel.channelSet.isMultiScreen &&
                    player.playerPlugin.getScreenMode() == 1
            player.overlayManager.setTopBarVisible(
                player.playerPlugin.getCurrentWinId(),
                needTopbar && player.playerPlugin.getPlayState() == "PLAYING"
            )
        }
    }

    override fun setCallbacks(vararg callback: BaseWindowPart) {
        player.overlayManager.replaceCallbacks(player.playerPlugin.getCurrentWinId(), *callback)
    }

    override fun addCallback(callback: BaseWindowPart) {
        player.overlayManager.addCallback(player.playerPlugin.getCurrentWinId(), callback)
    }

    override fun applyCallback(callbackId: Int) {
        // An id that overlayGroup cannot resolve leaves the callbacks unchanged.
        val action: BaseWindowPart? = player.overlayGroup.get(callbackId) as BaseWindowPart?
        if (action != null) {
            player.overlayManager.replaceCallback(player.playerPlugin.getCurrentWinId(), action)
        }
    }

    override fun setPluginBizVisible(isVisible: Boolean) {
        player.mPluginBiz.setVisible(isVisible)
    }

    /**
     * Returns false when there is no track controller or its isTrackOpen is null.
     */
    override fun isEnabled(): Boolean {
        return BooleanUtils.orDefault(
            if (player.trackController != null) player.trackController!!.isTrackOpen else null,
            false
        )
    }

    override fun hideStateLayout() {
        player.playerPlugin.hideStateLayout()
    }

    override fun setVisibilityListener(listener: VisibilityListener) {
        player.mPluginBiz.setVisibilityListener(listener)
    }

    override fun onQuaChanged(onQuaChanged: (Int) -> Unit) {
        player.mPluginBiz.setOnQuaChangedListener(onQuaChanged)
    }

    override fun showPluginView(isShow: Boolean, isNeedAnimator: Boolean) {
        // The plugin layout stays hidden for a channel that the close helper reports as closed.
        val show: Boolean = isShow && !player.mPluginBiz.getCloseHelper()
            .isClose(BooleanUtils.toNonNull(player.channel?.channelUuid))
        player.showPluginLayout(show, isNeedAnimator)
    }

    override fun setTrackVisible(isVisible: Boolean) {
        if (player.trackController != null) {
            player.trackController!!.setTrackVisible(isVisible)
        }
    }

    override fun setFishColor(fishColor: Int) {
        player.playerPlugin.setFishColor(fishColor)
    }

    override fun setFishEyeMode(fishEyeMode: Int) {
        player.playerPlugin.setFishEyeMode(fishEyeMode)
    }

    override fun startWindow(winId: Int) {
        player.playerPlugin.startWindow(winId)
    }

    override fun scaleWindow(isEnlarge: Boolean, scale: Float) {
        // After the overlays are told of the new scale, the scale tip of each sub-channel index is
        // updated. Nothing is updated if the channel or its sub-channels are null.
        player.overlayManager.onScaleChanged(player.playerPlugin.getCurrentWinId(), isEnlarge, scale)
        player.channel?.subChannels?.forEachIndexed { index, _ ->
            player.scaleTipController.updateScale(index, isEnlarge, scale)
        }
    }
}
