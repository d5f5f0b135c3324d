/*
 * Forwards each screen change reported by ScreenTracker to ScreenReporter with its screen name and
 * title, by installing the listener before the base init runs.
 */
package app.init4

import android.app.Application
import app.init4.AppBaseInit
import ui.ScreenTrackListener
import ui.ScreenTracker
import screenreport.ScreenReporter

class ScreenTrackInit : AppBaseInit() {
    override fun doInit(application: Application, period: Int): Boolean {
        ScreenTracker.setListener(ScreenTrackCallback())
        return super.doInit(application, period)
    }

    class ScreenTrackCallback : ScreenTrackListener {
        override fun onScreenChanged(screenName: String, title: String) {
            ScreenReporter.report(screenName, title)
        }
    }
}
