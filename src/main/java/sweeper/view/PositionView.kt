/*
 * Selects one item given its position in a list.
 */
package sweeper.view

import mvp.IntentPresenter

interface PositionView : IntentPresenter {
    fun selectItem(position: Int)
}
