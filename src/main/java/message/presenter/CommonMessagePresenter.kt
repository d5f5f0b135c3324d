/*
 * Presenter for a message list page that serves one message type, chosen from the launch
 * arguments, and keeps its own copy of the loaded messages. initArguments picks the category and
 * type. finishRefresh and showEmptyView load messages for that category and replace the whole
 * list. removeMessage, showLoading3 and deleteMessages change read state or remove entries through
 * background calls. Each successful change is applied to the shared messages list, the view is
 * told to redraw, and EventBus events are posted when unread state changes. updateShowTimes marks
 * the first message of each day group in list order, so it runs on a list before the view receives
 * it.
 */
package message.presenter

import app.alarm2.AlarmMessageHelper
import app.alarm3.AlarmMessageModel
import app.http.FailureInterceptor
import app.message.api.MessageProvider
import app.message.view.MessageListPresenterView
import app.message.view.MessageListView
import android.os.Bundle
import com.android.biz.message.center.api.constant.MessageConstant
import com.lc.base.BasePresenter2
import com.lc.btl.lf.http.HttpErrors
import com.lc.btl.lf.thread.BaseTask as BackgroundTask
import com.lc.message.api.IMessageModel
import com.lc.message.bean.UniMessageInfo
import com.lc.stl.exception.BusinessException
import com.lc.stl.http.HttpResponse
import com.mm.android.messagemodule.R
import messaging.api.MessageApiImpl
import errors.ErrorMessages
import dateutil.DateUtils
import events.EditModeExitEvent
import task.TaskRunner
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * @Description 系统消息、活动消息、用户推送消息公共页
 */
