/*
 * Screen contract for a map-based clean plan page. It covers map loading and switching, robot
 * online state, button states given as strings, and point drawing with an Android Matrix.
 */
package sweeper.view

import android.graphics.Matrix
import android.graphics.Point
import android.view.View
import mvp.BaseCallback
import com.mm.android.sweeper.base.bean.IotMessageBean

interface CleanPlanView : BaseCallback {
    fun addMapView(surfaceView: View)
    /**
     * Redeclared without a body, so it is abstract here and every implementation must define it.
     */
    override fun dismissLoading()
    fun showRetry()
    fun showPlanTip()
    /**
     * Default values live only in this interface, because Kotlin forbids an override from
     * redeclaring them, so a bare call passes isLocation = false.
     */
    fun showMapLoadingView(isLocation: Boolean = false)
    fun showMapLoadingSuc()
    fun hideMapView()
    fun showIotMessage(msgBean: IotMessageBean)
    fun showCount(count: Int)
    fun showMapCleanPlan(mapId: Int)
    fun showMapSwitch()
    fun addMap(mapId: Int, name: String)
    fun setBtnStatus(btnStatus: String)
    fun removeMap(mapId: Int)
    fun hideLoading()
    fun setShow(isShow: Boolean)
    fun showMapStatus(mapName: String, hasRoom: Boolean, workStatus: Int, cleanStatus: Int)
    fun drawPoint(point: Point, matrix: Matrix, type: Int)
    fun setLeftBtn(btnStatus: String)
    fun setDebugMode(debug: Boolean)
    fun setVisible(visible: Boolean)
    /**
     * A call with only btnStatus passes showCustomStatus = false.
     */
    fun setCleanPlanBtnStatus(btnStatus: String, showCustomStatus: Boolean = false)
    fun showOfflineTime(lastOffLineTime: String)
    fun showOnline()
    fun hideOnline()
    fun showRobotInfo()
    fun hideRobotInfo()
    fun setCleanType(type: Int)
    fun selectMap(mapId: Int)
    fun showEmpty()
    fun setDebugMap(debug: Boolean)
}
