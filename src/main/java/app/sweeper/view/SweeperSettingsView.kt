/*
 * Map list actions for a settings screen. Most take a list position, while rename, remove, loadMap
 * and collectMap take a map id, so callers must pass the right kind of index.
 */
package app.sweeper.view

import mvp.IntentPresenter

interface SweeperSettingsView : IntentPresenter {

    fun rename(mapId: Int, mapName: String)

    fun remove(mapId: Int)

    fun selectMapItem(position: Int)

    fun getMapListReset(): Boolean

    fun loadMap(mapId: Int)

    fun renameMapItem(position: Int)

    fun showMapListView()

    fun removeCurrentMap()

    fun collectMap(collectMapId: Int)

    fun updateDownloadData()

    fun deleteMapItem(position: Int)

    fun saveMapItem(position: Int)

    fun resetMapListView()

    fun refreshMapListView()

    fun getShowItemPosition(): Int

    fun hasUpdateData(): Boolean

    fun useMapItem(position: Int)
}
