package screenreport

import logging.NamedLogger

/**
 * Reports a screen shown (its name and title) to the app's log.
 */
object ScreenReporter {
    private val logger = NamedLogger.getLogger("screen")

    @JvmStatic
    fun report(screenName: String, title: String) {
        logger.log("screen $screenName: $title")
    }
}
