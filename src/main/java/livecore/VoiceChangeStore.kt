/*
 * Keeps one talk voice-change mode for each device and channel in PreferenceStore, under a key
 * built from both ids. getMode gives 0 when nothing is stored, so only hasMode tells a stored 0
 * from no entry.
 */
package livecore

import storage.PreferenceStore

/**
 * 对讲变声模式，按设备与通道保存在偏好设置里（没有产品 id 的设备用）。
 */
object VoiceChangeStore {

    /**
     * A null deviceId is written into the key as the text "null": null with channel "1" gives
     * voice_change_mode_null_1.
     */
    private fun key(deviceId: String?, channelId: String) = "voice_change_mode_${deviceId}_$channelId"

    @JvmStatic
    fun hasMode(deviceId: String?, channelId: String): Boolean =
        PreferenceStore.getInstance().contains(key(deviceId, channelId))

    @JvmStatic
    fun getMode(deviceId: String?, channelId: String): Int =
        PreferenceStore.getInstance().getInt(key(deviceId, channelId), 0)

    @JvmStatic
    fun setMode(deviceId: String?, channelId: String, mode: Int) {
        PreferenceStore.getInstance().putInt(key(deviceId, channelId), mode)
    }

    // live lock fragment
    @JvmStatic
    fun hasVoiceType(did: String?, cid: String): Boolean = hasMode(did, cid)

    /**
     * Reads the same key as getMode.
     */
    @JvmStatic
    fun getVoiceType(did: String?, cid: String): Int = getMode(did, cid)
}
