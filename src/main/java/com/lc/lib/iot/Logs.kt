package com.lc.lib.iot

import logging.Logger
import logging.NamedLogger

/** The IoT layer's logs. */
object Logs {
    /** Loading the thing models. */
    @JvmField
    val iotThing: Logger = NamedLogger.getLogger("iot_thing")
}
