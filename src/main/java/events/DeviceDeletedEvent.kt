package events

/** Posted on the event bus when a device is deleted from the account. */
class DeviceDeletedEvent(private val deviceId: String) {
    fun deviceId(): String = deviceId
}
