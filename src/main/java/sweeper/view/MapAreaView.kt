/*
 * Screen contract for area editing on a map. It has queries for the current position, the area
 * count and a java.util.HashMap of areas keyed by Int, plus position-based area commands.
 */
package sweeper.view

import mapcore.AreaInfo
import mvp.IntentPresenter
import java.util.HashMap

interface MapAreaView : IntentPresenter {
    fun showAreaList()
    fun dismissDialog()
    /**
     * The map may be null, so callers must check before reading areas.
     */
    fun getAutoAreas(): HashMap<Int, AreaInfo>?
    fun getCurrentPosition(): Int
    fun showLoading()
    fun selectArea(position: Int)
    fun removeArea(position: Int)
    fun renameArea(position: Int)
    fun editArea(position: Int)
    fun toggleArea(position: Int)
    fun moveArea(position: Int)
    fun saveMap(mapId: Int)
    fun showSaveSuccess()
    fun getAreaCount(): Int
    fun clearAreas()
    fun showMapName(mapId: Int, mapName: String)
    fun removeMap(mapId: Int)
    fun selectMap(mapId: Int)
}
