package app.liveplayer.api

import app.base.BaseWindowPart
import view.BusPlayListener

/**
 * Window-level controls layered on PlayerController.
 */
interface LiveWindowControl : PlayerController {
	fun setWindowSupport(winId: Int, support: Boolean)
	fun isActive(): Boolean
	fun setOpen(isOpen: Boolean)
	fun setWindowShow(winId: Int, isShow: Boolean)
	/**
	 * Redeclared from PlayerController, so one implementation serves both.
	 */
	override fun setOnBusPlayListener(listener: BusPlayListener)
	fun isEnabled(): Boolean
	fun setPanelVisible(isVisible: Boolean)

	/** Shows the part (a tip such as offline or sleeping) over the current window. */
	fun showWindowPart(part: BaseWindowPart?) = registerCallback(part)
}
