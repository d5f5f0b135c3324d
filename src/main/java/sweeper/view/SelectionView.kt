/*
 * Marks the item at a given position as selected.
 */
package sweeper.view

import mvp.IntentPresenter

interface SelectionView : IntentPresenter {
    fun showSelected(position: Int)
}
