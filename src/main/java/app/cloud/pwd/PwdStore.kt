/*
 * Builds one PwdCache per store name and a CloudListManager on top of it, so device passwords,
 * device keys and cloud keys of that name share one cache. A cloud key lookup uses the key list
 * when an encrypt secret is given, and otherwise the last saved cloud key. Saving a cloud key
 * writes both the current key and, when non-empty, the list.
 */
package app.cloud.pwd

import android.text.TextUtils
import app.cloud.pwd.callback.CloudCallback

/**
 * 一个存储名下的设备密码仓库：设备密码、设备本地视频密钥与云端视频密钥都存于 PwdCache，
 * 云端密钥另记入密钥列表，按加密串校验取用。
 */
class PwdStore(
    kvName: String,
    pwdConfig: PwdConfig,
    private val callback: CloudCallback?
) {
    private val pwdCache = PwdCache(kvName, pwdConfig)
    private val cloudListManager = CloudListManager(pwdCache, pwdConfig)

    /** 已存的设备密码；没有存过时用调用方给的密码。 */
    fun getDevicePassword(did: String, devicePassword: String?): String {
        val saved = pwdCache.getDevicePassword(did)
        // An empty saved password falls back to the caller's password, and a null one from the
        // caller to empty text.
        return if (TextUtils.isEmpty(saved)) devicePassword ?: "" else saved
    }

    fun saveDevicePassword(did: String, password: String) {
        pwdCache.setDevicePassword(did, password)
    }

    /** 设备本地视频密钥（用户为设备存的密钥）。 */
    fun getDeviceKey(pid: String?, did: String, cid: Int, encryptMode: Int?): String {
        return pwdCache.getDevPwd(did)
    }

    fun saveDeviceKey(did: String, deviceKey: String) {
        pwdCache.setDevPwd(did, deviceKey)
    }

    /**
     * 云端视频密钥：有加密串时，从密钥列表、设备密码、序列号、本地密钥里找出能通过校验的那个；
     * 没有加密串时取最近存的云端密钥。
     */
    fun getCloudKey(
        did: String,
        encryptMode: Int?,
        recordEncryptMode: Int?,
        devicePassword: String?,
        encryptSecret: String?
    ): String {
        // TextUtils.isEmpty treats null and empty alike, so the !! below cannot throw.
        if (!TextUtils.isEmpty(encryptSecret)) {
            return cloudListManager.getCloudList(did, encryptSecret!!, devicePassword)
        }
        return pwdCache.getCloudPwd(did)
    }

    fun hasCloudKey(did: String, encryptSecret: String, devicePassword: String?): Boolean {
        return cloudListManager.hasCloudList(did, encryptSecret, devicePassword)
    }

    /** 存云端密钥，并记入密钥列表供之后校验。 */
    fun saveCloudKey(did: String, cloudKey: String) {
        pwdCache.setCloudPwd(did, cloudKey)
        // An empty key still replaces the current cloud key but is not appended to the key list.
        if (!TextUtils.isEmpty(cloudKey)) {
            cloudListManager.appendKey(did, cloudKey)
        }
    }

    fun getAllCloudKeys(pid: String?, did: String, cid: Int): List<String> {
        return cloudListManager.getKeyList(did)
    }
}
