/*
 * Implements LiveWindowControl for the live bus player. Showing, paging and picture-in-picture go
 * to the player's LivePagePlugin, overlay parts go to the player's overlay on the current window,
 * and scale tips go to its scale tip controller. Per-window scales and the open and enabled flags
 * live only here. initialize sets both flags back to true, and destroy drops the two listeners.
 */
package com.biz.media.player.base.player

import app.base.BaseWindowPart
import app.liveplayer.api.LiveWindowControl
import live.LivePagePlugin
import view.BusPlayListener
import view.VisibilityListener

/**
 * 实况播放器的窗口控制：窗口显示、缩放与盖在当前窗口上的提示（BaseWindowPart），作用于播放器的
 * LivePagePlugin 与覆盖层。
 */
internal class BusWindowControl(private val player: LCLiveBusPlayer) : LiveWindowControl {
    /**
     * Scale per window id. A window that was never scaled reads as 1f.
     */
    private val scales = HashMap<Int, Float>()
    private var enabled = true
    private var open = true
    private var visibilityListener: VisibilityListener? = null
    private var busPlayListener: BusPlayListener? = null

    private val plugin: LivePagePlugin
        get() = player.playerPlugin

    override fun setWindowSupport(winId: Int, support: Boolean) {
        plugin.setSupportBoundingBox(winId, support)
    }

    override fun isActive(): Boolean = plugin.isStarted()

    override fun setOpen(isOpen: Boolean) {
        open = isOpen
    }

    override fun setWindowShow(winId: Int, isShow: Boolean) {
        if (isShow) {
            // Showing a window shows its stored scale again: 2f after setWindowScale(winId, 2f),
            // or 1f if none was set.
            player.scaleTipController.showScale(winId, getWindowScale(winId))
        } else {
            player.scaleTipController.hideScale(winId)
        }
    }

    override fun setOnBusPlayListener(listener: BusPlayListener) {
        busPlayListener = listener
    }

    override fun isEnabled(): Boolean = enabled

    override fun setPanelVisible(isVisible: Boolean) {
        enabled = isVisible
    }

    override fun setAnimatedVisible(isShow: Boolean, isNeedAnimator: Boolean) {
        plugin.showWindow(plugin.currentWin(), isShow, isNeedAnimator)
        // The status listener hears the new visibility after the current window has been shown or
        // hidden.
        visibilityListener?.onVisibilityChanged(isShow)
    }

    override fun initialize() {
        open = true
        enabled = true
    }

    override fun unregisterCallback(callbackId: Int) {
        // The id is not used. The current window's overlay is reset, as clearLayout and
        // removeCallbacks also do.
        player.overlay.reset(plugin.currentWin())
    }

    /**
     * A window counts as open only while the open flag is set and the plugin shows it.
     */
    override fun isWindowOpen(winId: Int): Boolean = open && plugin.isWindowShowing(winId)

    override fun getScreenMode(): Int = plugin.getWindowMode()

    override fun setOnSwapListener(onSwapChanged: ((List<Int>, List<Int>) -> Unit)?) {
    }

    override fun setEnlarge(isEnlarge: Boolean, scale: Float) {
        // Leaving enlargement stores and shows a scale of 1f on the current window.
        setWindowScale(plugin.currentWin(), if (isEnlarge) scale else 1f)
    }

    override fun setQuality(qua: Int) {
    }

    override fun setPreviewVisible(isVisible: Boolean) {
        setAnimatedVisible(isVisible, false)
    }

    override fun setWindowVisible(winId: Int, isShow: Boolean, isAnimator: Boolean) {
        plugin.showWindow(winId, isShow, isAnimator)
    }

    override fun destroy() {
        visibilityListener = null
        busPlayListener = null
    }

    override fun clearLayout() {
        player.overlay.reset(plugin.currentWin())
    }

    override fun setVisible(isVisible: Boolean) {
        setAnimatedVisible(isVisible, false)
    }

    /** 提示盖在当前窗口上 */
    override fun registerCallback(callback: BaseWindowPart?) {
        callback ?: return
        player.overlay.setActions(plugin.currentWin(), callback)
    }

    override fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        // Toward the left pages back; otherwise it pages forward.
        if (toLeft) plugin.playPrevPage() else plugin.playNextPage()
    }

    override fun setOnQuaChangedListener(onQuaChanged: ((Int) -> Unit)?) {
        player.setQualityListener(onQuaChanged)
    }

    override fun isFullScreen(): Boolean = plugin.getWindowMode() == 1

    override fun setFishColor(fishColor: Int) {
    }

    override fun setFishEyeMode(fishEyeMode: Int) {
    }

    override fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
    }

    override fun removeCallbacks(vararg callback: BaseWindowPart?) {
        player.overlay.reset(plugin.currentWin())
    }

    override fun changeScreenMode(screenMode: Int, priorityCid: Int) {
        // Screen mode 2 turns picture-in-picture on, and any other mode turns it off. A negative
        // priorityCid means the current window.
        plugin.setPip(screenMode == 2, if (priorityCid < 0) plugin.currentWin() else priorityCid)
    }

    override fun setWindowScale(winId: Int, scale: Float) {
        // The scale is stored before it is shown, so a later setWindowShow(winId, true) brings
        // back the same scale.
        scales[winId] = scale
        player.scaleTipController.showScale(winId, scale)
    }

    override fun getWindowScale(winId: Int): Float = scales[winId] ?: 1f

    override fun setOnStatusListener(listener: VisibilityListener?) {
        visibilityListener = listener
    }

    override fun focusWindow(winId: Int) {
        plugin.showWindow(winId, true, false)
    }
}
