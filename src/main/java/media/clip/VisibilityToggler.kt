/*
 * Keeps a visible flag and drives the callback through a 3000 ms DelayedAction. Showing cancels
 * and restarts the timer, whose callbacks set the flag before forwarding. Hiding cancels the timer
 * and calls onHide at once. With no argument, the call flips the current state.
 */
package media.clip

import com.mm.lc.baseplaymodule.helper.DelayedAction

class VisibilityToggler(private val callback: DelayedAction.DelayedCallback) {

    private var visible = false
    private val timer by lazy { createTimer() }

    private fun createTimer(): DelayedAction {
        return DelayedAction(3000L, object : DelayedAction.DelayedCallback {
            override fun onHide() {
                visible = false
                callback.onHide()
            }

            override fun onShow() {
                visible = true
                callback.onShow()
            }
        })
    }

    fun updateVisibility(required: Boolean = !visible) {
        visible = required
        timer.cancel()
        if (required) {
            timer.start()
        } else {
            callback.onHide()
        }
    }

}
