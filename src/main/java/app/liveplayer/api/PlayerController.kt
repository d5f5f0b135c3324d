/*
 * Declares the window and layout operations a player controller offers: screen mode, per-window
 * visibility and scale, quality, fish-eye settings and margins. It also covers listeners for
 * swaps, quality changes, status and bus play events. Window parts attach and detach through
 * registerCallback, unregisterCallback and removeCallbacks.
 */
package app.liveplayer.api

import app.base.BaseWindowPart
import view.BusPlayListener
import view.VisibilityListener

interface PlayerController {
	fun setAnimatedVisible(isShow: Boolean, isNeedAnimator: Boolean)
	fun initialize()
	fun unregisterCallback(callbackId: Int)
	/**
	 * Implementations that don't override this report mode 0.
	 */
	fun getCurrentMode(): Int {
		return 0
	}
	
	fun isWindowOpen(winId: Int): Boolean
	fun getScreenMode(): Int
	fun setOnSwapListener(onSwapChanged: ((List<Int>, List<Int>) -> Unit)?)
	fun setEnlarge(isEnlarge: Boolean, scale: Float)
	fun setQuality(qua: Int)
	fun setPreviewVisible(isVisible: Boolean)
	fun setWindowVisible(winId: Int, isShow: Boolean, isAnimator: Boolean)
	fun destroy()
	fun clearLayout()
	fun setVisible(isVisible: Boolean)
	fun registerCallback(callback: BaseWindowPart?)
	fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean = true)
	fun setOnQuaChangedListener(onQuaChanged: ((Int) -> Unit)?)
	fun isFullScreen(): Boolean
	fun setFishColor(fishColor: Int)
	fun setFishEyeMode(fishEyeMode: Int)
	/**
	 * Each margin defaults to -1 when the caller omits it, and each implementation decides how to
	 * handle that value.
	 */
	fun setMargin(marginLeft: Int = -1, marginTop: Int = -1, marginRight: Int = -1, marginBottom: Int = -1)
	fun removeCallbacks(vararg callback: BaseWindowPart?)
	fun changeScreenMode(screenMode: Int, priorityCid: Int = -1)
	fun setWindowScale(winId: Int, scale: Float)
	fun getWindowScale(winId: Int): Float
	fun setOnStatusListener(listener: VisibilityListener?)
	fun setOnBusPlayListener(listener: BusPlayListener)
	fun focusWindow(winId: Int)
}
