/*
 * Shows a room map with loading states and a room by id, plus enable switches for map, edit and
 * save, and room clearing and reset.
 */
package sweeper.view

import android.view.View
import mvp.BaseCallback

interface RoomMapView : BaseCallback {
    fun addMapView(surfaceView: View)
    override fun dismissLoading()
    fun showRetry()
    fun setMapEnabled(enable: Boolean)
    fun showMapLoadingView()
    fun showMapLoadingSuc()
    fun hideMapView()
    fun showRoom(roomId: Int)
    fun setEditEnabled(enable: Boolean)
    fun setSaveEnabled(enable: Boolean)
    fun clearRooms()
    fun resetRoom()
}
