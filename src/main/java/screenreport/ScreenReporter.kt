package screenreport

import logging.Logger2

/**
 * Reports a screen shown (its name and title) to the app's log.
 */
object ScreenReporter {
    private val logger = Logger2.getLogger("screen")

    @JvmStatic
    fun report(screenName: String, title: String) {
        logger.log("screen $screenName: $title")
    }
}
