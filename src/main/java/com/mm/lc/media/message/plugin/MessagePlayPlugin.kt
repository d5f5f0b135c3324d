/*
 * Routes the portrait and landscape button taps to the shared play helper and to orientation
 * requests. State changes go back to the page through four callbacks that start as no-ops.
 * onRefresh installs both click listeners, refreshes the landscape title and ratio button, and
 * attaches a frame observer to the player behind the observerAdded guard; onPlayCreate clears that
 * guard so a later refresh attaches one again. The observer copies play, pause and stop into both
 * holders' play buttons. The window ratio is read from and written to the tracking strategy kept
 * per user and per device.
 */
package com.mm.lc.media.message.plugin

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.host.UserSession
import com.mm.lc.baseplaymodule.helper.TrackingHelper
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener.WindowRadioTMode
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.message.LCMediaMessageActivity
import com.mm.lc.media.message.R
import com.mm.lc.media.message.helper.MessagePlayHelper
import com.mm.lc.media.message.viewholder.MessageLandPlayViewHolder
import com.mm.lc.media.message.viewholder.MessagePlayViewHolder
import org.koin.core.scope.Scope
import player.PlayerWindowAdapter

/**
 * The message page's player controls: the portrait overlay (play/pause, full screen) and the
 * landscape tool bar (play/pause, back to portrait, the window ratio), over the page's record
 * player, which the shared play helper holds.
 */
