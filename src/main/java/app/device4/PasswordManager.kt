/*
 * Routes device password, device key and cloud key reads and writes to a PwdStore chosen by a
 * storage name built from the config's key-value suffix, behind a CloudKeyApi singleton. setConfig
 * must run first, because it sets the lateinit config that buildKvName reads and the database
 * helper that records each new store name. Stores are built on first use for each name and cached
 * with the config and callback current at that moment. Most entry points log the did, return an
 * empty result or do nothing for an empty did, and otherwise delegate to the store.
 */
package app.device4

import android.text.TextUtils
import app.cloud.pwd.CloudKeyApi
import app.cloud.pwd.PwdConfig
import app.cloud.pwd.PwdStore
import app.cloud.pwd.callback.CloudCallback
import app.cloud.pwd.db.PwdDatabaseHelper
import logging.AppLog
import java.util.HashMap

class PasswordManager private constructor() : CloudKeyApi {

    private lateinit var pwdDatabaseHelper: PwdDatabaseHelper
    /**
     * Any store call before setConfig throws on this uninitialized lateinit, since buildKvName
     * reads it.
     */
    private lateinit var mPwdConfig: PwdConfig
    /**
     * Null until setCallback runs; each PwdStore receives the value at creation, so stores cached
     * earlier keep whatever callback was set then.
     */
    private var callback: CloudCallback? = null

    /**
     * With a suffix "_a" the default call yields "lc_mmkv_pwd_a"; every method here uses the
     * default base, so a different suffix selects a different store.
     */
    fun buildKvName(kvName: String = "lc_mmkv_pwd") = kvName + mPwdConfig.callback.kvSuffix()

    /**
     * Entries are never removed, so a later setConfig leaves existing stores built with the
     * earlier config.
     */
    private val pwdCache = HashMap<String, PwdStore>()

    // 每个存储名只创建一次，首次创建时同时登记到数据库
    private fun getOrCreateStore(kvName: String): PwdStore {
        return pwdCache[kvName] ?: PwdStore(
            kvName, mPwdConfig, callback
        ).also {
            pwdCache[kvName] = it
            pwdDatabaseHelper.saveKvName(kvName)
        }
    }

    override fun setCallback(callback: CloudCallback) {
        this.callback = callback
    }

    override fun getDeviceUid(did: String): String {
        AppLog.log("PasswordManager,imsCloudKey,did:$did")
        // Reuses cloudKey with no pid, cid 0, encryptMode 0, recordEncryptMode -1 and no password
        // or secret.
        return cloudKey(null, did, 0, 0, -1, null, null)
    }

    override fun devicePassword(
        pid: String?,
        did: String,
        cid: Int,
        devicePassword: String?,
    ): String {
        AppLog.log("PasswordManager,devicePassword,did:$did")
        if (TextUtils.isEmpty(did)) {
            return ""
        }
        return getOrCreateStore(kvName = buildKvName()).getDevicePassword(did, devicePassword)
    }

    override fun deviceKey(pid: String?, did: String, cid: Int, encryptMode: Int?): String {
        AppLog.log("PasswordManager,deviceKey,did:$did")
        if (TextUtils.isEmpty(did)) {
            return ""
        }
        return getOrCreateStore(kvName = buildKvName()).getDeviceKey(pid, did, cid, encryptMode)
    }

    override fun hasCloudKey(did: String?, encryptSecret: String?, devicePassword: String?): Boolean {
        // TextUtils.isEmpty treats null as empty, so did and encryptSecret are non-null past this
        // check and the assertions below hold; devicePassword may still be null.
        if (TextUtils.isEmpty(did) || TextUtils.isEmpty(encryptSecret)) {
            return false
        }
        return getOrCreateStore(kvName = buildKvName()).hasCloudKey(did!!, encryptSecret!!, devicePassword)
    }

    override fun getCloudKeyList(did: String): String {
        AppLog.log("PasswordManager,imsDeviceKey,did:$did")
        // Delegates to deviceKey with no pid, cid 0 and encryptMode 2.
        return deviceKey(null, did, 0, 2)
    }

    override fun setConfig(config: PwdConfig) {
        AppLog.log("PasswordManager,initialize")
        this.mPwdConfig = config
        pwdDatabaseHelper = PwdDatabaseHelper(this)
    }

    override fun cloudKey(
        pid: String?,
        did: String,
        cid: Int,
        encryptMode: Int?,
        recordEncryptMode: Int?,
        devicePassword: String?,
        encryptSecret: String?,
    ): String {
        AppLog.log("PasswordManager,cloudKey,did:$did")
        if (TextUtils.isEmpty(did)) {
            return ""
        }
        // pid and cid are accepted but not passed on; the store gets did and the remaining four
        // arguments.
        return getOrCreateStore(kvName = buildKvName()).getCloudKey(
            did,
            encryptMode,
            recordEncryptMode,
            devicePassword,
            encryptSecret
        )
    }

    override fun saveDevicePassword(pid: String?, did: String, cid: Int, password: String) {
        AppLog.log("PasswordManager,setDevicePassword,did:$did")
        if (TextUtils.isEmpty(did)) {
            return
        }
        getOrCreateStore(kvName = buildKvName()).saveDevicePassword(did, password)
    }

    override fun cloudAllKey(pid: String?, did: String, cid: Int): List<String> {
        return getOrCreateStore(kvName = buildKvName()).getAllCloudKeys(pid, did, cid)
    }

    override fun saveDeviceKey(
        pid: String?,
        did: String,
        cid: Int,
        deviceKey: String,
    ) {
        AppLog.log("PasswordManager,setDeviceKey,did:$did")
        if (TextUtils.isEmpty(did)) {
            return
        }
        getOrCreateStore(kvName = buildKvName()).saveDeviceKey(did, deviceKey)
    }

    override fun saveCloudKey(
        pid: String?,
        did: String,
        cid: Int,
        cloudKey: String,
    ) {
        AppLog.log("PasswordManager,setCloudKey,did:$did")
        if (TextUtils.isEmpty(did)) {
            return
        }
        getOrCreateStore(kvName = buildKvName()).saveCloudKey(did, cloudKey)
    }

    companion object {
        private var instance: CloudKeyApi? = null

        @JvmStatic
        fun obtainInstance(): CloudKeyApi {
            // Checked once outside the lock for the common case and again inside it, so threads
            // racing past the first check still create only one manager.
            if (null == instance) {
                synchronized(PasswordManager::class.java) {
                    if (null == instance) {
                        instance = PasswordManager()
                    }
                }
            }

            return instance!!
        }

        /** The same instance under the other names its callers use. */
        @JvmStatic
        fun getInstance(): CloudKeyApi = obtainInstance()

        @JvmStatic
        fun get(): CloudKeyApi = obtainInstance()

        @JvmStatic
        fun instance(): CloudKeyApi = obtainInstance()

        @JvmStatic
        fun cloudKeyApi(): CloudKeyApi = obtainInstance()

        @JvmStatic
        fun getCloudKeyApi(): CloudKeyApi = obtainInstance()

        @JvmStatic
        fun getStore(): CloudKeyApi = obtainInstance()
    }

}
