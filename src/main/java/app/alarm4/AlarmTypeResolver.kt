/*
 * Maps an alarm message to an integer type through AlarmTypeMapper. When the remark contains
 * client, the client parsed from that JSON remark is used; otherwise the client is empty.
 */
package app.alarm4

import android.text.TextUtils
import app.alarm5.AlarmTypeMapper
import app.alarm5.ClientRemark
import com.lc.message.bean.UniAlarmMessageInfo
import org.json.JSONException

object AlarmTypeResolver {

    fun resolveType(message: UniAlarmMessageInfo): Int {
        val msgType = message.getAlarmMessageType()

        if (!TextUtils.isEmpty(message.getRemark())) {
            val remark = message.getRemark()
            if (remark.contains("client")) {
                try {
                    return AlarmTypeMapper.map(msgType, ClientRemark.Builder(message.getRemark()).build().getClient())
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // A remark that contains client but fails to parse gives 0 rather than the
                    // empty-client mapping.
                    return 0
                }
            }
        }

        return AlarmTypeMapper.map(msgType, "")
    }
}
