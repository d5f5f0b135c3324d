/*
 * Decides whether an alarm message is the current user's smart alarm. It must have no detects,
 * must have a smart-detection entry or a non-empty AI tag, and its owner flag must be exactly
 * true.
 */
package app.ui2

import android.text.TextUtils
import com.lc.message.bean.UniAlarmMessageInfo

object AlarmMessageFilter {
    /**
     * 判断是否为自己的智能报警消息
     * 条件：detects为空，且有智能检测列表或AI标签，且是自己的消息
     */
    fun isOwnerSmartAlarm(message: UniAlarmMessageInfo?, isOwer: Boolean?): Boolean {
        if (message == null) {
            return false
        }

        val detects = message.detects
        val smartDetectList = message.smartDetectList
        val aiTag = message.aiTag
        val isEmptyTag = TextUtils.isEmpty(aiTag)

        // detects为空
        val detectsEmpty = detects == null || detects.isEmpty()
        val hasIntelTag = smartDetectList.isNotEmpty() || !isEmptyTag

        // A null isOwer counts as not the owner.
        return detectsEmpty && hasIntelTag && isOwer == true
    }
}
