/*
 * Declares the operations the professional page's message list expects from its presenter: loading
 * messages (initial, latest, all-day, and more after a given message), marking as read, playing a
 * message or its record, deleting one or many, filtering, type, permission and upgrade queries,
 * and push handling. The presenter is bound to a MessageView through CoroutinePresenter, and
 * results come back through that view.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter

import androidx.fragment.app.DialogFragment
import app.media.DeviceChannel
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.base_presenter.CoroutinePresenter
import com.mm.lc.media.professional.plugin.sub_plugin.PlayMessagePlugin
import com.mm.lc.media.recordbase.ui.dialog.CommonData

/**
 * What the professional page's message list asks of its presenter; the work runs through
 * CoroutinePresenter's async.
 */
interface MessagePresenterContract : CoroutinePresenter<MessageView> {
    fun queryMessages(isSupportFilter: Boolean, mediaChannel: DeviceChannel?, isInint: Boolean)

    fun queryLatestMessages(isInit: Boolean)

    fun queryAllDayMessages(isInit: Boolean)

    fun queryMoreMessages(lastMessage: UniAlarmMessageInfo?)

    fun queryLatestChannelMessage(messages: List<UniAlarmMessageInfo>)

    fun markAsRead(messages: List<UniAlarmMessageInfo>, position: Int)

    fun playMessage(messageInfo: UniAlarmMessageInfo, mediaChannel: DeviceChannel?)

    fun playRecord(messageInfo: UniAlarmMessageInfo, mediaChannel: DeviceChannel?)

    fun deleteMessage(message: UniAlarmMessageInfo, position: Int)

    fun deleteMessages(alarmMessages: List<UniAlarmMessageInfo>)

    fun queryAlarmMessageTypes(productId: String, deviceId: String, channelId: String, multiView: Int)

    fun checkEncryptPermission(messageInfo: UniAlarmMessageInfo)

    fun queryVasUpgradeInfo(mediaChannel: DeviceChannel?)

    fun openMessageSwitch(messageInfo: UniAlarmMessageInfo, dialog: DialogFragment)

    /**
     * Filtering takes both the full option lists and the chosen subsets, once for the first list
     * and once for channel names.
     */
    fun filterMessages(
        list: ArrayList<CommonData<*>>, selectList: ArrayList<CommonData<*>>,
        channelNameList: List<CommonData<*>>, selectedChannelNameList: List<CommonData<*>>
    )

    fun setPlayMessage(playSource: String, playMessage: UniAlarmMessageInfo?, isAutoPlay: Boolean)

    fun handlePushMessage(pushContent: String, listener: PlayMessagePlugin.MessageEventListener?, code: String)
}
