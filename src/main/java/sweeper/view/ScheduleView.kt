/*
 * Screen contract for a cleaning schedule: area mode, repeat days, start time, date and time
 * selectors, the chosen map item and save loading.
 */
package sweeper.view

import mvp.IntentPresenter
import com.mm.android.sweeper.bean.SweeperMapListItem

interface ScheduleView : IntentPresenter {
    fun showAreaMode(isAreaMode: Boolean)
    fun showRepeatDays(repeat: List<Int>?)
    fun showTimeSelector()
    fun showStartTime(time: String)
    fun showSaveLoading()
    fun showDateSelector()
    fun hideDateSelector()
    fun showMapItem(mapItem: SweeperMapListItem?)
    fun showEmptyMap()
    fun hideSaveLoading()
    fun dismissDialog()
}
