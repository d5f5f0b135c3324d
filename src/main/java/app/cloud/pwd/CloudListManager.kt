package app.cloud.pwd

import android.text.TextUtils
import com.lc.lcsdk.LCSDK_Crypter
import crypto.PwdCipher
import logging.AppLog

class CloudListManager(
    private val pwdCache: PwdCache,
    private val pwdConfig: PwdConfig
) {
    private val keyMap: HashMap<String, String> = HashMap()

    fun getCloudList(did: String, encryptSecret: String, devicePassword: String?): String {
        val existEnPwd = pwdCache.getEnCloudPwd(did, encryptSecret)
        if (!TextUtils.isEmpty(existEnPwd)) {
            AppLog.logger.debug("CloudListManager,getCloudList,enPwd")
            return existEnPwd
        }
        val cloudPwd = pwdCache.getCloudListPwd(did)
        val keys = cloudPwd.split(",")
        for (keyPart in keys) {
            if (TextUtils.isEmpty(keyPart)) {
                continue
            }
            val keyOrg = "$did$keyPart"
            var key = keyMap[keyOrg] ?: ""
            if (TextUtils.isEmpty(key)) {
                key = PwdCipher.decrypt(pwdConfig.encryptIv, keyPart, did)
                keyMap[keyOrg] = key
            }
            AppLog.logger.debug("CloudListManager,getCloudList,keyMap,key")
            if (LCSDK_Crypter.verifyEncryptInfo(did, key, encryptSecret)) {
                pwdCache.putEnCloudPwd(did, encryptSecret, key)
                AppLog.logger.debug("CloudListManager,getCloudList,return key")
                return key
            }
        }

        var devicePwd = devicePassword ?: ""
        if (TextUtils.isEmpty(devicePwd)) {
            devicePwd = pwdCache.getDevicePassword(did)
        }
        if (LCSDK_Crypter.verifyEncryptInfo(did, devicePwd, encryptSecret)) {
            pwdCache.putEnCloudPwd(did, encryptSecret, devicePwd)
            AppLog.logger.debug("CloudListManager,getCloudList,return devicePwd")
            return devicePwd
        }
        if (LCSDK_Crypter.verifyEncryptInfo(did, did, encryptSecret)) {
            pwdCache.putEnCloudPwd(did, encryptSecret, did)
            AppLog.logger.debug("CloudListManager,getCloudList,return did:$did")
            return did
        }
        val devPwd = pwdCache.getDevPwd(did)
        if (LCSDK_Crypter.verifyEncryptInfo(did, devPwd, encryptSecret)) {
            pwdCache.putEnCloudPwd(did, encryptSecret, devPwd)
            AppLog.logger.debug("CloudListManager,getCloudList,return devPwd")
            return devPwd
        }
        AppLog.logger.debug("CloudListManager,getCloudList,return pwd:")
        return ""
    }

    fun getKeyList(did: String): List<String> {
        val orgKeyList = pwdCache.getCloudListPwd(did)
        if (TextUtils.isEmpty(orgKeyList)) {
            return emptyList()
        }
        val orgTempArray = orgKeyList.split(",")
        val keyList = ArrayList<String>()
        for (keyPart in orgTempArray) {
            if (TextUtils.isEmpty(keyPart)) {
                continue
            }
            val pwd = PwdCipher.decrypt(pwdConfig.encryptIv, keyPart, did)
            AppLog.logger.debug("CloudListManager,decodedArray decoded")
            if (!TextUtils.isEmpty(pwd)) {
                keyList.add(pwd)
            }
        }
        AppLog.logger.debug("CloudListManager,keyList, decodedArray size:" + keyList.size)
        return keyList
    }

    private fun dropLeadingSegments(source: String, delimiter: String, segments: Int): String {
        if (segments <= 0) {
            return source
        }
        var index = -1
        var c = 0
        while (c < segments) {
            index = source.indexOf(delimiter, index + 1)
            if (index == -1) {
                return source
            }
            c++
        }
        return source.substring(index + delimiter.length)
    }

    fun hasCloudList(did: String, encryptSecret: String, devicePassword: String?): Boolean {
        val cloudPwd = pwdCache.getCloudListPwd(did)
        val keys = ArrayList<String>()
        keys.addAll(cloudPwd.split(","))
        for (keyPart in keys) {
            val key = PwdCipher.decrypt(pwdConfig.encryptIv, keyPart, did)
            if (LCSDK_Crypter.verifyEncryptInfo(did, key, encryptSecret)) {
                AppLog.logger.debug("CloudListManager,hasCloudList true,key is cloud list key")
                return true
            }
        }
        if (!TextUtils.isEmpty(devicePassword)
            && LCSDK_Crypter.verifyEncryptInfo(
                did, PwdCipher.decrypt(pwdConfig.encryptIv, devicePassword, did), encryptSecret
            )
        ) {
            AppLog.logger.debug("CloudListManager,hasCloudList true,key is devicePassword")
            return true
        }
        if (LCSDK_Crypter.verifyEncryptInfo(did, did, encryptSecret)) {
            AppLog.logger.debug("CloudListManager,hasCloudList true,key is did")
            return true
        }
        AppLog.logger.debug("CloudListManager,hasCloudList false")
        return false
    }

    fun appendKey(did: String, pwd: String) {
        val existKeyList = pwdCache.getCloudListPwd(did)
        val newPwd = PwdCipher.encrypt(pwdConfig.encryptIv, pwd, did)
        var keyList: String
        if (TextUtils.isEmpty(existKeyList)) {
            keyList = "$newPwd,"
            AppLog.logger.debug("CloudListManager,init , keyList")
        } else {
            keyList = if (existKeyList.contains(newPwd)) {
                existKeyList.replace("$newPwd,", "")
            } else {
                existKeyList
            }
            keyList += "$newPwd,"
            var count = 0
            for (i in keyList.indices) {
                if (keyList[i] == ',') {
                    count++
                }
            }
            if (count > MAX_KEY_LIST_SIZE) {
                keyList = dropLeadingSegments(keyList, ",", count - MAX_KEY_LIST_SIZE)
            }
            AppLog.logger.debug("CloudListManager,append , keyList")
        }
        pwdCache.setCloudListPwd(did, keyList)
    }

    companion object {
        private const val MAX_KEY_LIST_SIZE = 30
    }
}
