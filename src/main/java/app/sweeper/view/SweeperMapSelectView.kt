/*
 * Actions and queries for selecting a map: save, rename, remove and load by id, selection and
 * click state, the alarm button and dialogs, and reads of the selected id, the map count and the
 * current SweepMap.
 */
package app.sweeper.view

import com.lc.lib.map.bean.SweepMap
import mvp.IntentPresenter

interface SweeperMapSelectView : IntentPresenter {
    fun saveMap(mapName: String)

    fun rename(mapId: Int, mapName: String)

    fun remove(mapId: Int)

    fun loadMap(mapId: Int)

    fun showSelectView()

    fun enableClickAfterDelay()

    fun enableClickAfterInit()

    fun showMapSelectData()

    fun clearSelection()

    fun showAlarmButton(alarmId: String, title: String)

    fun hideAlarmButton()

    fun setCurrentMapChecked()

    fun isMapAlertShowing(): Boolean

    fun showLoadingMapHint()

    fun getSelectMapId(): Int

    fun isSelectMapEnable(): Boolean

    fun dismissNextDialog()

    fun getSweepMap(): SweepMap

    fun getMapCount(): Int

    fun showCleaningDialog()
}
