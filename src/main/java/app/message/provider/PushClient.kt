/*
 * Implements PushProvider by choosing a push channel from the app's manifest meta-data, reading
 * that channel's device token and app id, and sending push registration and settings to the server
 * through PushApi. Each server call is a private FailHandlingTask subclass started through
 * TaskRunner: onBackground does the request, and onSuccess/onFailure pass the result on to the
 * caller's callback. The local enable flag is kept as a JSON-serialized UniPushConfigInfo in the
 * default PreferenceStore. pushConfig and isPushEnabled read it, and savePushConfig and
 * setPushConfig write it. The companion object holds one shared PushApi and the time format string
 * that the register and update tasks send.
 */
package app.message.provider

import Fk.LocalConfig
import appcontext.AppContextHolder
import client.ClientParams
import errors.ErrorMessages
import messagedb.ChildTypeResolver
import app.http.FailHandlingTask
import app.http.FailureInterceptor
import com.google.firebase.messaging.FirebaseMessaging
import com.lc.btl.lf.http.HttpErrors
import com.lc.lib.dispatch.callback.Callback
import com.lc.push.bean.UniPushConfigInfo
import com.lc.stl.http.HttpResponse
import storage.JsonUtils
import storage.LocalCache
import storage.PreferenceStore
import task.TaskRunner
import messaging.api.PushApi
import dateutil.DateUtils
import logging.PushLog
import push.PushProvider
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Base64
import java.nio.charset.StandardCharsets

class PushClient : PushProvider {
    /**
     * Needs no setup, because the methods fetch the application context from AppContextHolder
     * whenever they need it.
     */
    override fun init(context: Context) {
    }

    companion object {
        private val timestamps: MutableList<Long> = ArrayList()
        /**
         * Sent as the time format by both the register and the update task; no shown code
         * reassigns it.
         */
        private var timeFormat = "yyyy-MM-dd HH:mm:ss"
        private var cachedText = ""
        /**
         * The single PushApi instance that all four task classes reach through getHelper.
         */
        private var helper = PushApi()

        fun getHelper(): PushApi {
            return helper
        }

        fun getTimeFormat(): String {
            return timeFormat
        }


    }

    /**
     * 判断当前渠道是否与指定渠道一致
     * @param context
     * @return
     */
    private fun matchesChannel(context: Context): Boolean {
        // True only when the decoded constant equals the APP_CHANNEL_VALUE meta-data.
        // getAppChannel returns null for a missing or empty value, and null never equals a String,
        // so such builds take the Google branch in getPushPhoneId and getPushAppId.
        return decodeBase64("aHVhd2Vp") == getAppChannel(context)
    }

    private fun decodeBase64(enc: String): String {
        // Base64.decode throws IllegalArgumentException on malformed input; the bytes are then
        // read as UTF-8.
        val base64Data = Base64.decode(enc, Base64.DEFAULT)
        return String(base64Data, StandardCharsets.UTF_8)
    }

