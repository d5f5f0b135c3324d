/*
 * Gives an alarm message's title, or the unknown-alarm string when the message or its title is
 * null or empty.
 */
package formatter

import android.content.Context
import android.text.TextUtils
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.android.messagemodule.R

/**
 * 报警消息页的标题：消息自带的标题，没有时为“未知报警”。
 */
object MessageTitleHelper {
    @JvmStatic
    fun getTitle(context: Context, messageInfo: UniAlarmMessageInfo?): String {
        val title = messageInfo?.title
        return if (TextUtils.isEmpty(title)) context.getString(R.string.message_msgtype_unknownalarm) else title!!
    }
}
