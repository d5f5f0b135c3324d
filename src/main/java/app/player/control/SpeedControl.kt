/*
 * Adds a speed setter to the play presenter; restart defaults to false.
 */
package app.player.control

import app.playback.PlayPresenter

interface SpeedControl : PlayPresenter {

    fun setPlaySpeed(speed: Float, isRestartSpeed: Boolean = false)

}
