/*
 * Sets this account's personal alarm message switch through the message service, sending the
 * device's push account and the stored MQTT push id, with 1 for on and 0 for off; the service's
 * result is returned as the answer.
 */
package app.host

import app.alarm3.ApiService
import appcontext.AppContextHolder
import com.lc.message.bean.UserSwitchType
import push.PushManager
import storage.LocalCache

/**
 * 账号的报警消息推送开关：消息设置页的个人消息开关（personalSwitch），按本机的推送账号设置
 */
class MessageSwitchApi private constructor() {

    /** 同步打开或关闭，在后台线程调用；服务端未应答时抛出 BusinessException */
    fun setAlarmMessageSwitchSync(on: Boolean): Boolean =
        ApiService.getMessageService().updateUserSwitch(
            PushManager.helper().getPushAccount(AppContextHolder.getAppContext()),
            LocalCache.getString("MQTT_PUSH_ID"),
            UserSwitchType.personalSwitch,
            if (on) 1 else 0
        )

    companion object {
        // One shared instance, reached only through getInstance().
        private val instance = MessageSwitchApi()

        @JvmStatic
        fun getInstance(): MessageSwitchApi = instance
    }
}
