/*
 * Shows a help page from a URL together with an integer battery_time value.
 */
package sweeper.view

import mvp.BaseCallback

interface HelpPageView : BaseCallback {
    fun showHelpPage(url: String, battery_time: Int)
}
