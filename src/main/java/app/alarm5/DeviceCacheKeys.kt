/*
 * Saves and reads a per-user, per-device overturn status string in one named preference store.
 */
package app.alarm5

import app.host.UserSession
import storage.PreferenceStore

object DeviceCacheKeys {
    private const val CACHE_NAME = "DEVICE_EXTRA_CACHE"
    private const val K_OVERTURN_STATUS = "OVERTURN_STATUS"

    private val cache = PreferenceStore.getInstance(CACHE_NAME)

    private fun buildCacheKey(productId: String, deviceId: String, channelId: String, key: String): String {
        // Key shape is userId-productId$deviceId-key, for example 7-P1$D9-OVERTURN_STATUS. A null
        // deviceId becomes empty, and channelId is not part of the key, so every channel of a
        // device shares one value.
        return UserSession.getInstance().getUserId().toString()  + "-" + productId + "$" + deviceId + "-" + key
    }

    fun getOverturnStatus(productId : String, deviceId: String?, channelId: String) : String {
        // Returns "None" when nothing has been stored under the key.
        return cache.getString(buildCacheKey(productId, deviceId ?: "", channelId, K_OVERTURN_STATUS), "None")
    }

    // live preview page (device calls)
    fun setOverturnStatus(productId: String, deviceId: String?, channelId: String, status: String) {
        cache.putString(buildCacheKey(productId, deviceId ?: "", channelId, K_OVERTURN_STATUS), status)
    }
}
