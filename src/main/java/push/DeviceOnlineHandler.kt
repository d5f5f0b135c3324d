/*
 * Handles a device online push by finding a device id and a product id, first in the parsed
 * message body and otherwise in the skip link's query parameters. When a device id is present
 * without a product id, it reports an "Online" event for online-type messages and asks the account
 * checker to verify the device. Any device id found is also sent to the device reporter.
 */
package push

import android.text.TextUtils
import callback.DefaultCallback
import com.lc.lib.dispatch.callback.Callback
import com.lc.push.api.IPushMessage
import messagecenter.MessageCenterServices
import messagetype.MessageTypeResolver
import pushhandler.PushMessageHandler
import app.message.keys.PushExtraKeys
import app.host.AccountChecker
import app.host.AnalyticsReporter
import utils.UrlBuilder

class DeviceOnlineHandler(private val message: IPushMessage) : PushMessageHandler {
    override fun execute() {
        val body = MessageCenterServices.getMessageParser()
            .parseMessage(message.msg())

        // The push's own type is used, falling back to MessageTypeResolver only when it is empty.
        var type = message.msgType()
        if (TextUtils.isEmpty(type)) {
            type = MessageTypeResolver.resolveType(message)
        }
        if (body != null) {
            val deviceId = body.getDeviceId()
            val productId = body.getProductId()
            // The online check runs only for devices that arrived without a product id.
            if (TextUtils.isEmpty(productId) && !TextUtils.isEmpty(deviceId)) {
                if (TextUtils.equals("online", type)) {
                    AnalyticsReporter.getEventReporter().reportEvent("Online", deviceId)
                }
                AccountChecker.instance.getChecker()
                    .checkDeviceOnline(deviceId, OnlineCallback())
            }
            if (!TextUtils.isEmpty(deviceId)) {
                AnalyticsReporter.getDeviceReporter()
                    .reportDevice(productId, deviceId, DefaultCallback())
                // Returning here skips the skip-link fallback; a null body, or one without a
                // device id, falls through to it.
                return
            }
        }
        // Fall back to the device ids carried in the skip link
        if (!TextUtils.isEmpty(message.skip())) {
            val paramMap = UrlBuilder.parseParams(message.skip())
            if (paramMap != null) {
                // The safe cast yields null for missing or non-string values, which the emptiness
                // checks treat as absent.
                val deviceId = paramMap[PushExtraKeys.didKey] as? String
                val productId = paramMap[PushExtraKeys.pidKey] as? String
                if (TextUtils.isEmpty(productId) && !TextUtils.isEmpty(deviceId)) {
                    if (TextUtils.equals("online", type)) {
                        AnalyticsReporter.getEventReporter().reportEvent("Online", deviceId)
                    }
                    AccountChecker.instance.getChecker()
                        .checkDeviceOnline(deviceId, SkipOnlineCallback())
                }
                if (!TextUtils.isEmpty(deviceId)) {
                    AnalyticsReporter.getDeviceReporter()
                        .reportDevice(productId, deviceId, DefaultCallback())
                }
            }
        }
    }

    internal class OnlineCallback : Callback<Any?> {
        override fun onSuccess(data: Any?) {
        }

        override fun onFail(code: String, message: String) {
        }
    }

    internal class SkipOnlineCallback : Callback<Any?> {
        override fun onSuccess(data: Any?) {
        }

        override fun onFail(code: String, message: String) {
        }
    }
}
