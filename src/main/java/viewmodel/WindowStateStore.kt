/*
 * Keeps boolean playback flags per window id, and each window has its own Bundle that is created
 * on first access. Each getter and setter pair shares one string key, and a getter returns false
 * for any flag never set. A companion-level enabled flag is shared by all instances and can be
 * called from Java as static methods.
 */
package viewmodel

import android.os.Bundle

class WindowStateStore {
    companion object {
        /**
         * Defaults to true; no instance method here reads it.
         */
        private var enabled = true

        @JvmStatic
        fun isEnabled() = enabled

        @JvmStatic
        fun setEnabled(value: Boolean) {
            enabled = value
        }
    }
    private val windowBundles = HashMap<Int, Bundle>()

    private fun getWindowBundle(winId: Int): Bundle {
        // getOrPut inserts an empty Bundle for an unseen winId, so even a read adds an entry to
        // the map. The return inside apply leaves getWindowBundle with that bundle.
        windowBundles.getOrPut(winId) { Bundle() }.apply { return this }
    }

    fun isApnTopup(winId: Int) = getWindowBundle(winId)
        .getBoolean("PROPERTY_CHANNEL_ISAPN_TOPUP")

    fun isCameraClosed(winId: Int) = getWindowBundle(winId)
        .getBoolean("PROPERTY_CHANNEL_CAMERA_CLOSE")

    fun canPlay(winId: Int) = getWindowBundle(winId)
        .getBoolean("PROPERTY_CAN_PLAY")

    fun isPlayLocked(winId: Int) = getWindowBundle(winId)
        .getBoolean("IS_PLAY_LOCKED", false)

    fun isPlayPip(winId: Int) = getWindowBundle(winId)
        .getBoolean("IS_PLAY_PIP")

    fun isRtspAuthFailed(winId: Int) = getWindowBundle(winId)
        .getBoolean("PROPERTY_RTSP_AUTH_FAILED")

    fun isSoundOn(winId: Int) = getWindowBundle(winId)
        .getBoolean("SOUND_STATUS")

    fun isStinted(winId: Int) = getWindowBundle(winId)
        .getBoolean("PROPERTY_CHANNEL_ISSTINT")

    fun setApnTopup(winId: Int, isTopup: Boolean) {
        getWindowBundle(winId).putBoolean("PROPERTY_CHANNEL_ISAPN_TOPUP", isTopup)
    }

    fun setCameraClosed(winId: Int, isCamerState: Boolean) {
        getWindowBundle(winId).putBoolean("PROPERTY_CHANNEL_CAMERA_CLOSE", isCamerState)
    }

    fun setCanPlay(winId: Int, isCanPlay: Boolean) {
        getWindowBundle(winId).putBoolean("PROPERTY_CAN_PLAY", isCanPlay)
    }

    fun setChannelOnline(winId: Int, offLine: Boolean) {
        getWindowBundle(winId).putBoolean("PROPERTY_CHANNEL_ONLINE", offLine)
    }

    fun setPlayLocked(winId: Int, isLocked: Boolean) {
        getWindowBundle(winId).putBoolean("IS_PLAY_LOCKED", isLocked)
    }

    fun setRtspAuthFailed(winId: Int, isRTSPAuthFailed: Boolean) {
        getWindowBundle(winId).putBoolean("PROPERTY_RTSP_AUTH_FAILED", isRTSPAuthFailed)
    }

    fun setSoundOn(winId: Int, isOpen: Boolean) {
        getWindowBundle(winId).putBoolean("SOUND_STATUS", isOpen)
    }

    fun setStinted(winId: Int, isStint: Boolean) {
        getWindowBundle(winId).putBoolean("PROPERTY_CHANNEL_ISSTINT", isStint)
    }

    fun setStopByUser(winId: Int, isStopByUser: Boolean) {
        getWindowBundle(winId).putBoolean("PROPERTY_STOP_BY_USER", isStopByUser)
    }
}
