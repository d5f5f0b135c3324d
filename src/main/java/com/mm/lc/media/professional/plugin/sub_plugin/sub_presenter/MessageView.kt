package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter

import androidx.fragment.app.DialogFragment
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.plugin.api.Type
import holder.RecordListHolder

/**
 * The professional page's message list as MessagePresenter drives it: the alarm message view's
 * calls, plus the list, loading, record query and tip calls this presenter makes.
 */
interface MessageView : AlarmMessageView {
    fun showLoading()

    fun hideLoading()

    fun showListLoading()

    fun showLoadError(errorCode: Int)

    fun showAlarmMessages(messages: List<UniAlarmMessageInfo>, isInit: Boolean)

    fun refreshMessageList(messages: List<UniAlarmMessageInfo>)

    /** The message to play when the list first loads, and whether it plays by itself. */
    fun autoPlayMessage(message: UniAlarmMessageInfo?, isAutoPlay: Boolean)

    fun selectMessage(message: UniAlarmMessageInfo?, isAutoPlay: Boolean)

    fun onMessageDeleted(position: Int)

    fun onMessageNotPlayable()

    fun setSkipped(skipped: Boolean)

    fun showExitPipTip()

    fun onPlaceholderDialogShown()

    /** The records found for the message (null when none); fromMessage tells a message play from a record play. */
    fun onRecordQueried(result: RecordListHolder<RecordInfo>?, message: UniAlarmMessageInfo, fromMessage: Boolean)

    fun onRecordQueryFailed(e: Exception, message: UniAlarmMessageInfo)

    fun onChannelNotSupported()

    fun onAlarmMsgNotSupported()

    fun showAlarmMessageTypes(typeList: List<Type>)

    fun showNoAlarmMessageTypes()

    /** noPermission is true when the account may not decrypt the device's records. */
    fun onEncryptPermissionChecked(noPermission: Boolean, message: UniAlarmMessageInfo)

    fun onMessageSwitchOpened(message: UniAlarmMessageInfo, dialog: DialogFragment)

    fun hideAiSearchBox()

    /** count pushes arrived for this channel since the list was last queried. */
    fun showNewMessageTip(count: Int, code: String)

    fun hideNewMessageTip()
}
