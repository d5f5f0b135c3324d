/*
 * Classes an alarm as a smart-detect alarm when it has no detects but has smart-detect entries or
 * an AI tag, and the viewer owns the device.
 */
package app.privavex

import android.text.TextUtils
import com.lc.message.bean.Detect
import com.lc.message.bean.UniAlarmMessageInfo

/**
 * 告警消息类型判断
 */
object AlarmMessageChecker {

    /**
     * 是否为智能检测告警
     * @param message 告警消息
     * @param isOwer 是否为设备拥有者
     */
    fun isSmartDetectAlarm(message: UniAlarmMessageInfo?, isOwer: Boolean?): Boolean {
        message?.let {
            val detects: List<Detect>? = message.detects
            val smartDetectList: Collection<*> = message.smartDetectList
            val aiTag = message.aiTag;
            // A null isOwer counts as not owner.
            return (detects == null || detects.isEmpty()) && (smartDetectList.isNotEmpty() || !TextUtils.isEmpty(aiTag)) && isOwer == true
        }
        return false
    }
}
