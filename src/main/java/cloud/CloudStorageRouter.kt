/*
 * A single shared instance that forwards to the device navigator found through Router; nothing
 * opens when no navigator is found.
 */
package cloud

import android.app.Activity
import app.devicehome.DeviceNavigator
import router.Router

/** Opens a channel's cloud storage page through the device module's navigator. */
class CloudStorageRouter private constructor() {

    fun openCloudStorage(activity: Activity?, productId: String?, deviceId: String, channelId: String?, enterFrom: String?, extra: String?) {
        // An empty productId is passed on as null, the same as a missing one.
        Router.getInstance().navigation(DeviceNavigator::class.java)
            ?.openCloudStorage(deviceId, channelId, productId?.takeIf { it.isNotEmpty() }, activity)
    }

    companion object {
        private val instance = CloudStorageRouter()

        fun get(): CloudStorageRouter = instance
    }
}
