/*
 * Main sweeper screen contract extending IntentPresenter. It returns the current properties and a
 * possibly null SweepMap, and sets add mode, work mode, pause state and button displays.
 */
package sweeper.view

import mvp.IntentPresenter
import com.lc.lib.map.bean.SweepMap
import com.mm.android.sweeper.base.constant.SweeperAddMode
import com.mm.android.sweeper.base.constant.SweeperWorkMode
import com.mm.android.sweeper.bean.SweeperPropertyBean

interface SweeperMainView : IntentPresenter {
    fun setAddMode(workMode: SweeperAddMode)
    fun getProperties(): SweeperPropertyBean
    /**
     * The result is nullable, so callers must handle a missing map.
     */
    fun getSweepMap(): SweepMap?
    fun setPaused(isPause: Boolean)
    fun setMode(mode: Int)
    fun showUp()
    fun showOther()
    fun showWorkMode(workMode: SweeperWorkMode)
    fun hideCleanBar()
    fun showDocking()
    fun hideAll()
    fun showOk()
    fun showReset()
    fun setWorkMode(workMode: SweeperWorkMode)
}
