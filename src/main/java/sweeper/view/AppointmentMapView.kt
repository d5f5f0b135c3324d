/*
 * Screen contract for editing one appointment on a map: map loading states, selected days, start
 * time, map list, clean type and edit mode are pushed in by a presenter.
 */
package sweeper.view

import android.view.View
import mvp.BaseCallback
import com.mm.android.sweeper.bean.SweeperAppoint
import com.mm.android.sweeper.bean.SweeperMapListItem

interface AppointmentMapView : BaseCallback {
    fun setEnabled(isEnable: Boolean)
    fun showAppointment(appoint: SweeperAppoint)
    fun addMapView(surfaceView: View)
    /**
     * Redeclaring dismissLoading without a body makes it abstract here, so every implementation
     * must supply it even if BaseCallback has a default.
     */
    override fun dismissLoading()
    fun showRetry()
    fun setMapState(state: String)
    fun showMapLoadingView()
    fun showMapLoadingSuc()
    fun hideMapView()
    fun showSelectedDays(selectDay: List<Int>?)
    fun showStartTime(startTime: String)
    fun showMapList(mapId: Int, data: List<SweeperMapListItem>?)
    fun showMapCount(size: Int)
    fun setCleanType(cleanType: Int)
    fun setEditMode(isEdit: Boolean)
    fun clearAppoint()
}
