package com.mm.lc.media.message.helper

import app.channel.cache.ChannelCache
import app.media.MediaChannel
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import messagestate.MessageCover
import messagestate.MessageType

/**
 * The message player page's shared state, one per message page (the page's Koin scope hands the
 * same helper to its plugins, view holders and view model): the channel whose messages are shown,
 * the message and record being played, and the page's orientation helper.
 */
class MessagePlayHelper {

    var mediaChannel: MediaChannel? = null
        private set

    var currentMessage: UniAlarmMessageInfo? = null
        private set

    /** The record the page was opened with, or the one found for the current message. */
    var currentRecord: RecordInfo? = null
        private set

    /** The records of the current message, which the title's share button hands on. */
    var recordList: List<RecordInfo>? = null
        private set

    /** The current channel's message configuration. */
    val playerConfig = MessageType()

    /** The message cover's starting state. */
    val controlConfig = MessageCover()

    var screenHelper: FragmentOrientationHelper? = null

    /** Set when a playback was stopped by a list or calendar action and should start again. */
    var pendingRestart = false
        private set

    /** The channel of the given uuid from the channel cache; null when it is not cached. */
    fun findChannel(channelUuid: String): MediaChannel? = ChannelCache.getChannel(channelUuid)

    fun setMediaChannel(channel: MediaChannel?) {
        mediaChannel = channel
    }

    fun setMessageInfo(messageInfo: UniAlarmMessageInfo?) {
        currentMessage = messageInfo
    }

    fun setPlayRecord(record: RecordInfo?) {
        currentRecord = record
        recordList = record?.let { listOf(it) }
    }

    fun setPendingRestart(pending: Boolean) {
        pendingRestart = pending
    }

    /** The current message is a HUD picture message (its skip URL opens "alarm/hudImage"). */
    fun isHudImageMessage(): Boolean = currentMessage?.skipUrl?.contains("alarm/hudImage") == true

    /** A message flagged "noDetail" has no record or detail page to open. */
    fun isNoDetailMessage(messageInfo: UniAlarmMessageInfo): Boolean =
        MessageBusUtils.hasMsgFlag(messageInfo.msgFlag, "noDetail")
}
