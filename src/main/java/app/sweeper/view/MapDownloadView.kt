/*
 * Callbacks that show or hide a MapBean download list and drive its loading and refresh states.
 */
package app.sweeper.view

import com.mm.android.robot.utils.download.model.MapBean
import mvp.BaseCallback

interface MapDownloadView : BaseCallback {

    fun showDownloadList(data: List<MapBean>)

    fun hideDownloadList()

    fun hideDownloadLoading()

    fun resetDownloadView()

    fun refreshDownloadView()

    fun showMapLoadingSuc()

    fun showMapLoadingView()
}
