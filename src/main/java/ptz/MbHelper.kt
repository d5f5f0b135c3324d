/*
 * Puts a touch-driven rudder view into the given container and turns touches on it into direction
 * events for the camera of the channel set on this helper. The setters store channel, device and
 * display settings and return the helper so calls chain, though several accept a value and keep
 * nothing of it. init, setup, bind and setEnabledState decide whether the rudder reacts;
 * setDirectionMode, setPtzMode, setSupportMode and setModeEight choose four or eight sectors.
 * RudderView measures each touch from its centre, asks directionOf for the sector (mirrored when
 * reversed) and reports each new direction, then a stop on release, through the direction
 * listener.
 */
package ptz

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.ptzpanel.PtzPanelHelper
import com.media.lcmediauicomponent.entity.Direction
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.media.lcmediauicomponent.entity.Rudder
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * The live page's PTZ panel: a rudder put into the given container, set up with the channel it
 * steers. Holding the rudder turns the camera that way until released; each move and stop goes
 * to the direction listener. Four-direction cameras only take up, down, left
 * and right.
 */
class MbHelper(inflater: LayoutInflater, container: ViewGroup?) : PtzPanelHelper {

    /**
     * Built on the inflater's context; as an inner view it reads this helper's playing checker,
     * direction mode, reverse flag and direction listener on every touch it handles.
     */
    private val rudder = RudderView(inflater.context)

    private var channelRefs: String? = null
    private var deviceId = ""
    private var productId = ""
    private var channelId = ""
    private var deviceModel = ""
    private var deviceCatalog = ""
    private var ptzSpeed = 0
    private var ptzReverse = false
    private var ptzType = ""
    private var fullScreen = false
    private var eightDirection = false
    private var streamUrlV4 = ""
    private var streamUrl = ""
    /**
     * Kept equal to rudder.isEnabled by init and setEnabledState; bind passes this value back into
     * init, so bind alone never turns it on.
     */
    private var enabled = false
    private var zoomListener: ((Float) -> Unit)? = null
    /**
     * Receives (direction, duration, stopped): stopped false with the new direction on each
     * change, stopped true with the last held direction on release.
     */
    private var directionListener: ((Direction?, PtzReqParams.Duration, Boolean) -> Unit)? = null
    private var resultListener: ((Boolean, Long, String) -> Unit)? = null

