package sdk

import android.app.Application
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo

/**
 * Brings the app's SDK up for the signed-in user (set in userInfo first) and tells the callbacks
 * the registries hold.
 */
object SdkInit {
    @JvmStatic
    var userInfo: UniUserInfo? = null

    private val callbacks = LinkedHashMap<String, InitCallback>()

    /** The registry's callback, in place of the one it held before. */
    @JvmStatic
    fun setCallback(registry: String, callback: InitCallback) {
        callbacks[registry] = callback
    }

    @JvmStatic
    fun init(application: Application) {
        for (callback in callbacks.values) {
            callback.onInit(userInfo)
        }
    }
}
