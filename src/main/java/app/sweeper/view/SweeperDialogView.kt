package app.sweeper.view

import mvp.BasePresenter2

/**
 * Back-navigation dialogs; the meaning of type is set by implementers.
 */
interface SweeperDialogView : BasePresenter2 {
    fun showNextBackDialog(type: Int)

    fun showBackAlert()

    fun removeDeviceDone()
}
