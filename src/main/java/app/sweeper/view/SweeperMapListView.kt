/*
 * Keeps a list of MapBean maps in step with incoming state: whole-list show, clear, reset and
 * refresh, per-item updates, and the current map's status.
 */
package app.sweeper.view

import android.view.View
import com.mm.android.robot.utils.download.model.MapBean
import mvp.BaseCallback

interface SweeperMapListView : BaseCallback {
    fun hideMapList()

    fun showMapList(data: List<MapBean>)

    fun clearMapList()

    fun updateMapListStatus(workStatus: Int, hasRoom: Boolean, isSave: Boolean)

    fun showEmptyMapList()

    /**
     * Unlike the mapId-keyed calls around it, this one addresses an item by its list position.
     */
    fun updateMapItem(workStatus: Int, isCurMap: Boolean, position: Int)

    fun selectMapItem(mapId: Int)

    fun addMapView(surfaceView: View)

    fun hideLoading()

    fun resetList()

    fun refreshList()

    fun removeMapItem(mapId: Int)

    fun notifyListChanged()

    fun showMapLoadingSuc()

    fun showMapLoadingView()

    fun updateWorkStatus(workStatus: Int)

    fun renameMapItem(mapId: Int, name: String)

    fun updateCurrentMap(curMapName: String, workStatus: Int, isMapSaved: Boolean)

    fun updateCurrentMapStatus(curMapId: Int, workStatus: Int)

    fun deleteMapItem(mapId: Int)

    fun showMapItems(mapId: Int, mapList: ArrayList<MapBean>)
}
