/*
 * Dialog and alert calls plus removeDeviceDone, layered over IntentPresenter.
 */
package app.sweeper.view

import mvp.IntentPresenter

interface SweeperDialogView : IntentPresenter {
    fun showNextBackDialog(type: Int)

    fun showBackAlert()

    fun removeDeviceDone()
}
