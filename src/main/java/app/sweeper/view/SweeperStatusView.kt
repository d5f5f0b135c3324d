/*
 * Callbacks that switch a status panel between default, auto, control and work modes, and that set
 * area and room counts, the work and pause buttons, and whether controls are enabled.
 */
package app.sweeper.view

import com.mm.android.robot.constant.SweeperBtnState
import com.mm.android.sweeper.base.constant.SweeperWorkMode
import mvp.BaseCallback

interface SweeperStatusView : BaseCallback {
    fun setAreaCount(size: Int)

    fun enterAutoMode()

    fun showWorkButton(btnStatus: String)

    fun setRoomCount(size: Int)

    fun enterDefaultMode()

    fun exitDefaultMode()

    fun refreshStatus()

    /**
     * Button state arrives here as a String, whereas updateWorkButton takes a SweeperBtnState.
     */
    fun setPauseIcon(btnStatus: String, isPause: Boolean)

    fun hideAllStatus()

    fun enterWorkMode(workMode: SweeperWorkMode)

    fun setControlEnabled(enable: Boolean)

    fun exitWorkMode(workMode: SweeperWorkMode)

    fun enterControlMode()

    fun showCurrentStatus()

    fun hideTaskContainers()

    fun updateWorkButton(status: SweeperBtnState)
}
