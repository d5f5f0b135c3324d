/*
 * Switches a control panel between idle, cleaning and charging displays and closes dialogs.
 */
package sweeper.view

import mvp.IntentPresenter

interface ControlPanelView : IntentPresenter {
    fun showIdle()
    fun showCleaning()
    fun showCharging()
    fun hideDialog()
    fun dismissDialog()
}
