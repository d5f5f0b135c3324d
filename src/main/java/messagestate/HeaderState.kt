package messagestate

/**
 * The message page header's state: the device whose messages it shows.
 */
data class HeaderState(val deviceId: String)
