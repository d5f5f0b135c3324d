package sweeper.view

import mvp.BasePresenter2

/**
 * The pending, timeout and cancel calls all take no arguments.
 */
interface PendingView : BasePresenter2 {
    fun showPendingView()
    fun showTimeout()
    fun hideCancel()
}
