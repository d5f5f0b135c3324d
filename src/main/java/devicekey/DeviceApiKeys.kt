package devicekey

import logging.Logger2

/**
 * Both loggers are created once, when this object is first used.
 */
object DeviceApiKeys {
    val addDeviceApiKey: Logger2 = Logger2.create("lc_device_add_api")
    val deviceApiKey: Logger2 = Logger2.create("lc_device_api")

    /** The one instance, under the name Kotlin callers read it by. */
    val instance: DeviceApiKeys get() = this
}
