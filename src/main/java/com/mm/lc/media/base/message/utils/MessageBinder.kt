package com.mm.lc.media.base.message.utils

import android.text.TextUtils
import android.widget.TextView
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.media.base.message.R
import media.MediaChannel

/**
 * 消息列表项的标题：消息的标题，没有标题时为“未知报警”。
 */
object MessageBinder {

    /**
     * The title of the message on its row. A folded group (hasChildren) and the key taps are shown
     * the same way: what a title's keys are is not known from its callers, so it shows as plain text.
     */
    fun bindTitle(
        mediaChannel: MediaChannel?,
        messageInfo: UniAlarmMessageInfo,
        titleView: TextView,
        hasChildren: Boolean,
        onKeyClick: ((String) -> Unit)?
    ) {
        titleView.text = if (TextUtils.isEmpty(messageInfo.title)) {
            titleView.context.getString(R.string.message_msgtype_unknownalarm)
        } else {
            messageInfo.title
        }
    }
}