class MessagePlayPlugin(fragment: Fragment) :
    BaseMessagePlugin<MessagePlayViewHolder, MessageLandPlayViewHolder>(fragment) {

    /**
     * getOrCreateScope returns the existing scope for this id if there is one, so the helper
     * injected from it is shared by everything resolving from that scope.
     */
    private val scope: Scope = getKoin().getOrCreateScope<LCMediaMessageActivity>("LCMediaMessageActivity")
    /**
     * Koin's inject is lazy, so the helper is resolved on first read and the scope must still be
     * open by then.
     */
    private val playHelper: MessagePlayHelper by scope.inject()

    /**
     * With no-op defaults, firing a callback before the page registers a listener does nothing.
     */
    private var onWindowChanged: () -> Unit = {}
    private var onWindowClick: () -> Unit = {}
    private var onFullScreenChanged: (Boolean) -> Unit = {}
    private var onOrientationRequest: (Configuration) -> Unit = {}

    private val radioController = WindowRadioController()

    /**
     * Set when the frame observer is attached, so repeated onRefresh calls don't add more
     * observers; only onPlayCreate clears it.
     */
    private var observerAdded = false

    /**
     * While true, portrait taps on play and full screen are ignored; any other portrait tap still
     * reaches onWindowClick.
     */
    private var playCollapsed = false

    fun setOnWindowChangedListener(listener: () -> Unit) {
        onWindowChanged = listener
    }

    fun setOnWindowClickListener(listener: () -> Unit) {
        onWindowClick = listener
    }

    fun setOnFullScreenChangedListener(listener: (Boolean) -> Unit) {
        onFullScreenChanged = listener
    }

    fun setOnOrientationRequestListener(listener: (Configuration) -> Unit) {
        onOrientationRequest = listener
    }

    override fun onRefresh() {
        super.onRefresh()
        setVerticalClickListener {
            when (it) {
                R.id.iv_message_play -> if (!playCollapsed) togglePlay()
                R.id.iv_message_full_screen -> if (!playCollapsed) enterFullScreen()
                else -> onWindowClick()
            }
        }
        setLandClickListener {
            when (it) {
                R.id.iv_play -> togglePlay()
                R.id.iv_back -> exitFullScreen()
                R.id.iv_landscape_window_radio -> switchWindowRadio()
            }
        }
        // The title is empty while no channel is loaded.
        land?.title = playHelper.mediaChannel?.channelName ?: ""
        // Each refresh brings the landscape ratio button in line with the stored strategy.
        radioController.updateMode(currentRadioMode())
        if (!observerAdded) {
            observerAdded = true
            playHelper.player?.addFrameObserver(PlayStateListener())
        }
    }

    /** The records the page plays: those paired with the current one, else the current message's. */
    fun playSource(): List<RecordInfo> =
        playHelper.pairRecordList.ifEmpty { playHelper.recordList ?: emptyList() }

    private fun togglePlay() {
        // There are three cases: while playing, a tap pauses; if the player already has a source,
        // the player's own play-button handler takes over; otherwise playback starts from
        // playSource().
        if (playHelper.isPlaying()) {
            playHelper.pause()
        } else if (playHelper.player?.playControl?.getSource(-1) != null) {
            playHelper.player?.onPlayButtonClick()
        } else {
            playHelper.startPlay(playSource())
        }
    }

    /** The collapsed play area keeps its buttons out of reach until it is expanded again. */
    fun setCollapsed(collapsed: Boolean) {
        playCollapsed = collapsed
        // A disabled root stops taps on the picture, and the guide is hidden whether collapsing or
        // expanding.
        vertical?.getRoot()?.isEnabled = !collapsed
        vertical?.setGuideVisible(false)
    }

    /** A multi-lens channel shows the given page of its windows. */
    fun setMultiWindow(multi: Boolean, page: Int) {
        // The page is selected only for multi-lens channels, but the window listener is told in
        // both cases.
        if (multi) playHelper.pagerHelper?.selectPage(page)
        onWindowChanged()
    }

    fun windowRadioController(): WindowRadioController = radioController

    /**
     * Reads the ratio mode stored for this user and this channel's device.
     */
    private fun currentRadioMode(): WindowRadioTMode = TrackingHelper.getWindowStrategy(
        UserSession.getInstance().userId.toString(),
        playHelper.mediaChannel?.deviceId ?: ""
    ).windowRadioMode

    private fun switchWindowRadio() {
        // Toggles between exactly two modes: RADIO_FULL goes to RADIO_ORIGIN, and any other
        // current mode goes to RADIO_FULL.
        val mode = if (currentRadioMode() == WindowRadioTMode.RADIO_FULL) WindowRadioTMode.RADIO_ORIGIN else WindowRadioTMode.RADIO_FULL
        // Records the new mode in the user and device strategy, then shows it on the landscape
        // button.
        TrackingHelper.getWindowStrategy(
            UserSession.getInstance().userId.toString(),
            playHelper.mediaChannel?.deviceId ?: ""
        ).trackWindowMode(mode)
        radioController.updateMode(mode)
    }

    private fun enterFullScreen() {
        // No callback fires here; onFullScreenChanged(true) comes from onPlayConfigurationChanged
        // once a landscape configuration arrives.
        fragment.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    fun exitFullScreen() {
        fragment.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Unlike entering, leaving notifies the page at once and passes the configuration as it
        // stands now, which may still be the landscape one.
        onFullScreenChanged(false)
        onOrientationRequest(fragment.resources.configuration)
    }

    fun onPlayCreate(savedInstanceState: Bundle?) {
        // Clearing the guard makes the next onRefresh attach a frame observer to the player again.
        observerAdded = false
    }

    fun onPlayConfigurationChanged(newConfig: Configuration) {
        // Any orientation other than landscape counts as leaving full screen.
        val landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        land?.onConfigurationChanged(newConfig)
        playHelper.player?.onConfigurationChanged(newConfig)
        onFullScreenChanged(landscape)
    }

    fun onPlayDestroy() {
        // Either holder may be absent, so both releases are null-safe.
        vertical?.release()
        land?.release()
    }

    /** The window ratio (original or full) the landscape button shows. */
    inner class WindowRadioController {
        /**
         * The button shows the full state only for RADIO_FULL, and the call does nothing while the
         * landscape holder is absent.
         */
        fun updateMode(mode: WindowRadioTMode) {
            land?.setRadioFull(mode == WindowRadioTMode.RADIO_FULL)
        }
    }

    /**
     * winId is ignored, so every window of the player drives the same single play button on each
     * holder.
     */
    private inner class PlayStateListener : PlayerWindowAdapter() {
        override fun onWindowPlay(winId: Int) {
            vertical?.setPlaying(true)
            land?.isPlaying = true
        }

        override fun onWindowPause(winId: Int) {
            vertical?.setPlaying(false)
            land?.isPlaying = false
        }

        override fun onWindowStop(winId: Int) {
            // A stop shows the same paused state as a pause.
            onWindowPause(winId)
        }
    }

    companion object {
        /** The preference of a channel's sound, e.g. soundOpenKey("d1", "0") gives "IS_OPEN_SOUND_d1_0". */
        fun soundOpenKey(did: String, cid: String): String = "IS_OPEN_SOUND_" + did + "_" + cid
    }
}
