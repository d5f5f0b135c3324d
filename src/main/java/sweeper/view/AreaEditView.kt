/*
 * Lets a caller show an empty area list or remove one area by its position.
 */
package sweeper.view

import mvp.IntentPresenter

interface AreaEditView: IntentPresenter {
    fun showEmptyArea()
    fun removeAreaAt(position: Int)
}
