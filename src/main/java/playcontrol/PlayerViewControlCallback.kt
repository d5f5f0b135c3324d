package playcontrol

import com.biz.media.player.base.report.CloudRecordingLook
import android.view.ViewGroup
import app.base.BaseWindowPart
import app.player.PlayerInfo
import view.BusPlayListener

/**
 * The record bus player's windows as the page drives them: the tips shown over the current
 * window (BaseWindowPart), quality, screen modes of a multi-lens channel, scale, fish-eye, margins
 * and layout, and the errors shown.
 */
interface PlayerViewControlCallback {
    fun showCallback(callbackId: Int)
    /** The report of the record play, told where the play was entered from. */
    val statistics: CloudRecordingLook
    /** Whether the windows take gestures for playback. */
    fun setSupport(support: Boolean)
    /** The screen mode as changeScreenMode takes it, for the current channel. */
    fun setWindowMode(mode: Int)
    fun selectWindow(winId: Int)
    fun showLoading()

    fun setQuality(qua: Int)

    fun setOnSwapChanged(onSwapChanged: (List<Int>, List<Int>) -> Unit)

    fun slide(toLeft: Boolean, isAnimator: Boolean)

    fun onScaleChanged(isEnlarge: Boolean, scale: Float)

    fun setGestureEnabled(enabled: Boolean)

    fun setOnQualityChanged(onQuaChanged: (Int) -> Unit)

    fun setFishColor(fishColor: Int)

    fun getPlayerInfo(): PlayerInfo

    fun getScale(winId: Int): Float

    fun bringToFront(winId: Int)

    fun setFishEyeMode(fishEyeMode: Int)

    fun hideWindowPart(callback: BaseWindowPart)

    fun setLaunchVisible(isVisible: Boolean)

    fun setMargins(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int)

    fun showIdle()

    fun reset()

    fun hideLoading()

    /** 0 one window, 1 big and small windows, 2 the windows side by side. */
    fun changeScreenMode(screenMode: Int, priorityCid: Int)

    fun setWindowLayoutParams(params: ViewGroup.LayoutParams)

    fun resetState()

    fun showWindowParts(vararg callback: BaseWindowPart)

    fun setOnBusPlayListener(listener: BusPlayListener)

    fun isPlayInterrupted(): Boolean

    fun showError(code: Int)

    fun refresh()

    fun setMultiScreen(pairCount: Int)

    fun setSupportHardDecoding(support: Boolean)

    /** The record page controller's names: the swap listener, gestures for playback. */
    var onSwapListener: ((List<Int>, List<Int>) -> Unit)?
        get() = null
        set(value) {
            value?.let { setOnSwapChanged(it) }
        }

    fun hasRedirection(support: Boolean) = setSupport(support)

    /** The channel extensions' name: the parts leave the current window. */
    fun removeCallbacks(vararg callback: BaseWindowPart?) = callback.filterNotNull().forEach { hideWindowPart(it) }
}
