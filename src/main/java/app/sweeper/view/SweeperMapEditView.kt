/*
 * Callbacks for a map editing screen: attach a supplied View, then drive the loading, refresh and
 * save-prompt states.
 */
package app.sweeper.view

import android.view.View
import mvp.BaseCallback

interface SweeperMapEditView : BaseCallback {
    fun addMapView(surfaceView: View)

    fun hideEditLoading()

    fun refreshEditView()

    fun showMapLoadingSuc()

    fun showMapLoadingView()

    fun showSaveMapTips()

    fun showSaveMapDialog(enable: Boolean)
}
