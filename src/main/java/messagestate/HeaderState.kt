package messagestate

/**
 * The message page header's state: the device whose messages it shows.
 */
data class HeaderState(val deviceId: String) {
    /** The device id, as the page's list refreshes its covers' device by it. */
    fun keys(): String = deviceId
}
