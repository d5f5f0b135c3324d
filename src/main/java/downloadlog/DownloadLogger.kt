package downloadlog

import logging.Logger
import logging.NamedLogger

/** The log of the app's downloads (their progress by address). */
object DownloadLogger {
    private val logger: Logger = NamedLogger.getLogger("download")

    @JvmStatic
    fun info(msg: String?) {
        logger.info(msg)
    }
}
