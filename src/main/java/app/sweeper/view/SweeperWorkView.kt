/*
 * User actions for cleaning: start, ready, pause, stop, charge, and selecting or updating the work
 * mode.
 */
package app.sweeper.view

import com.mm.android.sweeper.base.constant.SweeperWorkMode
import mvp.IntentPresenter

interface SweeperWorkView : IntentPresenter {
    fun onCleanStartClicked()

    fun onChargeClicked()

    fun onCleanStopClicked()

    fun onWorkModeSelected(workMode: SweeperWorkMode)

    /**
     * Both later flags default to false, so Kotlin callers may pass only isCleanMop.
     */
    fun confirmGoBackBaseStation(isCleanMop: Boolean, isPause: Boolean = false, needStopTask: Boolean = false)

    fun onCleanReadyClicked()

    fun onCleanPauseClicked(isPause: Boolean)

    fun updateWorkMode(workMode: SweeperWorkMode)
}
