/*
 * Extends the controller with view-level operations: attaching, clearing, layout params, touch,
 * status code, pair count and access to the PlayerInfo view.
 */
package app.liveplayer.api

import android.view.ViewGroup
import app.player.PlayerInfo
import view.BusPlayListener

interface PlayerViewControl : PlayerController {
	fun clearView()
	fun onAttached()
	fun getPlayerView(): PlayerInfo?
	fun setSupported(support: Boolean)
	override fun setOnBusPlayListener(listener: BusPlayListener)
	fun setStatusCode(code: Int)
	fun setPairCount(pairCount: Int)
	fun setLayoutParams(params: ViewGroup.LayoutParams)
	fun setTouchEnabled(enabled: Boolean)
}
