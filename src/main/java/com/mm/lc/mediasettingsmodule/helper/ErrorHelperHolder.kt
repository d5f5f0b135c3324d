package com.mm.lc.mediasettingsmodule.helper

/**
 * Holds the MediaSettingsService that the module initializer installs; the settings screens reach
 * it through get() (also called getInstance(), getService() and service) and skip the call while none
 * is set.
 */
object ErrorHelperHolder {
    @Volatile
    private var delegate: MediaSettingsService? = null

    @JvmStatic
    fun setDelegate(service: MediaSettingsService?) {
        delegate = service
    }

    @JvmStatic
    fun get(): MediaSettingsService? = delegate

    @JvmStatic
    fun getInstance(): MediaSettingsService? = delegate

    @JvmStatic
    fun getService(): MediaSettingsService? = delegate

    @JvmStatic
    fun service(): MediaSettingsService? = delegate

    @get:JvmName("currentService")
    val service: MediaSettingsService?
        get() = delegate
}
