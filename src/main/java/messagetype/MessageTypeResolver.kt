/*
 * Works out a push message's type from its JSON body first, then from its jump link's query.
 */
package messagetype

import android.net.Uri
import android.text.TextUtils
import com.lc.push.api.IPushMessage
import org.json.JSONObject

/**
 * 推送未带 msgType 时推断类型：先取报文 JSON 里的 msgType（或 type），再取跳转协议里的 msgType 参数。
 * 都没有时为空串。
 */
object MessageTypeResolver {
    @JvmStatic
    fun resolveType(message: IPushMessage): String {
        val msg = message.msg()
        if (!TextUtils.isEmpty(msg)) {
            // A body that is not a JSON object throws; the catch drops it and the jump link is
            // tried instead.
            try {
                val json = JSONObject(msg)
                // "type" is read only when "msgType" is missing or empty.
                val type = json.optString("msgType").ifEmpty { json.optString("type") }
                if (type.isNotEmpty()) return type
            } catch (e: Exception) {
            }
        }
        val skip = message.skip()
        if (!TextUtils.isEmpty(skip)) {
            try {
                // getQueryParameter throws for an opaque URI, and the catch then leads to the
                // empty result.
                return Uri.parse(skip).getQueryParameter("msgType") ?: ""
            } catch (e: Exception) {
            }
        }
        return ""
    }
}
