package app.mediasettings.view

import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.mediasettingsmodule.entity.NonPassRegionInfo

/**
 * The region grid page that a TalraNorPresenter drives: the grid it loaded (rows, columns and the
 * grid text), and the end of a save.
 */
interface NonPassRegionView : PlayView {
    fun onNonPassRegionLoaded(info: NonPassRegionInfo)

    fun onNonPassRegionEmpty()
}
