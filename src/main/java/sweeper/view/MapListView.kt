/*
 * Shows a sweeper map list with loading, retry and empty states.
 */
package sweeper.view

import mvp.BaseCallback
import com.mm.android.sweeper.bean.SweeperMapListItem

interface MapListView : BaseCallback {
    /**
     * Redeclared abstract here, so implementations must define it.
     */
    override fun dismissLoading()
    fun showRetry()
    fun showMapLoadingView()
    fun showMapLoadingSuc()
    fun showMapList(data: List<SweeperMapListItem>?)
    fun showEmptyMaps()
    fun clearMaps()
}
