package com.mm.lc.media.preview.plugin

import android.view.ViewGroup
import app.liveplayer.api.PlayerBase
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.mm.lc.baseplaymodule.helper.TrackingHelper
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener.WindowRadioTMode
import com.mm.lc.baseplaymodule.ui.ZoomRing

/**
 * The live plugin's full-screen play window: the landscape holder's play layout and zoom ring, the bus
 * player bound to them (its play and sound calls), and the radio (picture ratio) mode chosen for the
 * selected window, told to the plugin.
 */
class LiveWindowController : PlayerBase {
    private var layout: ViewGroup? = null
    private var player: LCLiveBusPlayer? = null
    private var zoomRing: ZoomRing? = null
    private var radioModeListener: ((WindowRadioTMode, Int) -> Unit)? = null
    private val modeListener: (WindowRadioTMode) -> Unit = { mode ->
        radioModeListener?.invoke(mode, player?.getWindowManager()?.getSelectedWinID() ?: 0)
    }

    fun attachLayout(layout: ViewGroup) {
        this.layout = layout
    }

    fun bindPlayer(player: LCLiveBusPlayer) {
        this.player = player
    }

    fun attachZoomRing(ring: ZoomRing) {
        zoomRing = ring
    }

    /** A chosen radio mode is told with the selected window's id. */
    fun setRadioModeListener(listener: (WindowRadioTMode, Int) -> Unit) {
        radioModeListener = listener
        TrackingHelper.addWindowModeListener(modeListener)
    }

    /** The ring shows no zoom and radio modes are no longer told. */
    fun reset() {
        zoomRing?.setZoom(1.0)
        radioModeListener = null
        TrackingHelper.removeWindowModeListener(modeListener)
    }

    fun release() {
        reset()
        layout = null
        player = null
        zoomRing = null
    }

    override fun start() {
        player?.livePlayer?.start()
    }

    override fun stop() {
        player?.livePlayer?.stop()
    }

    override fun pause() {
        player?.livePlayer?.pause()
    }

    override fun resume() {
        player?.livePlayer?.resume()
    }

    /** Ready once the layout is attached and the bound player has a source. */
    override fun isReady(): Boolean = layout != null && player?.livePlayer?.isReady() == true

    override fun getSdkVersion(): String = player?.livePlayer?.getSdkVersion().orEmpty()

    override fun setSoundOn(isOpen: Boolean) {
        player?.livePlayer?.setSoundOn(isOpen)
    }
}
