/*
 * Checks that an activity and non-empty device and channel ids are present, then builds the
 * channel UUID through BasicDeviceHelper. It then opens back play with the request's query type
 * through the media aggregation provider.
 */
package app.jump

import android.app.Activity
import android.text.TextUtils
import callback.ProtocolCallback
import app.mediaprovider.MediaProviders
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.media.component.agg.protocol.param.GoToRecordParam

/**
 * 该协议用于打开某台设备的历史回看
 */
class GoToRecordProtocol : BaseProtocol<GoToRecordParam?>() {
    override fun doExecute(
        activity: Activity?,
        callback: ProtocolCallback?,
        param: GoToRecordParam?
    ) {
        super.doExecute(activity, callback, param)
        if (param == null || activity == null || TextUtils.isEmpty(param.deviceId) || TextUtils.isEmpty(
                param.channelId
            )
        ) {
            fail_arg_error(callback)
        } else {
            // BasicDeviceHelper takes the product id first, whereas the InfoUUIDHelper calls in
            // the other protocols take the device id first.
            val infoUUID: String = BasicDeviceHelper.getChannelUUID(
                param.productId,
                param.deviceId ?: "",
                param.channelId ?: ""
            )
            val mediaAggProvider = MediaProviders.getMediaAggProvider()
            if (mediaAggProvider != null) {
                mediaAggProvider.gotoBackPlay(
                    activity,
                    infoUUID,
                    queryType = param.queryType
                )
            }
            // The request is reported as a success whether or not a provider was found.
            success(callback)
        }
    }
}
