/*
 * Shows a refreshed map list with loading and retry states, and the list may be null.
 */
package sweeper.view

import mvp.BaseCallback
import com.mm.android.sweeper.bean.SweeperMapListItem

interface MapRefreshView : BaseCallback {
    override fun dismissLoading()
    fun showRetry()
    fun showMapLoadingView()
    fun showMapLoadingSuc()
    fun showMapList(data: List<SweeperMapListItem>?)
}
