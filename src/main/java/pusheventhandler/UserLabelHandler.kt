/*
 * Parses the message text as JSON and returns quietly on a null text or bad JSON. A label that is
 * present but not numeric is written as 0, since optLong falls back to 0.
 */
package pusheventhandler

import app.host.UserSession
import com.lc.push.api.IPushMessage
import org.json.JSONObject
import pushhandler.PushMessageHandler

/**
 * 用户标签变更：把推送报文里的 label 写入当前会话。报文无 label 时不改动。
 */
class UserLabelHandler(private val message: IPushMessage) : PushMessageHandler {
    override fun execute() {
        val json = try {
            JSONObject(message.msg() ?: return)
        } catch (e: Exception) {
            return
        }
        if (json.has("label")) {
            UserSession.getInstance().setLabel(json.optLong("label"))
        }
    }
}
