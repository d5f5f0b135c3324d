/*
 * Presenter contract for reordering category names, saving the order and redrawing the list.
 */
package app.device5

import mvp.IntentPresenter as IBasePresenter

interface CustomSortPresenter : IBasePresenter {
    fun moveItem(from: Int, to: Int)
    fun save()
    fun refresh()
}
