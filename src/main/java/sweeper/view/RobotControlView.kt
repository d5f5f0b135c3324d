/*
 * Exposes the current mode and commands for starting, pausing, resuming, stopping and moving a
 * robot and sending it home.
 */
package sweeper.view

import mvp.IntentPresenter

interface RobotControlView: IntentPresenter {
    fun getCurrentMode(): Int
    fun startCleaning()
    fun pauseCleaning()
    fun resumeCleaning()
    fun stopCleaning()

    fun moveRobot(direction: Int)
    fun showLoading()
    fun goHome()
}
