/*
 * Returns true only for a non-null message with no ordinary detects but with smart detections or
 * an AI tag, and only when isOwer is true, so a null isOwer counts as false.
 */
package app.alarm5

import android.text.TextUtils
import com.lc.message.bean.UniAlarmMessageInfo

internal object AlarmFilter {

    fun isSmartOnlyAlarm(message: UniAlarmMessageInfo?, isOwer: Boolean?): Boolean {
        if (message == null) {
            return false
        }
        val detectList = message.detects
        val smartDetectList = message.smartDetectList
        val isNormalAlarmEmpty =
            (detectList.isNullOrEmpty())
        val isSmartEmpty =
            (smartDetectList.isEmpty() && TextUtils.isEmpty(message.aiTag))

        if (isNormalAlarmEmpty && !isSmartEmpty && isOwer == true) {
            return true
        }
        return false
    }
}
