/*
 * Adds start, stop and resume events for a numbered window.
 */
package playback4

import playwindow.WindowListener

interface WindowCallback : WindowListener {

    fun onWindowStart(winId: Int)
    fun onWindowStop(winId: Int)
    fun onWindowResumed(winId: Int)
}