    private fun getAppChannel(context: Context): String? {
        var channel: String? = null
        try {
            val ai = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            // metaData is null when the manifest declares none, so the NullPointerException is
            // caught below and the method returns null.
            channel = ai.metaData.getString("APP_CHANNEL_VALUE")
            // An empty value is treated the same as an absent one and falls through to null.
            if (!TextUtils.isEmpty(channel)) {
                return channel
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The context argument is not used; the channel and both stores are resolved against the
     * application context.
     */
    override fun getPushPhoneId(context: Context): String? {
        var pushToken: String? = null
        val context1 = AppContextHolder.getAppContext()
        pushToken = if (matchesChannel(context1)) {
            PreferenceStore.from(AppContextHolder.getAppContext()).getString(
                "HW_PUSH_TOKEN", ""
            )
        } else {
            //google推送
            pushToken = PreferenceStore.from(AppContextHolder.getAppContext()).getString(
                "google_push_token", ""
            )
            // Firebase is asked only when no Google token is stored yet. The request completes
            // asynchronously, so this call still returns the empty stored value. The listener
            // later saves the token and calls setClientPushConfig, whose own getPushPhoneId call
            // then reads the saved token and uploads it.
            if (TextUtils.isEmpty(pushToken)) {
                try {
                    FirebaseMessaging.getInstance().token
                        .addOnSuccessListener { s: String? ->
                            PreferenceStore.from(AppContextHolder.getAppContext()).putString(
                                "google_push_token", s
                            )
                            setClientPushConfig() //执行一次推送上传
                        }

                } catch (ex: Exception) {
                    // Any exception thrown while starting the Firebase request is only logged, and
                    // the stored (possibly empty) value is returned.
                    PushLog.debug("getPushPhoneId(AppProvider.java:236)------->>$ex")
                }
            }
            // The else block's last expression is its value, so the stored Google token is what
            // pushToken ends up holding.
            pushToken
        }
        PushLog.debug("getRegistrationID ------->>$pushToken")
        return pushToken
    }

    override fun isPushEnabled(): Boolean {
        val config = pushConfig
        // Status 1 means enabled, the value setPushConfig writes for true; having no stored config
        // counts as disabled.
        return config != null && config.getStatus() == 1
    }

    override fun savePushConfig(pushConfigInfo: UniPushConfigInfo?) {
        if (pushConfigInfo != null) {
            // A null argument is ignored, which leaves the previously stored config in place.
            val json = JsonUtils.toJson(pushConfigInfo)
            PreferenceStore.getDefault().putString(
                "sp_push_config_data_key", json
            )
        }
    }

    override fun getPushAppId(): String? {
        val context = AppContextHolder.getAppContext()
        var pushAppId: String? = null
        // Uses the same channel test as getPushPhoneId: the matching channel takes the provider's
        // secret key as app id, and any other channel takes its region value.
        pushAppId = if (matchesChannel(context)) {
            LocalConfig.getProvider().getSecretKey()
        } else {
            LocalConfig.getProvider().getRegion()
        }
        PushLog.debug("getPushAppId ------->>$pushAppId")
        return pushAppId
    }

    val pushConfig: UniPushConfigInfo?
        get() {
            val json = PreferenceStore.getDefault().getString(
                "sp_push_config_data_key", ""
            )
            val bean: Any? = JsonUtils.fromJson(
                json,
                UniPushConfigInfo::class.java
            )
            // A null result from fromJson passes through this nullable cast and is treated by
            // callers as "nothing saved".
            return bean as UniPushConfigInfo?
        }

    override fun getClientPushConfig(
        lan: String?,
        tz: String?,
        callBack: Callback<Any>?
    ) {
        // lan and tz are not used. The app key and token are computed on the calling thread, so a
        // first Google call may send an empty token, as described in getPushPhoneId.
        val appKey: String? = getPushAppId()
        val phoneId: String? = getPushPhoneId(AppContextHolder.getAppContext())
        TaskRunner.newTask(
            "getClientPushConfig",
            ClientConfigFetchTask(appKey, phoneId, this, callBack).setShowFailureMessage(false)
        ).start(2)
    }

    fun getMqttPushId(context: Context): String {
        val pushPhoneId = PreferenceStore.getDefault().getString(
            "MQTT_PUSH_ID", ""
        )
        PushLog.debug("getMqttPushID ------->>$pushPhoneId")
        // The context argument is not used. The !! throws only if the store returns null despite
        // the empty default.
        return pushPhoneId!!
    }

    override fun setClientPushConfig(callBack: Callback<Any>?) {
        val appKey: String? = getPushAppId()
        val phoneId: String? = getPushPhoneId(AppContextHolder.getAppContext())
        val language: String? = ClientParams.getLanguage()
        // The MQTT id is read from LocalCache under the same key that getMqttPushId and
        // updateClientPushConfig read from PreferenceStore.
        val mqttPushId: String? = LocalCache.getString("MQTT_PUSH_ID")
        val zoneOffset: Int = DateUtils.getTimezoneOffset()
        // An empty string is passed in the tz slot, alongside the numeric zone offset from
        // DateUtils.
        TaskRunner.newTask(
            "setClientPushConfig",
            SetClientConfigTask(
                appKey,
                phoneId,
                language,
                mqttPushId,
                "",
                zoneOffset,
                callBack
            ).setShowFailureMessage(false)
        ).start(2)
    }

    /**
     * 更新当前推送配置
     */
    override fun updateClientPushConfig(
        pushConfig: Int,
        silent: String,
        lan: String?,
        tz: String?,
        callBack: FailureInterceptor<Boolean?>?
    ) {
        val appKey: String? = getPushAppId()
        val phoneId: String? = getPushPhoneId(AppContextHolder.getAppContext())
        // lan and tz are not used; language and offset are read from ClientParams and DateUtils
        // instead.
        val language: String? = ClientParams.getLanguage()
        val zoneOffset: Int = DateUtils.getTimezoneOffset()
        val mqttPushId: String? = PreferenceStore.getDefault().readString("MQTT_PUSH_ID")
        var silentList: MutableList<String?> = ArrayList()
        // silent is wrapped in a one-element list, so "22:00-07:00" becomes ["22:00-07:00"], and
        // UpdateClientConfigTask sends it as the silent time array.
        silentList.add(silent)
        TaskRunner.newTask(
            "updateClientPushConfig",
            UpdateClientConfigTask(
                appKey,
                phoneId,
                language,
                mqttPushId,
                "",
                pushConfig,
                zoneOffset,
                `silentList`,
                callBack
            ).setShowFailureMessage(false)
        ).start(2)
    }

    /**
     * 推送本地监听记录到远端
     */
    override fun setClientPushConfig() {
        // Called with no callback by the Firebase token listener in getPushPhoneId, so a newly
        // received token gets uploaded.
        setClientPushConfig(null);
    }

    /**
     * 推送消息静音设置
     */
    override fun updFamilyPushConfig(
        familyId: String,
        pushConfig: Int,
        callback: Callback<Boolean?>?,
        minutes: Int
    ) {
        // minutes reaches the task as silentPeriod and is sent as the last argument of
        // setFamilyMsgEnabled.
        TaskRunner.newTask("updateFamilyClientPushConfig",
            FamilyPushConfigTask(familyId, pushConfig, minutes, callback).setShowFailureMessage(false)
        ).start(2)
    }

    override fun setPushConfig(isEnabled: Boolean) {
        // This is a read-modify-write: a stored config keeps all its other fields and only its
        // status changes. With nothing stored, a new object carrying just the status is saved. For
        // example, setPushConfig(false) stores status 0, and isPushEnabled then returns false.
        var pushConfig = this.pushConfig
        if (pushConfig == null) {
            pushConfig = UniPushConfigInfo()
            pushConfig.setStatus(if (isEnabled) 1 else 0)
        } else {
            pushConfig.setStatus(if (isEnabled) 1 else 0)
        }
        savePushConfig(pushConfig)
    }

    /**
     * Registers the device with the server. Whatever registerPush returns is wrapped with
     * HttpErrors.success, and the callback hears each outcome before the base-class handling runs.
     */
    private class SetClientConfigTask(
        private val appKey: String?,
        private val phoneId: String?,
        private val lan: String?,
        private val mqttPushId: String?,
        private val tz: String?,
        private val zoneOffset: Int,
        private val callBack: Callback<Any>?
    ) : FailHandlingTask<Boolean?>() {
        override fun onFailure(httpResponse: HttpResponse<*>): Boolean {
            if (callBack != null) {
                // The callback receives the numeric code as a string, together with the response's
                // own message.
                callBack.onFail(httpResponse.code().toString(), httpResponse.msg())
            }
            // Whether the failure counts as handled is left to the base class.
            return super.onFailure(httpResponse)
        }

        override fun onSuccess(response: HttpResponse<Boolean?>) {
            if (callBack != null) {
                callBack.onSuccess(response.data())
            }
            super.onSuccess(response)
        }

        override fun onBackground(): HttpResponse<Boolean?> {
            return HttpErrors.success(
                getHelper().registerPush(
                    appKey,
                    phoneId,
                    lan,
                    mqttPushId,
                    getTimeFormat(),
                    tz,
                    zoneOffset,
                    ChildTypeResolver.DEFAULT
                )
            )
        }
    }

    /**
     * 更新当前用户推送配置，配置存到服务器
     */
    private class UpdateClientConfigTask(
        private val appKey: String?,
        private val phoneId: String?,
        private val language: String?,
        private val mqttPushId: String?,
        private val timeFormat: String?,
        private val pushConfig: Int,
        private val zoneOffset: Int,
        private val silentTimeArray: List<String?>,
        private val callBack: FailureInterceptor<Boolean?>?
    ) : FailHandlingTask<Boolean?>() {
        /**
         * Forwards the after-call step to the interceptor once the base class has done its own.
         */
        override fun onAfterCall() {
            super.onAfterCall()
            callBack?.onAfterCall()
        }

        override fun onFailure(httpResponse: HttpResponse<*>?): Boolean {
            if (callBack != null) {
                // Unlike the other tasks, this one hands the raw response to the interceptor
                // instead of splitting it into code and message.
                callBack.onFailure(httpResponse)
            }
            return super.onFailure(httpResponse)
        }

        override fun onSuccess(response: HttpResponse<Boolean?>) {
            // The base class runs before the interceptor here, which is the reverse of the order
            // in SetClientConfigTask.
            super.onSuccess(response)
            if (callBack != null) {
                callBack.onSuccess(response)
            }
        }

        override fun onBackground(): HttpResponse<Boolean?> {
            return HttpErrors.success(
                getHelper().updateClientPushConfig(
                    appKey,
                    phoneId,
                    language,
                    mqttPushId,
                    getTimeFormat(),
                    timeFormat,
                    pushConfig,
                    zoneOffset,
                    silentTimeArray,
                    ChildTypeResolver.DEFAULT
                )
            )
        }
    }

    /**
     * onBackground ignores what setFamilyMsgEnabled returns and reports success whenever that call
     * does not throw.
     */
    private class FamilyPushConfigTask(
        private val familyId: String?,
        private val status: Int,
        private val silentPeriod: Int,
        private val callback: Callback<Boolean?>?
    ) : FailHandlingTask<Boolean?>() {
        override fun onFailure(response: HttpResponse<*>): Boolean {
            // The message shown is looked up by response code through ErrorMessages, not taken
            // from the response body.
            val errorMsg = ErrorMessages.getMessage(response.code(), AppContextHolder.getAppContext())
            if (callback != null) {
                callback.onFail(response.code().toString(), errorMsg)
            }
            // Returns true directly without consulting the base class, which is unlike the
            // register and update tasks.
            return true
        }

        override fun onSuccess(response: HttpResponse<Boolean?>) {
            // super.onSuccess is not called, so only the callback sees the result.
            if (callback != null) {
                callback.onSuccess(response.data())
            }
        }

        override fun onBackground(): HttpResponse<Boolean?> {
            getHelper().setFamilyMsgEnabled(familyId, status, ChildTypeResolver.DEFAULT, silentPeriod)
            return HttpErrors.success(true)
        }
    }

    /**
     * Fetches the server's config for this app key and token and passes a UniPushConfigInfo to the
     * callback. The local enable flag in PreferenceStore is not touched by it.
     */
    private class ClientConfigFetchTask(
        private val appKey: String?,
        private val phoneId: String?,
        private val client: PushClient,
        private val callback: Callback<Any>?
    ) : FailHandlingTask<UniPushConfigInfo?>() {
        override fun onBackground(): HttpResponse<UniPushConfigInfo?> {
            val clientPushConfig = getHelper().getClientPushConfig(
                this.appKey,
                this.phoneId,
                ChildTypeResolver.DEFAULT
            )
            // Copies the server fields one by one into a fresh object. The MQTT id is the
            // exception: it comes from the local store via getMqttPushId rather than from the
            // response.
            val simpleConfig = UniPushConfigInfo()
            simpleConfig.setLanguage(clientPushConfig.getLanguage())
            simpleConfig.setTimeFormat(clientPushConfig.getTimeFormat())
            simpleConfig.setSound(clientPushConfig.getSound())
            simpleConfig.setStatus(clientPushConfig.getStatus())
            simpleConfig.setTimezoneOffset(clientPushConfig.getTimezoneOffset())
            simpleConfig.setReceiveTime(clientPushConfig.getReceiveTime())
            simpleConfig.setClientPushId(clientPushConfig.getClientPushId())
            simpleConfig.setMqttPushId(client.getMqttPushId(AppContextHolder.getAppContext()))
            simpleConfig.setAppKey(clientPushConfig.getAppKey())
            return HttpErrors.success(simpleConfig)
        }

        override fun onFailure(httpResponse: HttpResponse<*>): Boolean {
            if (callback != null) {
                callback.onFail(httpResponse.code().toString(), httpResponse.msg())
            }
            // Failure is reported to the callback as code and message and returned as handled
            // without calling the base class.
            return true
        }

        override fun onSuccess(response: HttpResponse<UniPushConfigInfo?>) {
            if (callback != null) {
                callback.onSuccess(response.data())
            }
        }
    }

    // message settings

    /** The phone's push id the message switches are kept under; empty until the push channel gave one. */
    fun getPushAccount(context: Context?): String = getPushPhoneId(AppContextHolder.getAppContext()).orEmpty()

    /** The do-not-disturb period ("22:00-07:00") of the phone's push config; taskName and tag name the call. */
    @Suppress("UNCHECKED_CAST")
    fun setPushPeriod(pushConfig: Int, silent: String, taskName: String, tag: String, callBack: FailureInterceptor<Boolean>?) =
        updateClientPushConfig(pushConfig, silent, null, null, callBack as FailureInterceptor<Boolean?>?)

    /** The phone's push config from the cloud (a UniPushConfigInfo); taskName and tag name the call. */
    @Suppress("UNCHECKED_CAST")
    fun requestConfig(taskName: String, tag: String, callBack: Callback<Any?>) =
        getClientPushConfig(null, null, callBack as Callback<Any>)

    /**
     * Changes only the locally stored flag; no server call is made.
     */
    fun setPushEnabled(isEnabled: Boolean) = setPushConfig(isEnabled)
}
