package log

import logging.LogChannel
import logging.Logger

/**
 * The log of the smart and push settings pages.
 */
class LogManager {
    companion object {
        @JvmField
        val instance = Logger("LogManager")

        @JvmField
        val logger = LogChannel("LogManager")

        fun log(msg: String?) = instance.log(msg)
    }
}
