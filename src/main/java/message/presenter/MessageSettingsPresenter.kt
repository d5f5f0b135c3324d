/*
 * Drives the message notification settings screen. It loads and updates user switches through the
 * message service on background tasks, saves the do-not-disturb period through the push helper,
 * and pulls the push config to sync the receive time and the personal switch. Results go back
 * through the view's onUserSwitchLoaded, onSwitchUpdated and onReceiveTimeSet. Requests use the
 * push account from PushManager and the push id stored under MQTT_PUSH_ID. An empty push account
 * skips the switch request and yields an empty GetUserSwitchResponse.
 */
package message.presenter

import android.annotation.SuppressLint
import android.text.TextUtils
import app.alarm3.ApiService
import app.host.UserSession
import app.http.MessageFailureInterceptor
import app.message.view.UserSwitchPresenterView
import app.message.view.UserSwitchView
import com.lc.base.BasePresenter2
import com.lc.btl.lf.http.HttpErrors
import com.lc.btl.lf.thread.ThreadCallback
import com.lc.lib.dispatch.callback.Callback
import com.lc.message.bean.UserSwitchType
import com.lc.message.model.response.GetUserSwitchResponse
import com.lc.push.bean.UniPushConfigInfo
import com.lc.stl.http.HttpResponse
import com.mm.android.messagemodule.R
import storage.LocalCache
import storage.PreferenceStore
import task.TaskRunner
import push.PushManager

/**
 * 消息相关设置Presentor
 */
