package helper

import storage.PreferenceStore

/**
 * The order a channel's panorama picture runs in ("Normal" or "Reverse", as its camera's flip state
 * gives it), kept per channel.
 */
object PanoOrderHelper {

    private fun key(productId: String?, deviceId: String?, channelId: String?) = "pano_order_${productId}_${deviceId}_$channelId"

    @JvmStatic
    fun getPanoOrder(productId: String?, deviceId: String?, channelId: String?): String =
        PreferenceStore.getInstance().getString(key(productId, deviceId, channelId), "Normal")

    @JvmStatic
    fun savePanoOrder(productId: String?, deviceId: String?, channelId: String?, order: String) {
        PreferenceStore.getInstance().putString(key(productId, deviceId, channelId), order)
    }
}
