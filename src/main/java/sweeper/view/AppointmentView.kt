/*
 * Screen contract extending IntentPresenter. It mixes queries the caller reads back, such as
 * isSaved, getAppoint and getMapId, with commands that update appointment, map, alarm and loading
 * UI.
 */
package sweeper.view

import mvp.IntentPresenter
import com.mm.android.sweeper.bean.SweeperAppoint

interface AppointmentView : IntentPresenter {
    fun isSaved(): Boolean
    fun getAppoint(): SweeperAppoint
    fun showReset()
    fun showSave()
    fun setCleanParams(mopSpeed: Int, speed: Int, fanLevel: Int)
    /**
     * The id is nullable, so callers must handle a missing map id.
     */
    fun getMapId(): Int?
    fun showMapName(mapId: Int, mapName: String)
    fun isAppointSet(): Boolean
    fun showAlarm(alarmId: String?, title: String)
    fun showAppointDone()
    fun showCancel()
    fun showDelete()
    fun hideDelete()
    fun showEmptyList()
    fun removeMap(mapId: Int)
    fun isChecked(): Boolean
    fun showNoAppoint()
    fun isEditing(): Boolean
    fun showToast()
    fun showLoading()
    fun hideLoading()
    fun isSelected(): Boolean
    fun selectMap(mapId: Int)
    fun showRetry()
}
