package sweeper.view

import mvp.BasePresenter2

/**
 * Reordering and removal are all addressed by list position.
 */
interface ItemSelectionView : BasePresenter2 {
    fun moveUp(position: Int)
    fun moveDown(position: Int)
    fun removeItem(position: Int)
}
