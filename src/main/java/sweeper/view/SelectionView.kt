package sweeper.view

import app.base.BasePresenter2

interface SelectionView : BasePresenter2 {
    /**
     * The selection is addressed by list position.
     */
    fun showSelected(position: Int)
}
