/*
 * Shows a map view with loading states, an area tip, a count and a save button that can be enabled
 * or disabled.
 */
package sweeper.view

import android.view.View
import androidx.annotation.ColorRes
import mvp.BaseCallback

interface MapDisplayView : BaseCallback {
    fun addMapView(surfaceView: View)
    override fun dismissLoading()
    fun showRetry()
    fun hideMapView()
    fun showMapLoadingView()
    fun showMapLoadingSuc()
    fun hideLoading()
    fun showTitleTip(title: String, text: String, @ColorRes color: Int)
    fun showAreaTip()
    fun hideAreaTip()
    fun showCount(size: Int)
    fun setSaveEnabled(enable: Boolean)
}
