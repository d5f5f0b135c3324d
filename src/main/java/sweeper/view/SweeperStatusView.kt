/*
 * Status screen contract for a sweeper: it shows results, button states as strings, enable
 * switches, work and add modes, sizes, map load state and property updates.
 */
package sweeper.view

import mvp.BaseCallback
import com.mm.android.sweeper.base.constant.MapLoadState
import com.mm.android.sweeper.base.constant.SweeperAddMode
import com.mm.android.sweeper.base.constant.SweeperWorkMode
import com.mm.android.sweeper.bean.SweeperAddCleanData
import com.mm.android.sweeper.bean.SweeperPropertyBean

interface SweeperStatusView : BaseCallback {
    fun showResult(isSuccess: Boolean)
    fun setPauseBtn(btnStatus: String)
    /**
     * Kotlin forbids overrides from redeclaring defaults, so these values hold for every
     * implementation. setLeftFuncState(s) passes isPause = false, and setRightFuncState(s) passes
     * false for all three flags.
     */
    fun setLeftFuncState(btnStatus: String, isPause: Boolean = false)
    fun setRightFuncState(btnStatus: String, isRecharge: Boolean = false, isTaskPause: Boolean = false, isBaseStationAbNormal: Boolean = false)
    fun setOperateEnabled(enable: Boolean)
    fun setDockEnabled(enable: Boolean)
    fun setMopEnabled(enable: Boolean)
    fun setRunEnabled(enable: Boolean)
    fun showMopEnable(mMopEnable: Boolean)
    fun setWorkMode(workMode: SweeperWorkMode)
    fun showWorkMode(workMode: SweeperWorkMode)
    fun setAddMode(workMode: SweeperAddMode)
    fun showSize(size: Int)
    fun showCleanCount(size: Int)
    fun updateSize(size: Int)
    fun showMapLoadState(mapLoadingState: MapLoadState)
    fun resetView()
    fun updateMapLoadState(mapLoadingState: MapLoadState)
    /**
     * showLoading is redeclared without a body, so every implementation must define it even if
     * BaseCallback provides one.
     */
    override fun showLoading()
    fun hideLoading()
    fun showMap()
    fun hideMap()
    fun showStatus()
    fun hideStatus()
    fun showFallback()
    fun disposeProperties(sweeperProperty: SweeperPropertyBean, isChange: Boolean)
    fun showAddCleanData(size: SweeperAddCleanData)
}
