/*
 * Screen contract for managing sweeper maps: it shows map loading, the map list and the current
 * map, and adds, removes, selects and positions maps by integer id.
 */
package sweeper.view

import android.view.View
import mvp.BaseCallback
import com.mm.android.sweeper.bean.SweeperMapListItem

interface MapManageView : BaseCallback {
    fun addMapView(surfaceView: View)
    /**
     * Redeclared without a body, so it is abstract and every implementation must supply it.
     */
    override fun dismissLoading()
    fun showRetry()
    fun setWorkStatus(workStatus: Int, hasRoom: Boolean)
    fun showMapLoadingView()
    fun showMapLoadingSuc()
    fun hideMapView()
    fun showMapStatus(curMapId: Int, workStatus: Int, cleanStatus: Int)
    fun showMapList(data: List<SweeperMapListItem>?)
    fun hideSaveLoading()
    fun setMapOnline(mapId: Int)
    fun showMapDetail(mapId: Int)
    fun selectMap(mapId: Int)
    fun addMap(mapId: Int, name: String)
    /**
     * mapId is nullable here, unlike the other map-id parameters in this contract.
     */
    fun showCurrentMap(curMapName: String, isSaveEnable: Boolean, isMapSaved: Boolean, mapId: Int?)
    fun showMapHint()
    fun clearMaps()
    fun showAddMap()
    fun showNoMap()
    fun removeMap(mapId: Int)
    fun showEmptyMaps()
    fun setMapPosition(workStatus: Int, isCurMap: Boolean, position: Int)
}
