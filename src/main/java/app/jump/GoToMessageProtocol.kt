/*
 * Opens the message playback detail for a device. The time and message id strings are turned into
 * numbers that default to 0, then forwarded with the device, product, channel, filter, NVR and tab
 * fields to the media aggregation provider.
 */
package app.jump

import android.app.Activity
import android.text.TextUtils
import callback.ProtocolCallback
import app.doorbell.check.DoorbellLogger
import app.mediaprovider.MediaProviders
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.media.component.agg.protocol.param.GoToMessageParam

class GoToMessageProtocol : BaseProtocol<GoToMessageParam?>() {
    override fun doExecute(
        activity: Activity?,
        callback: ProtocolCallback?,
        param: GoToMessageParam?
    ) {
        super.doExecute(activity, callback, param)
        if (param == null || activity == null) {
            fail_arg_error(callback)
        } else {
            var time: Long = 0
            if (!TextUtils.isEmpty(param.time)) {
                try {
                    // A time that is not a number, such as "abc", prints the stack trace and
                    // leaves time at 0, and no failure is reported.
                    time = param.time!!.toLong()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            var next_timestamp: Long = 0
            // The message id is parsed the same way, but a parse failure is dropped silently:
            // "12345" becomes 12345, while "x" leaves 0.
            try {
                if (param.messageId != null) {
                    next_timestamp = param.messageId!!.toLong()
                }
            } catch (e: Exception) {
            }

            DoorbellLogger.info("commonMessage  GoToMessageExecute---MessageId $next_timestamp")
            val mediaAggProvider = MediaProviders.getMediaAggProvider()
            if (mediaAggProvider != null) {
                // Null device and channel ids are passed as empty strings, because this protocol
                // does not check them first.
                mediaAggProvider.gotoMessagePlayDetail(
                    param.deviceId ?: "", param.productId, param.channelId ?: "",
                    time, param.filterLabelType, next_timestamp,
                    nvrDid = param.nvrDid,
                    nvrPid = param.nvrPid,
                    isDmtNotAutoPlayMsgById = param.isDmtNotAutoPlayMsgById,
                    selectTabType = param.selectTabType
                )
            }
            success(callback)
        }
    }
}
