/*
 * Layers a tracking view over a live player window and drives the plugin's track mode from it.
 * attachTrackView must run first: it inflates the track layout, puts the plugin's cast view on
 * layer 0 and the adapter's cover view in the cover slot. Only after that can startTrack add the
 * plugin's child view as layer 1, turn track mode on, set the zoom rect and either resume playback
 * or report the track opened in picture-in-picture mode. The flags trackOpen, inPip, ptzVisible
 * and wasPlaying are shared by the public calls, the play-state observer registered in init and
 * the view's visibility listener, which together decide whether the child layer is shown.
 * stopTrack reverses startTrack and resets those flags.
 */
package live

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import com.lc.media.components.R
import com.lc.media.components.ui.live.LCTrackView
import frame.FrameCallbackBase
import logging.Logger
import adapter.PlayerAdapter
import window.ChildWindowListener

/**
 * Both the frame observer and every track action go through the one LivePagePlugin given here.
 */
class TrackLiveController(private val context: Context, pageLivePlugin: LivePagePlugin) {
    val plugin: LivePagePlugin = pageLivePlugin
    /**
     * Stays null until attachTrackView; while it is null, startTrack does nothing and trackOpen
     * stays false.
     */
    private var trackView: LCTrackView? = null
    /**
     * The child view from createChildView, set in startTrack and cleared in stopTrack; every
     * visibility change in this class acts on it, so they do nothing while it is null.
     */
    private var coverContainer: ViewGroup? = null
    private var coverGroup: ViewGroup? = null
    /**
     * Becomes true only in startTrack and false only in stopTrack; setPickRegion and setPipMode
     * read it.
     */
    var trackOpen: Boolean = false
        private set
    private var inPip: Boolean = false
    private var winId: Int = 0
    /**
     * Whether the plugin was started when the PTZ control was hidden, so that showing it again can
     * call stopCover.
     */
    private var wasPlaying: Boolean = false
    private var trackListener: TrackCallback? = null
    /**
     * 1 when startTrack got senceType true, otherwise 0; stopTrack passes the last value back to
     * setTrackMode.
     */
    private var sceneType: Int = 0
    /**
     * Starts true and is set back to true by stopTrack; while false the child layer is kept
     * hidden.
     */
    private var ptzVisible: Boolean = true

    /** The live pages name the track switch's events onTrackOn/onTrackOff; either pair may be overridden. */
    interface TrackCallback {
        fun onDoubleTap2()
        /**
         * By default forwards to onTrackOn, so an implementer may override either name.
         */
        fun onTrackOpen() {
            onTrackOn()
        }
        /**
         * By default forwards to onTrackOff.
         */
        fun onTrackClose() {
            onTrackOff()
        }
        fun onTrackOn() {}
        fun onTrackOff() {}
    }

