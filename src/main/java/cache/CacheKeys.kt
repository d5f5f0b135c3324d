package cache

/**
 * Keys of values the live page keeps per channel in the app's preferences.
 */
object CacheKeys {
    /** When the channel's security report badge was last dismissed. */
    @JvmStatic
    fun securityReportKey(channelUuid: String): String = "security_report_time_$channelUuid"
}
