package devicekey

import logging.Logger2

/**
 * Both loggers are created once, when this object is first used.
 */
object DeviceApiKeys {
    val addDeviceApiKey: Logger2 = Logger2.create("lc_device_add_api")
    @JvmField
    val deviceApiKey: Logger2 = Logger2.create("lc_device_api")

    /** The device module's logger, under the name the provider reads it by. */
    fun getDeviceApiKey(): Logger2 = deviceApiKey

    /** The one instance, under the name Kotlin callers read it by. */
    val instance: DeviceApiKeys get() = this
}
