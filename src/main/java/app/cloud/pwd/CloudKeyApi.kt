package app.cloud.pwd

import app.cloud.pwd.callback.CloudCallback

interface CloudKeyApi {

    companion object {
        /** The app's key store (PasswordManager). */
        @JvmStatic
        fun getInstance(): CloudKeyApi = app.device4.PasswordManager.getInstance()

        fun obtainInstance(): CloudKeyApi = getInstance()
    }

    fun cloudAllKey(pid: String? = null, did: String, cid: Int = 0): List<String>

    fun devicePassword(pid: String? = null, did: String, cid: Int = 0, devicePassword: String? = null): String

    fun getDeviceUid(did: String): String

    fun deviceKey(pid: String? = null, did: String, cid: Int = 0, encryptMode: Int? = null): String

    fun saveDeviceKey(pid: String?, did: String, cid: Int, deviceKey: String)

    /** The stream key (PSK) a device's stream opened with, kept as the device's key. */
    fun updatePsk(pid: String?, did: String, cid: Int, psk: String) = saveDeviceKey(pid, did, cid, psk)

    fun saveDevicePassword(pid: String?, did: String, cid: Int, password: String)

    fun hasCloudKey(did: String?, encryptSecret: String?, devicePassword: String?): Boolean

    fun cloudKey(
        pid: String? = null,
        did: String,
        cid: Int = 0,
        encryptMode: Int? = null,
        recordEncryptMode: Int? = null,
        devicePassword: String? = null,
        encryptSecret: String? = null
    ): String

    fun saveCloudKey(pid: String?, did: String, cid: Int, cloudKey: String)

    fun getCloudKeyList(did: String): String

    fun setConfig(config: PwdConfig)

    fun setCallback(callback: CloudCallback)

    /** The device cache manager's name for devicePassword. */
    /** The key a message's pictures are decrypted with: the cloud key for the secret, as cloudKey gives it. */
    fun decryptPassword(pid: String?, did: String, cid: Int, encryptMode: Int?, recordEncryptMode: Int?, devicePassword: String?, encryptSecret: String?): String =
        cloudKey(pid, did, cid, encryptMode, recordEncryptMode, devicePassword, encryptSecret)

    /** The device's own key for the stream's encrypt mode, as deviceKey gives it. */
    fun getDevicePassword(pid: String?, did: String, cid: Int, encryptMode: Int?): String =
        deviceKey(pid, did, cid, encryptMode)

    /** The password the user saved for the device; empty when none is saved. */
    fun getPassword(did: String): String = devicePassword(null, did, 0, null)

    /** The old record playback page's name for getPassword: the key of a device's custom-encrypted stream. */
    fun getEncryptKey(did: String): String = getPassword(did)

    /** The old record playback page's name for saveDevicePassword. */
    fun saveEncryptKey(pid: String?, did: String, cid: Int, key: String) = saveDevicePassword(pid, did, cid, key)

    fun getPassword(pid: String?, did: String, cid: Int, password: String?): String = devicePassword(pid, did, cid, password)

    fun savePassword(pid: String?, did: String, cid: Int, password: String) = saveDevicePassword(pid, did, cid, password)

    fun getEncryptedPassword(pid: String?, did: String, cid: Int, devicePassword: String?): String =
        devicePassword(pid, did, cid, devicePassword)

    // live preview plugin
    /** The key of a TCM-encrypted picture: the device's own TCM key, else the device password. */
    fun getTcmPassword(pid: String?, did: String, cid: Int, devicePassword: String?): String =
        deviceKey(pid, did, cid, 3).ifEmpty { devicePassword.orEmpty() }

    /** The key of the device's stream in its encrypt mode: the device's own key, else the saved password. */
    fun devicePassword(deviceId: String, streamEncryModel: Int): String =
        deviceKey(null, deviceId, 0, streamEncryModel).ifEmpty { devicePassword(null, deviceId, 0, null) }

    /** The message list's name for cloudKey: a message's key, with the device's stream key given as encryptKey. */
    fun getPassword(pid: String?, did: String, cid: Int, encryptMode: Int?, encryptKey: String?, encryptSecret: String?): String =
        cloudKey(pid, did, cid, encryptMode, null, encryptKey, encryptSecret)

    /** The message list's name for getDevicePassword: the device's own key for the stream's encrypt mode. */
    fun getDefaultPassword(pid: String?, did: String, cid: Int, encryptMode: Int?): String = deviceKey(pid, did, cid, encryptMode)
}
