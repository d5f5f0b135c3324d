/*
 * Drives a status screen with back, next, plan done, map restart and map setting displays, plus
 * dialog control.
 */
package sweeper.view

import mvp.IntentPresenter

interface StatusView : IntentPresenter {
    fun hideSetting()
    fun showBack()
    fun showNext()
    fun showPlanDone()
    fun showMapRestart()
    fun showMapSetting()
    fun dismissDialog()
    fun hideDialog()
}
