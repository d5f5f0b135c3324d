/*
 * Applies each alarm message query result to the plugin. The new list goes to the view model
 * filter and to both the vertical and landscape views, and the alarm helper's media channel is
 * announced. Then either the helper's current message is selected, reported, scrolled to and
 * marked read, or, when there is none, the first message is shown paused. All state is read
 * through MessageBusinessPlugin static accessors on the plugin.
 */
package com.mm.lc.media.message.plugin

import com.lc.message.bean.UniMessageInfo
import com.mm.lc.media.base.message.utils.MessageReportUtils
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.message.vm.MediaMessageViewModel
import ext.orDefault
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

/**
 * 报警消息收集器
 *
 * @param autoPlay 是否自动播放
 */
class AlarmMessageCollector(
    private val plugin: MessageBusinessPlugin,
    private val autoPlay: Boolean
) : FlowCollector<MediaMessageViewModel.MsgQueryResult> {

    override suspend fun emit(value: MediaMessageViewModel.MsgQueryResult) {
        // The emptiness flag is read before the lists are replaced, so it reflects the vertical
        // list as it stood before this result. Later it decides whether to scroll to the played
        // item.
        plugin.getVertical()?.isMessageListEmpty().orDefault().let { hasOldData ->
            MessageBusinessPlugin.getViewModel(plugin).setFilteredMessages(value.msgList)
            plugin.getVertical()?.setMessageList(value.msgList)
            plugin.getLand()?.setMessages(value.msgList)

            // The channel is passed here even when null, but only a non-null channel triggers the
            // change notice below.
            MessageBusinessPlugin.onMessagesLoaded(plugin, MessageBusinessPlugin.getAlarmHelper(plugin).mediaChannel, value.msgList)

            val channel = MessageBusinessPlugin.getAlarmHelper(plugin).mediaChannel
            if (channel != null) {
                MessageBusinessPlugin.onMediaChannelChanged(plugin, channel)
            }

            AppLogger.playLogger.info("auto-play: select list item for message id ${MessageBusinessPlugin.getAlarmHelper(plugin).currentMessage?.id}")

            val currentMessage = MessageBusinessPlugin.getAlarmHelper(plugin).currentMessage
            if (currentMessage != null) {
                val messageId = currentMessage.id
                // Both orientations receive the play id, while scrolling to it happens only when
                // autoPlay is on.
                plugin.getLand()?.playMsgId = messageId
                plugin.getVertical()?.setPlayMsgId(messageId)
                if (autoPlay) {
                    MessageBusinessPlugin.getAlarmHelper(plugin).verticalBusHolder?.scrollToPlayMessage(messageId)
                }

                // The child list and page open only when autoPlay is on, folding is enabled, the
                // screen is portrait and isEnabled is false. The message must also be found in
                // this result, and children are shown only when it has any.
                if (autoPlay && MessageBusinessPlugin.getViewModel(plugin).isFoldEnabled()) {
                    val screenHelper = MessageBusinessPlugin.getAlarmHelper(plugin).screenHelper
                    if (screenHelper != null && !screenHelper.isLandscape() && !MessageBusinessPlugin.isEnabled(plugin)) {
                        val current = MessageUtils.findAlarmById(value.msgList, messageId)
                        if (current != null) {
                            if (!current.childMessages.isNullOrEmpty()) {
                                MessageBusinessPlugin.getAlarmHelper(plugin).verticalBusHolder?.childListView?.showChildMessages(current, messageId)
                            }
                            MessageBusinessPlugin.setPageVisible(plugin, true)
                        }
                    }
                }

                // The read flag is true only when readType is Readed.
                MessageReportUtils.report(
                    MessageBusinessPlugin.getAlarmHelper(plugin).currentMessage!!,
                    MessageBusinessPlugin.getAlarmHelper(plugin).mediaChannel,
                    MessageBusinessPlugin.getAlarmHelper(plugin).currentMessage?.readType == UniMessageInfo.ReadType.Readed,
                    MessageBusinessPlugin.getCurrentTab(plugin), MessageBusinessPlugin.getAlarmHelper(plugin).pendingRestart
                )

                // List.indexOf gives -1 if the view model list lacks the message. For example, the
                // third item yields 2, which is passed to the scroll calls and to
                // markMessageReadAt.
                val index = MessageBusinessPlugin.getViewModel(plugin).getMessageList().indexOf(MessageBusinessPlugin.getAlarmHelper(plugin).currentMessage!!)
                if (hasOldData) {
                    plugin.getVertical()?.setPlayIndex(index)
                    plugin.getVertical()?.scrollToPosition(index)
                    plugin.getLand()?.scrollToPosition(index)
                }
                MessageBusinessPlugin.getViewModel(plugin).markMessageReadAt(listOf(MessageBusinessPlugin.getAlarmHelper(plugin).currentMessage!!), index)
            } else {
                // With no current message, nothing happens while loading or when the list is
                // empty. Otherwise the first message is shown paused at index 0, tagged
                // dormant_device_play_first when isNotDormant is false.
                if (!MessageBusinessPlugin.isLoading(plugin)) {
                    if (value.msgList.isNotEmpty()){
                        val reason = if (!MessageBusinessPlugin.getViewModel(plugin).isNotDormant()) "dormant_device_play_first" else ""
                        AppLogger.playLogger.info("show paused message $reason")
                        MessageBusinessPlugin.updateAlarmInfo(plugin, value.msgList.first(), 0, reason)
                    }
                }
            }
        }
    }
}
