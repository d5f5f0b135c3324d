/*
 * Reads per-device voice talk choices from the DEVICE_EXTRA_CACHE preference store and keeps a
 * sound-on flag per device and channel in the shared store. Missing entries read as false or 0.
 */
package viewmodel

import app.host.UserSession
import storage.PreferenceStore

object VoiceTalkCache {
    private val sVoiceTalkCache = PreferenceStore.named("DEVICE_EXTRA_CACHE")

    fun isVoiceTalkSelected(productId: String = "", deviceId: String?, channelId: String): Boolean {
        // A null deviceId is keyed as an empty string.
        return sVoiceTalkCache.getBoolean(buildKey(productId, deviceId ?: "", channelId, "VC_TALK_SELECTED"), false)
    }

    fun getVoiceTalkValue(productId: String = "", deviceId: String?, channelId: String): Int {
        return sVoiceTalkCache.getInt(buildKey(productId, deviceId ?: "", channelId, "VC_TALK_VALUE"), 0)
    }

    fun isSoundOpen(did: String, cid: String): Boolean {
        return PreferenceStore.shared().getBoolean(buildOpenSoundKey(did, cid), false)
    }

    fun setSoundOpen(did: String, cid: String, isOpen: Boolean) {
        PreferenceStore.shared().putBoolean(buildOpenSoundKey(did, cid), isOpen)
    }

    private fun buildOpenSoundKey(did: String, cid: String): String {
        // did "D1" with cid "2" gives "IS_OPEN_SOUND_D1_2".
        return "IS_OPEN_SOUND_$did" + "_" + cid
    }

    // key 按用户、产品与设备区分，不含通道号
    private fun buildKey(pid: String, did: String, cid: String, key: String): String {
        // User 7, pid "P", did "D" and key VC_TALK_VALUE give "7-P$D-VC_TALK_VALUE".
        return UserSession.getInstance().userId.toString() + "-" + pid + "$" + did + "-" + key
    }
}