@SuppressLint("HandlerLeak")
class MessageSettingsPresenter(view: UserSwitchPresenterView) :
        BasePresenter2<UserSwitchPresenterView>(view), UserSwitchView {
    /**
     * Read once from the view at construction, and exposed to Java through a getter named
     * getViewContext.
     */
    @get:JvmName("getViewContext")
    val context = getView().getContext()
    /**
     * Suffix appended to the user id to form one of the two preference keys for the DND period. It
     * is assigned in the init block at the end.
     */
    val msgNotifyTimeKey: String

    override fun refreshSwitches() {
        // With no push account, no request is made and the view gets an empty response to render
        // defaults.
        if (PushManager.helper().getPushAccount(context).isNotEmpty()) {
            TaskRunner.run("", object : ThreadCallback<GetUserSwitchResponse?>() {
                // On a failed load the view still receives an empty response before the base
                // handling runs.
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    getView().onUserSwitchLoaded(GetUserSwitchResponse())
                    return super.onFailure(result)
                }

                override fun onBackground(): HttpResponse<GetUserSwitchResponse?> {
                    return HttpErrors.success(
                        ApiService.getMessageService().getUserSwitch(
                            PushManager.helper().getPushAccount(context),
                            LocalCache.getString("MQTT_PUSH_ID")
                        )
                    )
                }

                override fun onSuccess(result: HttpResponse<GetUserSwitchResponse?>?) {
                    super.onSuccess(result)
                    // A missing body is turned into an error with code 9 and routed through
                    // onFailure above, so the view again gets an empty response.
                    if (result?.data() == null) {
                        onFailure(HttpErrors.error<Any>(9, ""))
                        return
                    }
                    getView().onUserSwitchLoaded(result.data()!!)
                }
            })
        } else {
            getView().onUserSwitchLoaded(GetUserSwitchResponse())
        }
    }

    override fun updateSwitch(switchType: UserSwitchType, enable: Boolean) {
        TaskRunner.run("", object : ThreadCallback<Boolean?>() {
            override fun onBackground(): HttpResponse<Boolean?> {
                return HttpErrors.success(
                    ApiService.getMessageService().updateUserSwitch(
                        PushManager.helper().getPushAccount(context),
                        LocalCache.getString("MQTT_PUSH_ID"),
                        switchType,
                        if (enable) 1 else 0
                    )
                )
            }

            override fun onSuccess(result: HttpResponse<Boolean?>?) {
                super.onSuccess(result)
                // A null result becomes error code 9, which leads to the failure toast below.
                if (result?.data() == null) {
                    onFailure(HttpErrors.error<Any>(9, ""))
                    return
                }
                // The view is changed only after the server accepts the update, and it gets the
                // requested state.
                getView().onSwitchUpdated(switchType, enable)
            }

            override fun onBeforeCall() {
                super.onBeforeCall()
                showLoading2()
            }

            override fun onAfterCall() {
                super.onAfterCall()
                dismissLoading2()
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                // The toast wording depends on whether the user was turning the switch on or off.
                getView().showToast(if (enable) R.string.common_swicth_enable_fail_toast else R.string.common_swicth_disable_fail_toast)
                return super.onFailure(result)
            }
        })
    }

    override fun setDndTime(beginTime: String, endTime: String) {
        getView().showLoading()
        // For example, "22:00" and "07:00" become "22:00-07:00", and this string is both sent and
        // stored.
        val nodeNote = "$beginTime-$endTime"
        PushManager.helper().setPushPeriod(
            1, nodeNote, "setPushMessagePeriod", "MessageSettingsPresenter",
            object : MessageFailureInterceptor<Boolean>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    // If the captured context is null, the callback returns false without touching
                    // the view.
                    if (context == null) {
                        return false
                    }
                    getView().dismissLoading()
                    getView().showToast(R.string.device_manager_save_failed)
                    return super.onFailure(result)
                }

                override fun onSuccess(result: HttpResponse<Boolean?>?) {
                    super.onSuccess(result)
                    if (context == null) {
                        return
                    }
                    getView().dismissLoading()
                    // The same period is saved under two keys, userId + "msgNotifyTime" and
                    // "msg_push_time" + userId. showSwitchError rewrites only the second key.
                    PreferenceStore.get().putString(UserSession.getInstance().userId.toString() + msgNotifyTimeKey, nodeNote)
                    val accountId = UserSession.getInstance().userId
                    PreferenceStore.get().putString("msg_push_time" + accountId, nodeNote)
                    getView().onReceiveTimeSet(nodeNote)
                }
            })
    }

    override fun showSwitchError() {
        // With no push account the personal switch is shown off at once, but the config request
        // still runs.
        if (PushManager.helper().getPushAccount(context).isEmpty()) {
            getView().onSwitchUpdated(UserSwitchType.personalSwitch, false)
        }
        getView().showLoading()
        PushManager.helper().requestConfig("getMsgNotifyConfig", "MessageSettingsPresenter", object : Callback<Any?> {
            override fun onSuccess(result: Any?) {
                getView().dismissLoading()
                if (result != null && result is UniPushConfigInfo) {
                    val info = result
                    // An empty receiveTime list counts as no data. Loading is already dismissed,
                    // and nothing else changes.
                    if (info.receiveTime.isEmpty()) { // 返回的是空数据
                        return
                    }
                    // Only the first receive period in the list is used.
                    val nodeStr = info.receiveTime[0]
                    val status = info.status
                    val accountId = UserSession.getInstance().userId
                    PreferenceStore.get().putString("msg_push_time" + accountId, nodeStr)
                    getView().onReceiveTimeSet(nodeStr!!)
                    getView().showSwitchLoading()
                    // A status of 1 enables push. Any other value disables it.
                    PushManager.helper().setPushEnabled(status == 1)
                    // Without a push account the view gets an empty switch response instead of the
                    // personal switch state.
                    if (PushManager.helper().getPushAccount(context).isEmpty()) {
                        getView().onUserSwitchLoaded(
                            GetUserSwitchResponse()
                        )
                        return
                    }
                    if (status == 1) {// 打开
                        getView().onSwitchUpdated(UserSwitchType.personalSwitch, true)
                    } else {// 关闭
                        getView().onSwitchUpdated(UserSwitchType.personalSwitch, false)
                    }
                }
            }

            override fun onFail(code: String?, message: String?) {
                getView().dismissLoading()
                // Failure code "23029" is passed over without a toast. Any other code shows the
                // config-failed message.
                if (!TextUtils.equals("23029", code)) {
                    getView().showToast(context!!.getString(R.string.common_msg_get_cfg_failed))
                }
            }
        })
    }

    /**
     * Runs after the property initializers above, and gives msgNotifyTimeKey its value before any
     * method can use it.
     */
    init {
        msgNotifyTimeKey = "msgNotifyTime"
    }
}
