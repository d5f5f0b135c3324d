package sweeper.view

import mvp.BasePresenter2

interface SelectionView : BasePresenter2 {
    /**
     * The selection is addressed by list position.
     */
    fun showSelected(position: Int)
}
