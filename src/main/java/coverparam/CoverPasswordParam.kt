package coverparam

import media.EncryptedDecoder

/**
 * An encrypted record cover's key: the stream password, with the device id as the second key.
 */
class CoverPasswordParam(password: String, deviceId: String) : EncryptedDecoder(password, deviceId)
