package sweeper.view

import mvp.BasePresenter2

interface PositionView : BasePresenter2 {
    /**
     * The selection is addressed by list position.
     */
    fun selectItem(position: Int)
}