    /**
     * Registered once per instance; each handler ignores events for any window other than the
     * plugin's current one.
     */
    init {
        plugin.addObserver(object : FrameCallbackBase() {
            override fun onPlayFailed(winId: Int, code: Int, info: String) {
                super.onPlayFailed(winId, code, info)
                if (winId != plugin.currentWin()) return
                // Failure, stop and loading hide the child layer only while the track view is in
                // PiP mode.
                if (trackView?.isPipMode() == true) {
                    coverContainer?.visibility = View.INVISIBLE
                }
            }

            override fun onPlayStopped(winId: Int) {
                super.onPlayStopped(winId)
                if (winId != plugin.currentWin()) return
                if (trackView?.isPipMode() == true) {
                    coverContainer?.visibility = View.INVISIBLE
                }
            }

            override fun onPlayLoading(winId: Int) {
                super.onPlayLoading(winId)
                if (winId != plugin.currentWin()) return
                if (trackView?.isPipMode() == true) {
                    coverContainer?.visibility = View.INVISIBLE
                }
            }

            override fun onPlayStarted(winId: Int) {
                super.onPlayStarted(winId)
                if (winId != plugin.currentWin()) return
                // A start shows the child layer only outside PiP and while the PTZ control is
                // visible.
                if (inPip) return
                if (ptzVisible) {
                    coverContainer?.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Because inflate is given attachToRoot true, root is the container itself when one is passed,
     * and the lookups below search the whole container.
     */
    fun attachTrackView(
        container: ViewGroup?,
        adapter: PlayerAdapter,
        @ColorRes gradientColor: Int? = null,
        winId: Int = 0
    ) {
        this.winId = winId
        val root = LayoutInflater.from(context)
            .inflate(R.layout.play_track_window_layout, container, true) as ViewGroup
        trackView = root.findViewById(R.id.cast_play_layout)
        if (gradientColor != null) {
            trackView!!.setGradientDrawableColor(gradientColor)
        }
        val tV = trackView!!
        val factory = plugin
        val view = factory.onCastCreateView(container, gradientColor, winId)
        // The cast cast throws if onCastCreateView returns null or a view that is not a ViewGroup.
        tV.addLayer(view as ViewGroup, 0)
        val coverParent = root.findViewById<ViewGroup>(R.id.cast_play_cover)!!
        val bitmap = adapter
        val c = bitmap.getView(winId, null, coverParent)
        // Clearing after getView leaves the freshly returned cover view as the only child,
        // stretched to fill the slot.
        coverParent.removeAllViews()
        c?.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        coverParent.addView(c)
        coverGroup = coverParent
        trackView!!.setOnVisibleChanged { visible ->
            if (visible && plugin.getPlayState() != "PLAYING" || inPip || !ptzVisible) {
                coverContainer?.visibility = View.INVISIBLE
            } else {
                coverContainer?.visibility = View.VISIBLE
            }
        }
    }

    fun release() {
        // stopTrack runs first so the plugin is paused and the view reset before the view is
        // released.
        stopTrack()
        trackView?.release()
    }

    fun onPtzControlChanged(isVisible: Boolean) {
        Logger.log(Log.INFO, TAG, "onPTZControlChanged  isVisible:$isVisible")
        // Only a real change acts. Hiding while the plugin is started stores wasPlaying true and
        // resumes; showing later then calls stopCover.
        if (ptzVisible != isVisible) {
            val cV = coverContainer

            ptzVisible = isVisible
            if (isVisible) {
                cV?.visibility = View.VISIBLE
                if (wasPlaying) {
                    plugin.stopCover()
                }
            } else {
                cV?.visibility = View.INVISIBLE
                wasPlaying = plugin.isStarted()
                if (wasPlaying) plugin.resume()
            }
        }
    }

    fun setInPipState(isInPictureInPictureMode: Boolean) {
        // Only read by onPlayStarted and the visibility listener; the layout is not changed here.
        this.inPip = isInPictureInPictureMode
    }

    fun setQuaChangedListener(onQuaChanged: (Int) -> Unit) {
        trackView?.setOnQuaChanged(onQuaChanged)
    }

    fun setMargins(marginLeft: Int = -1, marginTop: Int = -1, marginRight: Int = -1, marginBottom: Int = -1) {
        // The -1 defaults are passed through unchanged to setMargin.
        trackView?.setMargin(marginLeft, marginTop, marginRight, marginBottom)
    }

    fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int) {
        Logger.log(
            Log.INFO, TAG, "setPickRegion centerX:$centerX" +
                    "  centerY:$centerY  xSize:$xSize  ySize:$ySize"
        )
        // Before startTrack or after stopTrack the region is only logged.
        if (this.trackOpen) {
            this.plugin.setZoomRect(centerX, centerY, xSize, ySize)
        }
    }

    fun setPipMode(isPip: Boolean, priorityWinId: Int) {
        Logger.log(Log.INFO, TAG, "setPipMode:$isPip")
        // True when the view is already in the requested mode, which skips the callbacks below;
        // with no track view the null comparison gives false.
        val isTrackPip = trackView?.isPipMode() == isPip
        trackView?.switchPip(isPip)

        if (this.trackOpen && !isTrackPip) {
            // Entering PiP while the plugin is not started calls stopCover and reports the track
            // open; leaving PiP while started resumes and reports it.
            if (isPip) {
                if (!plugin.isStarted()) {
                    plugin.stopCover()
                    this.trackListener?.onTrackOpen()
                }
            } else {
                if (plugin.isStarted()) {
                    plugin.resume()
                    this.trackListener?.onTrackOpen()
                }
            }
        }
        // The plugin is told the PiP state on every call, whether or not the track is open.
        plugin.setPip(isPip, priorityWinId)
    }

    fun setQua(mQua: Int) {
        trackView?.setQua(mQua)
    }

    fun startTrack(
        centerX: Int, centerY: Int, xSize: Int, ySize: Int,
        isPip: Boolean, senceType: Boolean, adapter: PlayerAdapter?, callback: TrackCallback?
    ) {
        Logger.log(
            Log.INFO, TAG, "startTrack:$isPip" +
                    "  isTrackOpen:$trackOpen" +
                    "  senceType = $senceType"
        )
        this.sceneType = if (senceType) 1 else 0
        this.trackListener = callback

        // An open track only changes its PiP state (second argument true) and resumes when leaving
        // PiP; region, callback wiring and track mode are not redone.
        if (trackOpen) {
            trackView?.switchPip(isPip, true)
            if (!isPip) {
                this.plugin.resume()
            }
        } else {
            val tV = trackView
            tV?.let {
                // Set before the child view is built, so trackOpen is true even if createChildView
                // returns null.
                this.trackOpen = true

                // The listener captures this call's callback, not trackListener, so a later
                // startTrack with another callback does not reach these handlers. Prev and next
                // are ignored in PiP; switch in PiP releases the player and reports open,
                // otherwise reports close.
                val parent = this.plugin.createChildView(it, adapter,
                object :ChildWindowListener{
                    override fun onPrev() {
                        if (trackView?.isPipMode()==true){
                            return
                        }
                        this@TrackLiveController.plugin.playPrevPage()
                    }

                    override fun onStop() {
                        plugin.notifyStop()
                    }

                    override fun onSwitch() {
                        if (trackView?.isPipMode()==true) {
                            this@TrackLiveController.plugin.releasePlayer()
                            callback?.onTrackOpen()
                        }else {
                            callback?.onTrackClose()
                        }
                    }

                    override fun onReady() {
                        plugin.notifyReady()
                    }

                    override fun onNext() {
                        if (trackView?.isPipMode()==true)  return
                        this@TrackLiveController.plugin.playNextPage()
                    }

                    override fun onDoubleTap() {
                        callback?.onDoubleTap2()
                    }
                })

                // With a null parent no layer is added and coverContainer stays null, yet track
                // mode and zoom are still applied below.
                if (parent != null) {
                    val container = parent as ViewGroup
                    tV.addLayer(container, 1)
                    this.coverContainer = container
                    tV.switchPip(isPip)
                }
                // Track mode is turned on before the zoom rect is set and the player is cleared;
                // then PiP only reports the track open, otherwise playback resumes.
                plugin.setTrackMode(0, true, 1, sceneType)
                plugin.setZoomRect(centerX, centerY, xSize, ySize)
                plugin.clearPlayer()
                if (isPip) {
                    callback?.onTrackOpen()
                }else{
                    plugin.resume()
                }
            }
        }
    }

    /**
     * Runs whether or not a track is open, for example from release.
     */
    fun stopTrack() {
        Logger.log(Log.INFO, TAG, "stopTrack")
        trackView?.let {
            // -1 is MATCH_PARENT, giving the track view its full height back.
            it.layoutParams.height = -1
        }
        trackOpen = false
        ptzVisible = true
        wasPlaying = false
        plugin.setTrackMode(0, false, 1, sceneType)
        coverContainer = null
        plugin.pause()
        trackView?.reset()
    }

    companion object {
        private const val TAG = "LCTrackLivePlugin"
    }
}
