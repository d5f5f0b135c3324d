package imslog

import logging.Logger
import logging.Logger2

/** The log of the IMS tool: what the tool sets in the app. */
object Log2 {
    @JvmField
    val logger: Logger = Logger2.getLogger("imstool")
}
