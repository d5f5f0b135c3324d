/*
 * Shows a single map page with loading states, a map state string, a mode, map items by id and
 * name, and a title tip.
 */
package sweeper.view

import android.view.View
import androidx.annotation.ColorRes
import mvp.BaseCallback

interface MapPageView : BaseCallback {
    fun addMapView(surfaceView: View)
    override fun dismissLoading()
    fun showRetry()
    fun setMapState(state: String)
    fun showMapLoadingView()
    fun showMapLoadingSuc()
    fun hideMapView()
    fun setMapMode(mode: Int)
    fun showMapDetail()
    fun addMapItem(id: Int, name: String)
    fun showTitleTip(title: String, text: String, @ColorRes colorInt: Int)
}