    init {
        // Fills the container in both axes, so the view's centre, which the touch maths measures
        // from, is the container's centre; with a null container the view is built but never
        // attached.
        container?.addView(rudder, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Each setter uses apply, so it stores its value and returns this same helper for the next
     * call in a chain.
     */
    override fun setChannelRefs(refs: String?): MbHelper? = apply { channelRefs = refs }

    override fun setDeviceId(deviceId: String): MbHelper? = apply { this.deviceId = deviceId }

    override fun setProductId(productId: String): MbHelper? = apply { this.productId = productId }

    override fun setChannelId(channelId: String): MbHelper? = apply { this.channelId = channelId }

    fun setDeviceModel(model: String): MbHelper? = apply { deviceModel = model }

    fun setDeviceCatalog(catalog: String): MbHelper? = apply { deviceCatalog = catalog }

    fun setPtzSpeed(speed: Int): MbHelper? = apply { ptzSpeed = speed }

    /** A camera mounted upside down turns the other way: the rudder's directions are mirrored. */
    fun setPtzReverse(reverse: Boolean): MbHelper? = apply { ptzReverse = reverse }

    fun setPtzType(type: String): MbHelper? = apply { ptzType = type }

    fun setFullScreen(fullScreen: Boolean): MbHelper? = apply { this.fullScreen = fullScreen }

    fun setEightDirection(eight: Boolean): MbHelper? = apply { eightDirection = eight }

    override fun setStreamUrlV4(url: String): MbHelper? = apply { streamUrlV4 = url }

    override fun setStreamUrl(url: String): MbHelper? = apply { streamUrl = url }

    fun setOnZoomListener(listener: (Float) -> Unit): MbHelper? = apply { zoomListener = listener }

    override fun setOnDirectionListener(listener: (Direction?, PtzReqParams.Duration, Boolean) -> Unit): MbHelper? =
        apply { directionListener = listener }

    fun setOnResultListener(listener: (Boolean, Long, String) -> Unit): MbHelper? = apply { resultListener = listener }

    /** The rudder takes moves only while the channel is online and the panel is enabled. */
    fun init(fullScreen: Boolean, deviceId: String, channelId: Int, enabled: Boolean, online: Boolean): MbHelper? = apply {
        this.fullScreen = fullScreen
        this.deviceId = deviceId
        this.channelId = channelId.toString()
        // Both flags must hold: enabled true with online false gives false, and the rudder ignores
        // touches until setEnabledState(true).
        this.enabled = enabled && online
        // Pushed to the view as well, because RudderView.onTouchEvent tests the view's own
        // isEnabled rather than this field.
        rudder.isEnabled = this.enabled
    }

    /** "MODE_FOUR": the camera only turns up, down, left and right; "MODE_EIGHT": all eight ways. */
    fun setDirectionMode(mode: String) {
        // Only the exact string "MODE_EIGHT" turns eight directions on; "MODE_FOUR", "mode_eight"
        // or any other text gives four.
        eightDirection = mode == "MODE_EIGHT"
    }

    /** The rudder's direction for a touch at angle degrees (0 right, counter-clockwise). */
    fun directionOf(angle: Double): Direction {
        // Rudder.directionAt picks the sector from the angle and the current mode; the reverse
        // flag is applied afterwards, so mirroring works the same in both modes.
        val direction = Rudder.directionAt(angle, eightDirection)
        return if (ptzReverse) reverse(direction) else direction
    }

    /**
     * Maps each direction to its opposite through the centre, so a touch whose sector is Left_up
     * sends Right_down; as a when expression over the enum it must name every Direction value, and
     * it does, so no else branch is needed.
     */
    private fun reverse(direction: Direction): Direction = when (direction) {
        Direction.Up -> Direction.Down
        Direction.Down -> Direction.Up
        Direction.Left -> Direction.Right
        Direction.Right -> Direction.Left
        Direction.Left_up -> Direction.Right_down
        Direction.Right_down -> Direction.Left_up
        Direction.Left_down -> Direction.Right_up
        Direction.Right_up -> Direction.Left_down
    }

    // live preview plugin
    /** The zoom type the rudder's zoom keys send: large (1) zooms in more per step than small. */
    private var zoomLarge = false

    fun setZoomLarge(large: Boolean) {
        zoomLarge = large
    }

    /** The channel it steers, when the page's channel changes. */
    fun updateDeviceInfo(deviceId: String, channelId: Int) {
        // Changes only the target channel; enabled state, mode and listeners stay as they were.
        this.deviceId = deviceId
        this.channelId = channelId.toString()
    }

    /** The rudder takes moves only while enabled (the window plays and the channel is online). */
    fun setEnabledState(enabled: Boolean) {
        this.enabled = enabled
        rudder.isEnabled = enabled
        // Redraws at once so the rudder's look follows the new state; init sets isEnabled without
        // calling invalidate.
        rudder.invalidate()
    }

    // video call page
    private var playingChecker: () -> Boolean = { true }

    /**
     * compact true sets zoomLarge false, compact false sets it true.
     */
    fun setCompactMode(compact: Boolean): MbHelper? = apply { zoomLarge = !compact }

    fun setZoomIcons(addRes: Int, reduceRes: Int): MbHelper? = this

    fun setShareUserId(userId: String): MbHelper? = this

    fun setShareUserName(userName: String): MbHelper? = this

    fun setShareType(type: Int): MbHelper? = this

    fun setShared(shared: Boolean): MbHelper? = this

    /**
     * Writes the same field as setPtzType, so whichever of the two runs last decides ptzType.
     */
    fun setPtzAbility(ability: String): MbHelper? = apply { ptzType = ability }

    fun setShowPreset(show: Boolean): MbHelper? = this

    /**
     * Calls init with online true and the current enabled flag; landscape true counts as full
     * screen, so bind(false, id, 2, true) stores fullScreen true.
     */
    fun bind(fullScreen: Boolean, deviceId: String, channelId: Int, landscape: Boolean = false): MbHelper? =
        init(fullScreen || landscape, deviceId, channelId, enabled, true)

    /** Moves reach the direction listener only while the checker says the window plays. */
    fun setPlayingChecker(checker: () -> Boolean) {
        // Replaces the default that always answers true; it is consulted on touches only while the
        // view is enabled, because the isEnabled test comes first.
        playingChecker = checker
    }

    fun setPtzMode(mode: String) = setDirectionMode(mode)

    fun setDirectionStyle(backgroundRes: Int, buttonRes: Int) {
        // Only the background resource is applied to the view; buttonRes has no effect here.
        rudder.setBackgroundResource(backgroundRes)
    }

    fun setEnable(enable: Boolean) = setEnabledState(enable)

    // landscape panel of the live page
    override fun setProductState(productState: String): MbHelper? = this

    override fun setDeviceState(deviceState: String): MbHelper? = this

    override fun setStartIndex(startIndex: Int): MbHelper? = this

    override fun setAuthPassed(authPassed: Boolean): MbHelper? = this

    override fun setThirdPartyLinked(linked: Boolean): MbHelper? = this

    override fun setCompact(compact: Boolean): MbHelper? = this

    /**
     * Same field as setEightDirection, so the landscape panel and the live page switch modes the
     * same way.
     */
    override fun setModeEight(modeEight: Boolean): MbHelper? = setEightDirection(modeEight)

    override fun setOnScaleListener(listener: () -> Unit): MbHelper? = this

    override fun setOnPtzResultListener(listener: (Boolean, Long, String) -> Unit): MbHelper? = setOnResultListener(listener)

    override fun setup(compact: Boolean, deviceId: String, channelId: Int, enabled: Boolean, online: Boolean) {
        // Keeps the fullScreen already stored; compact has no effect on the rudder.
        init(fullScreen, deviceId, channelId, enabled, online)
    }

    override fun setSupportMode(mode: String) = setDirectionMode(mode)

    private inner class RudderView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Direction being held, null when no touch steers; drawRudder is told whether one is held.
        private var current: Direction? = null

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            Rudder.drawRudder(this, canvas, paint, isEnabled, current != null)
        }

        // Lint's ClickableViewAccessibility check is silenced because touches are handled here
        // without calling performClick.
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            val release = event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL
            // Disabled or not playing refuses the event, except a release while a direction is
            // held, so the camera still gets its stop if the rudder was disabled mid-drag;
            // returning false on ACTION_DOWN also means no further events of that gesture arrive.
            if ((!isEnabled || !playingChecker()) && !(release && current != null)) return false
            // Offsets from the centre with y flipped to point up, so atan2 gives the usual maths
            // angle: on a 200x200 view a touch at (150, 100) gives dx 50, dy 0 and angle 0.
            val dx = (event.x - width / 2f).toDouble()
            val dy = (height / 2f - event.y).toDouble()
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // Dead zone of a sixth of the shorter side (50 px on a 300x600 view): the
                    // event is consumed so the gesture continues, and a direction already held
                    // stays held.
                    if (hypot(dx, dy) < minOf(width, height) / 6.0) return true
                    val direction = directionOf(Math.toDegrees(atan2(dy, dx)))
                    // Reports only on a change of sector, so sliding within one sector sends a
                    // single move, always with Long duration and stopped false.
                    if (direction != current) {
                        current = direction
                        directionListener?.invoke(direction, PtzReqParams.Duration.Long, false)
                        invalidate()
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val direction = current
                    // Cleared before the listener runs so the redraw shows the idle rudder; the
                    // listener gets the last direction, or null if the finger never left the dead
                    // zone.
                    current = null
                    directionListener?.invoke(direction, PtzReqParams.Duration.Long, true)
                    invalidate()
                }
            }
            return true
        }
    }
}
