/*
 * Work status contract that shows work mode, clean stats with a unit string, mop state flags,
 * battery with charging state, and a text status with an exception flag.
 */
package sweeper.view

import mvp.BaseCallback
import com.mm.android.sweeper.base.constant.SweeperAddMode
import com.mm.android.sweeper.base.constant.SweeperWorkMode

interface WorkStatusView : BaseCallback {
    fun showWorkMode(workMode: SweeperWorkMode, isWorking: Boolean)
    fun showCleanStats(cleanArea: Int, cleanTime: Int, unit: String)
    /**
     * None of the four flags has a default, so each caller must pass all of them.
     */
    fun setMopState(mopEnable: Boolean, sweepMopState: Boolean, isShow: Boolean, isShowMopEnable: Boolean)
    fun showCleanArea(size: Int, startAnimation: Boolean, saved: Boolean)
    fun showCleanSize(size: Int, startAnimation: Boolean)
    fun showCleanProgress(size: Int, startAnimation: Boolean)
    fun showBattery(battery: Int, isCharging: Boolean)
    /**
     * The size methods each take a startAnimation flag, and the area and state variants also take
     * a saved flag.
     */
    fun showCleanState(size: Int, startAnimation: Boolean, isSaved: Boolean)
    fun setStatus(status: String)
    fun setWorking(isWorking: Boolean)
    fun setVisible(isShow: Boolean)
    fun showWorkStatus(workStatusInfo: String?, isException: Boolean)
    fun setAddMode(workMode: SweeperAddMode)
}
