/*
 * Contract of the push provider: the phone's push id and app id, whether push is on, and fetching,
 * setting or updating the client's and a family's push configuration. The network forms report
 * through a nullable Callback, or a FailureInterceptor for updateClientPushConfig.
 */
package push

import android.content.Context
import app.base.BaseApi
import app.http.FailureInterceptor
import com.lc.lib.dispatch.callback.Callback
import com.lc.push.bean.UniPushConfigInfo

/**
 * 推送通知服务（路由 /lcPush/provider/PushNotificationProvider）：本机推送标识、推送开关与推送配置的上传。
 */
interface PushProvider : BaseApi {
    fun getPushPhoneId(context: Context): String?

    fun isPushEnabled(): Boolean

    fun savePushConfig(pushConfigInfo: UniPushConfigInfo?)

    fun getPushAppId(): String?

    fun getClientPushConfig(lan: String?, tz: String?, callBack: Callback<Any>?)

    fun setClientPushConfig(callBack: Callback<Any>?)

    fun updateClientPushConfig(pushConfig: Int, silent: String, lan: String?, tz: String?, callBack: FailureInterceptor<Boolean?>?)

    fun setClientPushConfig()

    fun updFamilyPushConfig(familyId: String, pushConfig: Int, callback: Callback<Boolean?>?, minutes: Int)

    fun setPushConfig(isEnabled: Boolean)
}