class CommonMessagePresenter(
        view: MessageListPresenterView
) : BasePresenter2<MessageListPresenterView>(view), MessageListView {
    /**
     * The category is used for loading and msgType for read-state calls. Both default to system
     * and are only changed together, in initArguments.
     */
    private var category = IMessageModel.MessageCategory.System
    private var msgType = UniMessageInfo.MsgType.SystemMessage
    /**
     * Presenter-owned copy of the displayed messages. Every load clears and refills it, and read
     * and delete results are applied to it before the view redraws.
     */
    private val messages = mutableListOf<UniMessageInfo>()
    override fun initArguments(extras: Bundle) {
        super.initArguments(extras)
        // This local msgType shadows the field, so the branches assign the field through
        // this.msgType. A missing or unrecognised value falls to the empty else branch and keeps
        // the system defaults.
        val msgType: String? = extras.getString(MessageConstant.KEY_MESSAGE_TYPE)
        when (msgType) {
            UniMessageInfo.MsgType.SystemMessage.name -> {
                category = IMessageModel.MessageCategory.System
                this.msgType = UniMessageInfo.MsgType.SystemMessage
            }
            UniMessageInfo.MsgType.ActivityMessage.name -> {
                category = IMessageModel.MessageCategory.Activity
                this.msgType = UniMessageInfo.MsgType.ActivityMessage
            }
            UniMessageInfo.MsgType.UserPushMessage.name -> {
                category = IMessageModel.MessageCategory.USER
                this.msgType = UniMessageInfo.MsgType.UserPushMessage
            }
            else -> {
            }
        }
    }

    override fun showLoading3() {
        // Marks every message of the current type as read through a background task, passing a
        // one-element list that holds the type's name.
        val list = mutableListOf<String>().apply { add(msgType.name) }
        TaskRunner.execute("clearUnreadMessages", object : BackgroundTask<Boolean?>() {
            @Throws(BusinessException::class)
            public override fun onBackground(): HttpResponse<Boolean?> {
                val isSuc: Boolean = MessageApiImpl.getInstance().clearUnreadMessages(list, 15000)
                // A false result from the API becomes a failure response with code 9, which sends
                // control to onFailure and its toast.
                return if (isSuc) HttpErrors.success(true)
                else HttpErrors.fail(9, "serviceList is null !!!")
            }

            // onBeforeCall and onAfterCall bracket the request with the loading dialog, so the
            // dialog is dismissed after both success and failure.
            override fun onBeforeCall() {
                super.onBeforeCall()
                showLoading2()
            }

            public override fun onSuccess(result: HttpResponse<Boolean?>?) {
                super.onSuccess(result)
                getView().showToast(getActivity().getString(R.string.message_all_messages_marked_as_read))
                // Only the locally loaded messages are flagged as read here; the server call
                // covered the whole type.
                for (messageInfo in messages) {
                    messageInfo.isRead = 1
                }
                getView().notifyListView()
                // The type is unregistered from AlarmMessageHelper only after the local list has
                // been updated and redrawn.
                AlarmMessageHelper.unregisterType(msgType)
                EventBus.getDefault().post(EditModeExitEvent("event_message_clear"))
                // 通知消息中心未读状态变化
                EventBus.getDefault().post(EditModeExitEvent("event_message_pushcenter_unread_change"))

            }

            override fun onAfterCall() {
                super.onAfterCall()
                dismissLoading2()
            }

            public override fun onFailure(result: HttpResponse<*>?): Boolean {
                getView().showToast(getActivity().getString(R.string.message_mark_as_read_fail_toast))
                return super.onFailure(result)
            }
        })
    }

    override fun removeMessage(messageId: Long) {
        TaskRunner.execute("readMessage", object : BackgroundTask<Boolean?>() {
            @Throws(BusinessException::class)
            public override fun onBackground(): HttpResponse<Boolean?> {
                // Marks a single message read by id for the current type. The message stays in the
                // list, and only its isRead flag changes.
                val success = MessageApiImpl.getInstance().markMessageRead(messageId.toString(), msgType.name, 15000)
                return if (success) HttpErrors.success(true)
                else HttpErrors.fail(9, "serviceList is null !!!")
            }

            override fun onBeforeCall() {
                super.onBeforeCall()
                showLoading2()
            }

            public override fun onSuccess(result: HttpResponse<Boolean?>?) {
                super.onSuccess(result)

                // Every entry with the matching id is flagged, so duplicate entries are all
                // updated.
                for (message in messages) {
                    if (messageId == message.id) {
                        message.isRead = 1
                    }
                }
                getView().notifyListView()
                // Posts the unread-change event only if no unread message is left in the loaded
                // list.
                checkUnreadAndPost()
            }

            override fun onAfterCall() {
                super.onAfterCall()
                dismissLoading2()
            }

            public override fun onFailure(result: HttpResponse<*>?): Boolean {
                return super.onFailure(result)
            }
        })
    }

    override fun showEmptyView() {
        // Loads messages for the current category. On success it replaces the whole list with the
        // returned data instead of adding to it.
        AlarmMessageModel.getInstance().loadMoreMessages(category, object : FailureInterceptor<Any?>() {
            public override fun onAfterCall() {
                super.onAfterCall()
                // The pull-down indicator is finished with false after every outcome.
                getView().finishPullDownRefresh(false)
            }

            public override fun onSuccess(result: HttpResponse<Any?>?) {
                super.onSuccess(result)
                // A null payload is sent into onFailure with code 9, which shows the error message
                // mapped to that code.
                if (result?.data() == null) {
                    val exception = HttpErrors.fail<Any?>(9, "")
                    onFailure(exception)
                } else {
                    // Show times are computed on the returned list before it is copied into
                    // messages, so the copied entries already carry their header flags.
                    updateShowTimes(result?.data() as MutableList<UniMessageInfo>)
                    messages.clear()
                    messages.addAll(result?.data() as MutableList<UniMessageInfo>)
                    getView().appendList(messages)
                }
            }

            public override fun onFailure(result: HttpResponse<*>): Boolean {
                // Code 4003 shows the no-more-messages toast, and any other code shows the text
                // ErrorMessages maps it to. This handler returns true without calling super,
                // unlike the other failure handlers.
                if (result.code() != 4003) {
                    getView().showToast(ErrorMessages.getErrorMessage(result.code()))
                } else {
                    getView().showToast(R.string.message_message_nomoremsg)
                }
                return true
            }
        })
    }

    override fun deleteMessages(msgIds: MutableList<Long>, refreshing: Boolean) {
        MessageProvider.get().deleteMessagesByIds(msgIds, object : FailureInterceptor<Boolean>() {
                public override fun onAfterCall() {
                    super.onAfterCall()
                    dismissLoading2()
                }

                public override fun onFailure(result: HttpResponse<*>?): Boolean {
                    getView().showToast(getActivity().getString(R.string.device_setting_delete_failed))
                    return super.onFailure(result)
                }

            public override fun onSuccess(result: HttpResponse<Boolean>?) {
                super.onSuccess(result)
                getView().showToast(getActivity().getString(R.string.common_delete_success))
                // Iterator removal lets entries be dropped during the scan. Any removed entry with
                // isRead 0 sets deleteUnreadMsg. For example, deleting ids 3 and 5 when 5 is
                // unread removes both and sets the flag.
                val iterator = messages.iterator()
                var deleteUnreadMsg = false
                while (iterator.hasNext()) {
                    val messageInfo = iterator.next()
                    if (msgIds.contains(messageInfo.id)) {
                        if (messageInfo.isRead == 0) {
                            deleteUnreadMsg = true
                        }
                        iterator.remove()
                    }
                }
                // Show times are recomputed because deleting the first message of a day would
                // otherwise leave that day's remaining messages with no header shown.
                updateShowTimes(messages)
                getView().notifyListView(messages)
                // An empty list switches the view to the empty state and hides loading. Otherwise
                // the refreshing flag decides whether the loading view is shown.
                if (messages.isEmpty()) {
                    getView().showEmptyState()
                    getView().hideLoading()
                } else if (refreshing) {
                    getView().showLoadingView()
                }
                //删除的正好是未读消息
                if (deleteUnreadMsg) {
                    checkUnreadAndPost()
                }
            }

            override fun onBeforeCall() {
                super.onBeforeCall()
                this@CommonMessagePresenter.showLoading2()
            }
        })
    }



    private fun checkUnreadAndPost() {
        // none is true for an empty list, so deleting every message also posts the event.
        if (messages.none { it.isRead == 0 }) {
            // 已无未读消息时通知未读状态变化
            EventBus.getDefault().post(EditModeExitEvent("event_message_user_unread_change"))

        }
    }

    override fun finishRefresh(isRefresh: Boolean) {
        // isRefresh is passed to the callback, which uses it to decide whether to show the loading
        // dialog.
        AlarmMessageModel.getInstance().refreshMessages(category, RefreshCallback(isRefresh))
    }

    /**
     * Callback for a full reload. It skips the loading dialog when isRefresh is true, and it
     * always finishes the pull-down indicator with true.
     */
    private inner class RefreshCallback(private val isRefresh: Boolean) : FailureInterceptor<Any?>() {
        public override fun onAfterCall() {
            super.onAfterCall()
            if (!isRefresh) {
                dismissLoading2()
            }
            getView().finishPullDownRefresh(true)
        }

        override fun onBeforeCall() {
            super.onBeforeCall()
            if (!isRefresh) {
                showLoading2()
            }
        }

        public override fun onSuccess(result: HttpResponse<Any?>?) {
            super.onSuccess(result)
            // A null payload is sent into onFailure with code 9, which clears the list and shows
            // the error view.
            if (result?.data() == null) {
                val exception = HttpErrors.fail<Any?>(9, "")
                onFailure(exception)
            } else {
                // An empty result clears messages and hides loading instead of showing an error. A
                // non-empty result replaces the list, with show times computed first.
                if (result?.data() == null || (result?.data() as MutableList<UniMessageInfo>?)!!.isEmpty()) {
                    messages.clear()
                    getView().notifyListView(messages)
                    getView().hideLoading()
                } else {
                    updateShowTimes(result?.data() as MutableList<UniMessageInfo>)
                    messages.clear()
                    messages.addAll(result?.data() as MutableList<UniMessageInfo>)
                    getView().appendList(messages)
                }
            }
        }

        public override fun onFailure(result: HttpResponse<*>?): Boolean {
            // Any failure empties the list. Code 4003 then only hides loading, while other codes
            // or a null response show the error view.
            messages.clear()
            getView().notifyListView(messages)
            if (result != null) {
                if (result.code() == 4003) {
                    getView().hideLoading()
                } else {
                    getView().showErrorView()
                }
            } else {
                getView().showErrorView()
            }
            return super.onFailure(result)
        }

    }

    /**
     * Sets each message's display time and whether its header is shown. Timestamps are in seconds
     * and are multiplied by 1000 to get milliseconds. Messages from today each show HH:mm:ss.
     * Messages from yesterday share one label, and older messages share one yyyy-MM-dd label per
     * day. For yesterday and older, only the first entry in list order with a given label shows
     * it; for example, three messages from the same earlier day get true, false and false.
     */
    private fun updateShowTimes(list: MutableList<UniMessageInfo>) {
        val hashMap = HashMap<String, Boolean>()
        val currentTime = Calendar.getInstance()
        // The current time and each message's time are printed to standard output on every call.
        val currentString = ("currentTime: " + currentTime[Calendar.YEAR] + "-" + (currentTime[Calendar.MONTH] + 1) + "-" + currentTime[Calendar.DAY_OF_MONTH] + " " +
                currentTime[Calendar.HOUR_OF_DAY] + ":" + currentTime[Calendar.MINUTE] + ":" + currentTime[Calendar.SECOND])
        println(currentString)
        for (messageInfo in list) {
            val messageTime = Calendar.getInstance()
            messageTime.time = Date(messageInfo.timestamp * 1000)
            val messageTimeString = ("messageTime: " + messageTime[Calendar.YEAR] + "-" + (messageTime[Calendar.MONTH] + 1) + "-" + messageTime[Calendar.DAY_OF_MONTH] + "-" +
                    messageTime[Calendar.HOUR_OF_DAY] + "-" + messageTime[Calendar.MINUTE] + "-" + messageTime[Calendar.SECOND])
            println(messageTimeString)
            if (isToday(messageTime)) {
                messageInfo.showTime = DateUtils.formatTime(messageInfo.timestamp * 1000, "HH:mm:ss")
                messageInfo.setNeedShowTime(true)
            } else if (isYesterday(messageTime)) {
                val context = getActivity()
                messageInfo.showTime = context?.getString(R.string.common_yesterday) ?: "Yesterday"
                if (hashMap[messageInfo.showTime] == null) {
                    hashMap[messageInfo.showTime] = true
                    messageInfo.setNeedShowTime(true)
                } else {
                    messageInfo.setNeedShowTime(false)
                }
            } else {
                messageInfo.showTime = DateUtils.formatTime(messageInfo.timestamp * 1000, "yyyy-MM-dd")
                if (hashMap[messageInfo.showTime] == null) {
                    hashMap[messageInfo.showTime] = true
                    messageInfo.setNeedShowTime(true)
                } else {
                    messageInfo.setNeedShowTime(false)
                }
            }
        }
    }

    /**
     * Compares year, month and day of month in the default time zone and ignores the time of day.
     */
    private fun isToday(time: Calendar): Boolean {
        val currentTime = Calendar.getInstance()
        return (currentTime[Calendar.YEAR] == time[Calendar.YEAR] && currentTime[Calendar.MONTH] == time[Calendar.MONTH]
                && currentTime[Calendar.DAY_OF_MONTH] == time[Calendar.DAY_OF_MONTH])
    }

    private fun isYesterday(time: Calendar): Boolean {
        val currentTime = Calendar.getInstance()
        // Calendar.add rolls over month and year, so on the first day of a month this lands on the
        // last day of the previous month.
        currentTime.add(Calendar.DAY_OF_MONTH, -1)
        return (currentTime[Calendar.YEAR] == time[Calendar.YEAR] && currentTime[Calendar.MONTH] == time[Calendar.MONTH]
                && currentTime[Calendar.DAY_OF_MONTH] == time[Calendar.DAY_OF_MONTH])
    }
}
