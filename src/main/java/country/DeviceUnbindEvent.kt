package country

/**
 * Posted when the devices of a serial number were unbound (cancelled) from the account.
 */
class DeviceUnbindEvent(val deviceSn: String?)
