/*
 * Reorders or removes list items, each addressed by its position.
 */
package sweeper.view

import mvp.IntentPresenter

interface ItemSelectionView : IntentPresenter {
    fun moveUp(position: Int)
    fun moveDown(position: Int)
    fun removeItem(position: Int)
}
