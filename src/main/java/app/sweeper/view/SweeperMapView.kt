/*
 * Callbacks for the main map screen: attach the map surface, show or clear a SweepMap with its
 * areas, set the left and right button states, manage loading states, and show messages and map
 * info.
 */
package app.sweeper.view

import android.view.View
import com.lc.lib.map.bean.SweepArea
import com.lc.lib.map.bean.SweepMap
import com.mm.android.robot.bean.MessageBean
import com.mm.android.robot.constant.SweeperBtnState
import mvp.BaseCallback

interface SweeperMapView : BaseCallback {

    fun showMapView()

    fun showMapEmpty(show: Boolean)

    fun clearMap()

    fun updateRightButton(btnStatus: SweeperBtnState)

    fun updateCustomStatus(showCustomStatus: Boolean, enable: Boolean)

    fun selectMap(mapId: Int)

    fun updateLeftButton(btnStatus: SweeperBtnState)

    fun showNoMap()

    /**
     * showMapAreas, showAutoAreas and showCleaningMap share one signature, a SweepMap plus an
     * ArrayList of SweepArea. The implementer can tell the cases apart only by which method is
     * called.
     */
    fun showMapAreas(sweepMap: SweepMap, autoAreas: ArrayList<SweepArea>)

    fun addMapView(surfaceView: View)

    fun hideMapLoading()

    fun showMapLoading()

    fun refreshMapView()

    fun showAutoAreas(sweepMap: SweepMap, autoAreas: ArrayList<SweepArea>)

    fun setAlphaVisible(showAlpha: Boolean)

    fun showMessage(msgBean: MessageBean)

    fun showMapLoadingSuc()

    fun showMapLoadingView()

    fun showMapInfo(mapName: String, workStatus: Int, hasRoom: Boolean, isSave: Boolean, collectSize: Int)

    fun renameMap(mapId: Int, name: String)

    fun updateCurrentMap(mapId: Int)

    fun removeMap(mapId: Int)

    fun showCleaningMap(sweepMap: SweepMap, autoAreas: ArrayList<SweepArea>)
}
