package sweeper.view

import mvp.BasePresenter2

/**
 * Area removal is addressed by list position, and the empty state has its own call.
 */
interface AreaEditView: BasePresenter2 {
    fun showEmptyArea()
    fun removeAreaAt(position: Int)
}
