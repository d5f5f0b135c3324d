/*
 * Moves an Activity's requested orientation to follow device turns and explicit landscape or
 * portrait requests, gated by the system auto-rotate setting. As a ContentObserver it copies the
 * accelerometer_rotation setting into systemRotation, through updateSystemRotation and through
 * onChange once registerRotationObserver has run. As a RotationCallback it receives turns from a
 * RotationListener that enableOrientationListener creates on first use. Sensor turns pass only
 * while auto-rotate is on, requestLandscape and requestPortrait force past that, and every request
 * is dropped while userLocked or suppressed is set.
 */
package com.mm.lc.baseplaymodule.helper

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings
import app.orientation.Orientation

class ActivityOrientationHelper(private val fragment: Activity, handler: Handler):ContentObserver(handler), RotationListener.RotationCallback {

    private val contentResolver by lazy {  fragment.contentResolver }
    private var orientationListener: RotationListener? = null
    /**
     * 0 means auto-rotate off, and it starts at 0, so sensor turns are ignored until the setting
     * has been read as nonzero.
     */
    private var systemRotation = 0
    private var userLocked = false
    private var suppressed = false

    /**
     * A missing setting is logged and read as 0, which behaves like auto-rotate off.
     */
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
        // Example: with auto-rotate off, a sensor turn (force false) returns here, while
        // requestLandscape (force true) gets through unless the page is locked or suppressed.
        if (suppressed || userLocked || (systemRotation == 0 && !force)) {
            return
        }
        try {
            fragment.requestedOrientation = orientation
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRotationChanged(changedEvent: Orientation) {
        setRequestedOrientation(changedEvent.orientation)
    }

    fun disableOrientationListener() {
        if (suppressed) {
            return
        }
        orientationListener?.disable()
    }

    fun enableOrientationListener() {
        if (suppressed) {
            return
        }
        if (orientationListener == null) {
            orientationListener = RotationListener(fragment, this)
        }
        // A device that can't detect orientation gets its listener disabled instead.
        if (orientationListener?.canDetectOrientation() == true) {
            orientationListener?.enable()
        } else {
            orientationListener?.disable()
        }
    }

    /**
     * The requested-orientation check makes an already requested landscape count even when the
     * configuration still reads portrait.
     */
    fun isLandscape(): Boolean {
        fragment.application?.resources?.configuration?.let {
            if (it.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true
            }
        }
        if (fragment.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                fragment.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            return true
        }
        return false
    }

    fun updateSystemRotation() {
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

    /** Turns to landscape and holds it there until unlockOrientation. */
    fun lockLandscape() {
        // The lock is cleared first because setRequestedOrientation drops requests while
        // userLocked, then set again so later sensor turns can't rotate away.
        userLocked = false
        requestLandscape()
        userLocked = true
    }

    fun unlockOrientation() {
        userLocked = false
    }

    fun registerRotationObserver() {
        contentResolver.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), true, this)
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        systemRotation = getSystemRotation()
    }

    fun unregisterRotationObserver() {
        contentResolver.unregisterContentObserver(this)
    }

    companion object
}
