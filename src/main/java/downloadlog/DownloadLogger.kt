package downloadlog

import logging.Logger
import logging.Logger2

/** The log of the app's downloads (their progress by address). */
object DownloadLogger {
    private val logger: Logger = Logger2.getLogger("download")

    @JvmStatic
    fun info(msg: String?) {
        logger.info(msg)
    }
}
