/*
 * One shared manager: instance, config, holder, client and getInstance give the same object, as do
 * getManager, getTokenService and getClient. start runs its setup once per process, installing the
 * push callback that parses each message, dispatches it and shows it with its image when it has an
 * alert, and storing the current token. Token reads ask Firebase's token task without waiting, so
 * they return "" until that task has already succeeded. Cloud calls run on TaskRunner and post
 * their outcome to the main looper, and the client push config is kept as JSON in preferences.
 */
package push

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationManagerCompat
import com.lc.lib.dispatch.callback.Callback
import com.lc.stl.exception.BusinessException
import messaging.api.PushApi
import task.TaskRunner
import appcontext.AppContextHolder
import com.google.firebase.messaging.FirebaseMessaging
import storage.PreferenceStore
import storage.JsonUtils
import com.lc.push.bean.UniPushConfigInfo
import Fk.LocalConfig
import callback.Callbacks
import com.mm.android.messagemodule.push.handler.iml.MessageDispatchHandler
import com.mm.android.messagemodule.push.handler.iml.PushImageHandler
import push.parse.PushMessageParser

/**
 * 推送管理：推送通道（Firebase）的启动、登录后的令牌、通知开关。
 * The push channel itself is an outside service (see the Firebase stand-in); no connection is made.
 */
class PushManager private constructor() {

    /**
     * Set by the first start, so later start or onUserLogin calls skip the setup.
     */
    @Volatile
    private var started = false

    /** 推送是否可用：系统通知开关 */
    val isPushEnabled: Boolean
        get() = NotificationManagerCompat.from(AppContextHolder.getContext()).areNotificationsEnabled()

    fun getManager(): PushManager = this

    /** 推送令牌服务（本机令牌的取得和登记） */
    fun getTokenService(): PushManager = this

    fun getToken(context: Context?): String = getPushToken(context)

    /** 本机的推送 id（推送通道的令牌），消息开关按它设置 */
    fun getPushId(context: Context?): String = getPushToken(context)

    /** 登录后登记本机令牌；推送通道是替身，令牌记为已登记的那个 */
    fun uploadToken() {
        // Stores the token as read right now, which is "" if Firebase has not yet produced one.
        PreferenceStore.getInstance().putString(KEY_PUSH_TOKEN, getPushToken(AppContextHolder.getContext()))
    }

    /** 启动推送通道，取得本机令牌 */
    fun start() {
        if (!started) {
            started = true
            // 推送通道收到的每条推送：解析后按类型分发给各自的处理器；带通知内容的推送显示在通知栏（有大图时带图）
            Callbacks.setCallback { _, messageJSON ->
                val message = PushMessageParser().parse(messageJSON, null)
                MessageDispatchHandler(message).doHandler()
                if (message.getAlert() != null) {
                    PushImageHandler(message).doHandler()
                }
            }
            PreferenceStore.getInstance().putString(KEY_PUSH_TOKEN, getPushToken(AppContextHolder.getContext()))
        }
    }

    /** 登录成功后启动推送 */
    fun onUserLogin() {
        start()
    }

    fun getPushToken(context: Context?): String {
        // The task is not awaited: while it runs or after it fails isSuccessful is false and "" is
        // returned; a successful null result also becomes "".
        val task = FirebaseMessaging.getInstance().token
        return if (task.isSuccessful) task.result ?: "" else ""
    }

    /** 通知开关变化后记下当前状态 */
    fun syncPushConfig() {
        // Stores the system notification permission state as read now, not any cloud setting.
        PreferenceStore.getInstance().putBoolean(KEY_PUSH_ENABLED, isPushEnabled)
    }

    /**
     * Turns the family's do-not-disturb scene on (status 1) or off (0): the family's message switch
     * is set on the cloud off the main thread; the callback hears the outcome on the main thread.
     */
    fun switchSceneStatus(familyId: String, status: Int, callback: Callback<Boolean>, offlineMinute: Int) {
        // Bound to the main looper, so the callback runs on the main thread whichever thread
        // called.
        val main = Handler(Looper.getMainLooper())
        TaskRunner.execute {
            try {
                PushApi().setFamilyMsgEnabled(familyId, status, TIMEOUT, offlineMinute)
                // onSuccess always gets true once the cloud call returns without throwing.
                main.post { callback.onSuccess(true) }
            } catch (e: BusinessException) {
                // A null exception message is passed on as "".
                main.post { callback.onFail(e.errorCode.toString(), e.message ?: "") }
            }
        }
    }

    /** 推送客户端：本机推送配置的查询与保存 */
    fun getClient(): PushManager = this

    /** 本机推送配置（云端的开关状态，1 为开启），由 getPushConfig 取得后保存 */
    fun isDisturbOff(): Boolean {
        // Missing or empty stored JSON yields false; a stored config counts only when its status
        // is exactly 1.
        val json = PreferenceStore.getInstance().getString(KEY_PUSH_CONFIG, "")
        val config = if (json.isNullOrEmpty()) null else JsonUtils.fromJson(json, UniPushConfigInfo::class.java)
        return config != null && config.status == 1
    }

    /** 保存本机推送配置 */
    fun setPushConfig(config: UniPushConfigInfo?) {
        // A null config leaves the stored one in place.
        if (config != null) {
            PreferenceStore.getInstance().putString(KEY_PUSH_CONFIG, JsonUtils.toJson(config))
        }
    }

    /** 向云端查询本机（推送令牌）的推送配置；回调在主线程收到 UniPushConfigInfo 或错误 */
    fun getPushConfig(taskName: String, tag: String, callback: Callback<Any>) {
        val main = Handler(Looper.getMainLooper())
        // Read on the calling thread before the background call, so "" is sent if Firebase is not
        // ready yet.
        val token = getPushToken(AppContextHolder.getContext())
        TaskRunner.execute {
            try {
                val config = PushApi().getClientPushConfig(LocalConfig.getProvider().getRegion(), token, TIMEOUT)
                // onSuccess receives the API's result as it is, typed as Any.
                main.post { callback.onSuccess(config) }
            } catch (e: BusinessException) {
                main.post { callback.onFail(e.errorCode.toString(), e.message ?: "") }
            }
        }
    }

    companion object {
        private const val KEY_PUSH_CONFIG = "sp_push_config_data_key"
        /**
         * Passed unchanged as the timeout of every PushApi call here.
         */
        private const val TIMEOUT = 15000
        private const val KEY_PUSH_TOKEN = "push_token"
        private const val KEY_PUSH_ENABLED = "push_enabled"

        @JvmField
        val instance = PushManager()

        @JvmField
        val config = instance

        @JvmField
        val holder = instance

        @JvmField
        val client = instance

        @JvmStatic
        fun getInstance(): PushManager = instance

        /**
         * Built on the first helper() call and then shared; it is a separate object from the
         * PushManager instance.
         */
        private val pushClient by lazy { app.message.provider.PushClient() }

        /** The phone's push client: its push id, push config and do-not-disturb period. */
        @JvmStatic
        fun helper(): app.message.provider.PushClient = pushClient
    }
}
