package bind

/**
 * How a bound sub-device's records are downloaded: the sub-device (did, channel, pid) and the bind mode
 * (1 the sub-device's own key, 2 the parent device's key).
 */
data class BindDeviceSettings(
    val bindDid: String,
    val bindCid: Int,
    val bindPid: String,
    val bindMode: Int
)
