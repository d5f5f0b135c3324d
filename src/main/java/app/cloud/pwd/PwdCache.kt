package app.cloud.pwd

import crypto.PwdCipher
import crypto.Digests
import logging.AppLog
import storage.PreferenceStore
import app.util.BooleanUtils

class PwdCache(
    mmapID: String,
    private val pwdConfig: PwdConfig
) {
    private val middleCache: HashMap<String, String> = HashMap<String, String>()
    private val cache: Lazy<PreferenceStore> = lazy {
        openStore(mmapID)
    }
    private val store: PreferenceStore get() = cache.value

    fun getCloudListPwd(did: String): String {
        val orgKey = did + KEY_CLOUD_LIST_PWD
        val ret = middleCache[orgKey]
        if (ret != null) {
            AppLog.logger.debug("PwdCache,getCloudListPwd,from cache,did:$did")
            return ret
        }
        val hashKey = Digests.hash(did) + KEY_CLOUD_LIST_PWD
        val value = store.getString(hashKey)
        middleCache[orgKey] = value
        AppLog.logger.debug("PwdCache,getCloudListPwd,from db,did:$did")
        return value
    }

    fun getCloudPwd(did: String): String {
        val orgKey = did + KEY_CLOUD_PWD
        val ret = middleCache[orgKey]
        if (ret != null) {
            AppLog.logger.debug("PwdCache,getCloudPwd,from cache,did:$did")
            return ret
        }
        val hashKey = Digests.hash(did) + KEY_CLOUD_PWD
        val value = store.getString(hashKey)
        val pwd = PwdCipher.decrypt(pwdConfig.encryptIv, value, did)
        middleCache[orgKey] = pwd
        AppLog.logger.debug("PwdCache,getCloudPwd,from db,did:$did")
        return pwd
    }

    fun getDevPwd(did: String): String {
        val orgKey = did + KEY_DEV_PWD
        val ret = middleCache[orgKey]
        if (ret != null) {
            AppLog.logger.debug("PwdCache,getDevPwd,from cache,did:$did")
            return ret
        }
        val hashKey = Digests.hash(did) + KEY_DEV_PWD
        val value = store.getString(hashKey)
        val pwd = PwdCipher.decrypt(pwdConfig.encryptIv, value, did)
        middleCache[orgKey] = pwd
        AppLog.logger.debug("PwdCache,getDevPwd,from db,did:$did")
        return pwd
    }

    fun getDevicePassword(did: String): String {
        val orgKey = did + KEY_DEVICE_PASSWORD
        val ret = middleCache[orgKey]
        if (ret != null) {
            AppLog.logger.debug("PwdCache,getDevicePassword,from cache,did:$did")
            return ret
        }
        val hashKey = Digests.hash(did) + KEY_DEVICE_PASSWORD
        val value = store.getString(hashKey)
        val pwd = PwdCipher.decrypt(pwdConfig.encryptIv, value, did)
        middleCache[orgKey] = pwd
        AppLog.logger.debug("PwdCache,getDevicePassword,from db,did:$did")
        return pwd
    }

    fun getEnCloudPwd(did: String, encryptSecret: String): String {
        val orgKey = did + encryptSecret + KEY_EN_CLOUD_PWD
        val ret = middleCache[orgKey]
        AppLog.logger.debug("PwdCache,getEnCloudPwd,from cache,did:$did")
        return if (ret != null) ret else ""
    }

    fun putEnCloudPwd(did: String, encryptSecret: String, pwd: String) {
        val orgKey = did + encryptSecret + KEY_EN_CLOUD_PWD
        middleCache[orgKey] = pwd
    }

    fun setCloudListPwd(did: String, pwdList: String) {
        AppLog.logger.debug("PwdCache,setCloudListPwd,did:$did")
        BooleanUtils.ifNotNull(arrayOf(did, pwdList)) {
            val orgKey = did + KEY_CLOUD_LIST_PWD
            middleCache[orgKey] = pwdList
            val hashKey = Digests.hash(did) + KEY_CLOUD_LIST_PWD
            store.putString(hashKey, pwdList)
        }
    }

    fun setCloudPwd(did: String, pwd: String) {
        AppLog.logger.debug("PwdCache,setCloudPwd,did:$did")
        BooleanUtils.ifNotNull(arrayOf(did, pwd)) {
            val orgKey = did + KEY_CLOUD_PWD
            middleCache[orgKey] = pwd
            val hashKey = Digests.hash(did) + KEY_CLOUD_PWD
            store.putString(hashKey, PwdCipher.encrypt(pwdConfig.encryptIv, pwd, did))
        }
    }

    fun setDevPwd(did: String, pwd: String) {
        AppLog.logger.debug("PwdCache,setDevPwd,did:$did")
        BooleanUtils.ifNotNull(arrayOf(did, pwd)) {
            val orgKey = did + KEY_DEV_PWD
            middleCache[orgKey] = pwd
            val hashKey = Digests.hash(did) + KEY_DEV_PWD
            store.putString(hashKey, PwdCipher.encrypt(pwdConfig.encryptIv, pwd, did))
        }
    }

    fun setDevicePassword(did: String, pwd: String) {
        AppLog.logger.debug("PwdCache,setDevicePassword,did:$did")
        BooleanUtils.ifNotNull(arrayOf(did, pwd)) {
            val orgKey = did + KEY_DEVICE_PASSWORD
            middleCache[orgKey] = pwd
            val hashKey = Digests.hash(did) + KEY_DEVICE_PASSWORD
            store.putString(hashKey, PwdCipher.encrypt(pwdConfig.encryptIv, pwd, did))
        }
    }

    companion object {
        private const val KEY_CLOUD_LIST_PWD = "KEY_CLOUD_LIST_PWD"
        private const val KEY_CLOUD_PWD = "KEY_CLOUD_PWD"
        private const val KEY_DEV_PWD = "KEY_DEV_PWD"
        private const val KEY_DEVICE_PASSWORD = "KEY_DEVICE_PASSWORD"
        private const val KEY_EN_CLOUD_PWD = "KEY_EN_CLOUD_PWD"

        private fun openStore(mmapID: String): PreferenceStore {
            return PreferenceStore.withId(mmapID)
        }
    }
}
