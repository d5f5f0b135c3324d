package com.lc.lib.iot

import logging.Logger
import logging.Logger2

/** The IoT layer's logs. */
object Logs {
    /** Loading the thing models. */
    @JvmField
    val iotThing: Logger = Logger2.getLogger("iot_thing")
}
