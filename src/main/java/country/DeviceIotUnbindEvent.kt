package country

/**
 * Posted when an IoT device (serial number and product id) was unbound (cancelled) from the account.
 */
class DeviceIotUnbindEvent(val deviceSn: String?, val productId: String?)
