package sweeper.view

import mvp.BasePresenter2

/**
 * There are three state calls, for idle, cleaning and charging, plus two separate dialog calls.
 */
interface ControlPanelView : BasePresenter2 {
    fun showIdle()
    fun showCleaning()
    fun showCharging()
    fun hideDialog()
    fun dismissDialog()
}
