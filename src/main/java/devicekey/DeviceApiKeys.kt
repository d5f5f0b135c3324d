package devicekey

import logging.NamedLogger

/**
 * Both loggers are created once, when this object is first used.
 */
object DeviceApiKeys {
    val addDeviceApiKey: NamedLogger = NamedLogger.create("lc_device_add_api")
    @JvmField
    val deviceApiKey: NamedLogger = NamedLogger.create("lc_device_api")

    /** The device module's logger, under the name the provider reads it by. */
    fun getDeviceApiKey(): NamedLogger = deviceApiKey

    /** The one instance, under the name Kotlin callers read it by. */
    val instance: DeviceApiKeys get() = this
}
