package download.manager

/**
 * The key a downloaded record's thumbnail is opened with: the record's password and its device.
 */
class ImageConfig(val password: String, val deviceId: String?)
