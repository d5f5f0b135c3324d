/*
 * Parses a message's JSON text into a fresh MessageParser whose getters each read one field of
 * that JSON with optString.
 */
package messageparser

import app.message.keys.PushExtraKeys
import messagecenter.MessageParser
import org.json.JSONException
import org.json.JSONObject

/**
 * 消息中心的消息解析服务（路由 /messageCenterApi/provider/MessageParserProvider）：parseMessage 读入一条
 * 消息报文（JSON），返回的解析结果按推送报文的字段名（PushExtraKeys）取各字段；报文里没有的字段为空串。
 */
class MessageParserProvider : MessageParser {
    /**
     * Starts as an empty object, so an instance not made by parseMessage answers every getter with
     * an empty string.
     */
    private var json: JSONObject = JSONObject()

    @Throws(JSONException::class)
    override fun parseMessage(jsonStr: String?): MessageParser {
        // A new instance is returned and this one is left unchanged, so each parsed message keeps
        // its own JSON.
        val parser = MessageParserProvider()
        // Null becomes an empty string, which org.json rejects with JSONException, so null or
        // blank input throws.
        parser.json = JSONObject(jsonStr ?: "")
        return parser
    }

    override fun getMessageId(): String = json.optString(PushExtraKeys.MSG_ID_KEY)

    override fun getMessageType(): String = json.optString(PushExtraKeys.MSG_TYPE_KEY)

    override fun getDeviceId(): String = json.optString(PushExtraKeys.DID_KEY)

    override fun getProductId(): String = json.optString(PushExtraKeys.PID_KEY)

    override fun getApId(): String = json.optString("apId")

    override fun getMessageTitle(): String = json.optString(PushExtraKeys.TITLE_KEY)
}
