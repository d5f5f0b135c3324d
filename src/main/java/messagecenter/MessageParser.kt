/*
 * Reads fields from a JSON message. parseMessage takes the raw string and returns a MessageParser,
 * so a getter can be chained onto it. Each call is declared to throw JSONException.
 */
package messagecenter

import app.base.BaseApi
import org.json.JSONException

interface MessageParser: BaseApi {

    @Throws(JSONException::class)
    fun parseMessage(jsonStr: String?): MessageParser

    @Throws(JSONException::class)
    fun getMessageId(): String

    @Throws(JSONException::class)
    fun getMessageType(): String

    @Throws(JSONException::class)
    fun getDeviceId(): String

    @Throws(JSONException::class)
    fun getProductId(): String

    @Throws(JSONException::class)
    fun getApId(): String

    @Throws(JSONException::class)
    fun getMessageTitle(): String
}
