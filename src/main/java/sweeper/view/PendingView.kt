/*
 * Shows a pending state or a timeout, and can hide its cancel option.
 */
package sweeper.view

import mvp.IntentPresenter

interface PendingView : IntentPresenter {
    fun showPendingView()
    fun showTimeout()
    fun hideCancel()
}
