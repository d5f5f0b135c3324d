/*
 * Turns rudder events into PTZ commands on the view. Pressing and releasing the rudder turn the
 * flip-screen orientation listener off and back on. A click sends one short move.
 * adapter.direction holds the direction currently held, so that a change starts a long move and a
 * release sends a short command with the last argument true.
 */
package com.mm.lc.media.professional.plugin

import com.media.lcmediauicomponent.entity.Direction
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.media.lcmediauicomponent.entity.Rudder
import com.mm.lc.media.professional.utils.LoggerProvider

class PtzRudderListener(private val view: PanoramaView, private val adapter: PanoramaView.SampleAdapter) : Rudder.RudderListener  {
    override fun onRudderReleased() {
        view.basePlugin.flipScreenHelper?.enableOrientationListener()
    }

    override fun onRudderPressed() {
        view.basePlugin.flipScreenHelper?.disableOrientationListener()
    }

    override fun onDirectionClick(direction: Direction?) {
        view.controlPtz(direction, PtzReqParams.Duration.Short, false)
    }

    override fun onDirectionChanged(direction: Direction?) {
        LoggerProvider.getLoggers()
            .log("PanoramaView direction == $direction")

        // For example, holding Up and then releasing gives controlPtz(Up, Long, false) and then
        // controlPtz(Up, Short, true), after which adapter.direction is null. Repeating the held
        // direction sends nothing.
        if (direction == null && adapter.direction != null) {
            // direction released while one was held
            view.controlPtz(adapter.direction, PtzReqParams.Duration.Short, true)
            adapter.direction = null
        } else if (direction != adapter.direction) {
            // a different direction is now held
            adapter.direction = direction
            view.controlPtz(adapter.direction, PtzReqParams.Duration.Long, false)
        }
    }
}
