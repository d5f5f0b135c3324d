/*
 * Shows a map panel with battery, map loading states and enable switches for mop and speed
 * controls.
 */
package sweeper.view

import android.view.View
import mvp.BaseCallback

interface MapPanelView : BaseCallback {
    fun showBattery()
    fun addMapView(surfaceView: View)
    /**
     * Made abstract again here, so implementations must define it.
     */
    override fun dismissLoading()
    fun showRetry()
    fun setMopEnabled(enable: Boolean)
    fun setSpeedEnabled(enable: Boolean)
    fun hideLoading()
    fun showMapLoadingSuc()
    fun showMapLoadingView()
    fun hideMapView()
}
