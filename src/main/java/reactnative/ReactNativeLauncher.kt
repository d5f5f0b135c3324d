package reactnative

import android.app.Activity
import com.google.gson.JsonObject
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper

/**
 * Opens the page of a tag in a device's RN module ("common/startModule", keyed by the product id),
 * telling [callback] when it starts and how it ends.
 */
object ReactNativeLauncher {

    @JvmStatic
    fun launch(deviceId: String, channelId: String?, productId: String, apId: String?, sharedId: String?,
               pageTag: String, activity: Activity?, callback: LoadingCallback?) {
        val ext = JsonObject()
        ext.addProperty("did", deviceId)
        ext.addProperty("pid", productId)
        ext.addProperty("cid", channelId)
        if (apId != null) ext.addProperty("aid", apId)
        if (sharedId != null) ext.addProperty("sharedId", sharedId)
        ext.addProperty("pageTag", pageTag)
        callback?.onStart()
        ActionHelper.doAction(activity, "common/startModule?mk=$productId&mn=$productId-common&ext=$ext", object : Callback<Any?> {
            override fun onSuccess(t: Any?) {
                callback?.onSuccess()
            }

            override fun onFail(code: String?, msg: String?) {
                callback?.onFailure()
            }
        })
    }
}
