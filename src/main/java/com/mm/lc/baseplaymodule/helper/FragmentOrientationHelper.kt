package com.mm.lc.baseplaymodule.helper

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings
import androidx.fragment.app.Fragment
import app.orientation.Orientation

/**
 * Fragment variant of the orientation helper; every path that touches the activity first checks
 * that the fragment is added.
 */
class FragmentOrientationHelper(private val fragment: Fragment, handler: Handler):ContentObserver(handler), RotationListener.RotationCallback {

    private val contentResolver by lazy { fragment.requireContext().contentResolver }
    private var orientationListener: RotationListener? = null
    private var systemRotation = 0
    private var userLocked = false
    private var suppressed = false

    private fun getSystemRotation():Int {
        var rotation = 0
        try {
            rotation = Settings.System.getInt(contentResolver, "accelerometer_rotation")
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        return rotation
    }

    private fun setRequestedOrientation(orientation: Int, force: Boolean = false) {
        // A detached fragment has no activity to rotate, and this check must run before the
        // activity!! below.
        if (!fragment.isAdded) {
            return
        }
        if (suppressed || fragment.activity == null) {
            return
        }
        // A user lock blocks forced requests too; a missing auto-rotate setting only blocks
        // non-forced ones.
        if (userLocked || (systemRotation == 0 && !force)) {
            return
        }
        try {
            fragment.activity!!.requestedOrientation = orientation
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRotationChanged(changedEvent: Orientation) {
        setRequestedOrientation(changedEvent.orientation)
    }

    fun disableOrientationListener() {
        orientationListener?.disable()
    }

    fun enableOrientationListener() {
        if (!fragment.isAdded) {
            return
        }
        if (suppressed || fragment.activity == null) {
            return
        }
        if (orientationListener == null) {
            // Created once and reused; requireContext does not throw here because isAdded was
            // checked above.
            orientationListener = RotationListener(fragment.requireContext(), this)
        }
        // Listener is disabled when the sensor cannot report orientation, so it never stays
        // enabled on such devices.
        if (orientationListener?.canDetectOrientation() == true) {
            orientationListener?.enable()
        } else {
            orientationListener?.disable()
        }
    }

    fun isUserLocked() = userLocked

    /** 横屏（翻转）播放 */
    fun isFlipped(): Boolean = isLandscape()

    /** The page follows the system's rotation setting and the phone's turns (the linkage page's names). */
    fun setup() = updateSystemRotation()

    fun bind() = enableOrientationListener()

    fun isLandscape(): Boolean {
        // Actual configuration is checked first, then the requested orientation, so a pending
        // landscape request also counts.
        fragment.activity?.resources?.configuration?.let {
            if (it.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true
            }
        }

        fragment.activity?.let {
            if (it.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                    it.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                return true
            }
        }

        return false
    }

    /** The play page is full screen exactly when it is landscape. */
    fun isFullScreen(): Boolean = isLandscape()

    fun updateSystemRotation() {
        // systemRotation starts at 0, so sensor rotation stays ignored until this or onChange
        // reads the setting.
        systemRotation = getSystemRotation()
    }

    fun setUserLocked(locked: Boolean) {
        userLocked = locked
    }

    fun requestLandscape() {
        if (!isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true)
        }
    }

    fun requestPortrait() {
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true)
        }
    }

    /** The full-screen button: landscape turns back to portrait, portrait turns to landscape. */
    fun toggleScreen() {
        if (isLandscape()) requestPortrait() else requestLandscape()
    }

    /** Back from landscape is portrait; back in portrait leaves the page. */
    fun back() {
        if (isLandscape()) {
            requestPortrait()
        } else {
            fragment.activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    fun registerRotationObserver() {
        // Pair with unregisterRotationObserver; the resolver otherwise keeps this observer alive.
        contentResolver.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), true, this)
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        systemRotation = getSystemRotation()
    }

    fun unregisterRotationObserver() {
        contentResolver.unregisterContentObserver(this)
    }

    fun isSuppressed(): Boolean = suppressed

    /** The record page's names: its full-screen control layout keeps the page as it is (turns are ignored), its normal layout follows them, refresh starts listening. */
    fun setFullScreenLayout() = suppress()

    fun setNormalLayout() = unsuppress()

    fun refresh() = enableOrientationListener()

    fun unsuppress() {
        suppressed = false
    }

    /**
     * While suppressed, orientation requests and listener enable calls are all ignored
     * until unsuppress.
     */
    fun suppress() {
        suppressed = true
    }

    // live lock fragment
    /** The page keeps its orientation until unlocked (while a popup is open, say). */
    fun lock() = setUserLocked(true)

    fun unlock() = setUserLocked(false)

    fun start() = enableOrientationListener()

    // video call page
    fun enableSensor() = enableOrientationListener()

    /** Once the call is answered the page turns with the phone. */
    fun enableAutoRotate() {
        setUserLocked(false)
        enableOrientationListener()
    }

    fun switchToPortrait() = requestPortrait()

    fun switchToLandscape() = requestLandscape()

    // motion area pages
    fun init() = setup()

    fun stop() = disableOrientationListener()

    fun setLandscape() = requestLandscape()

    fun setPortrait() = requestPortrait()

    companion object

    // live preview fragment
    /** Whether the page shares the screen with another app (split screen or a free-form window). */
    fun isMultiWindow(): Boolean = fragment.activity?.isInMultiWindowMode == true

    /** The screen's mode: 0 portrait, 1 landscape, 2 locked by the user (the gestures' press start is skipped then). */
    val mode: Int
        get() = when {
            userLocked -> 2
            isLandscape() -> 1
            else -> 0
        }
}
