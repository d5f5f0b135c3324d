package talktarget

/** The device channel a talk is open with. */
class DeviceTalkTarget(private val deviceId: String, private val channelId: Int, private val productId: String?) {
    fun deviceId(): String = deviceId

    fun channelId(): Int = channelId

    fun productId(): String? = productId
}
