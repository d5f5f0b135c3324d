/*
 * Presenter contract for reordering devices, saving that order and redrawing the list.
 */
package app.device5

import mvp.IntentPresenter as IBasePresenter

interface DeviceSortPresenter : IBasePresenter {
    fun moveItem(from: Int, to: Int)
    fun save()
    fun refresh()
}
