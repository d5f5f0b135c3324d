/*
 * Opens back play for a device channel with the query subtype normalised. The channel UUID comes
 * from BasicDeviceHelper, and the subtype is collapsed to one of two codes. Both are sent with the
 * query type and play mode to the media aggregation provider.
 */
package app.jump

import android.app.Activity
import android.text.TextUtils
import callback.ProtocolCallback
import app.mediaprovider.MediaProviders
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.media.component.agg.protocol.param.GoVideoListPara

/**
 * 该协议用于打开某台设备的历史回看
 */
class GoVideoListProtocol : BaseProtocol<GoVideoListPara?>() {
    override fun doExecute(
        activity: Activity?,
        callback: ProtocolCallback,
        param: GoVideoListPara?
    ) {
        // Only the parameter and activity are checked; the device and channel ids are passed on as
        // given.
        if (param == null || activity == null) {
            fail_arg_error(callback)
        } else {
            val infoUUID: String = BasicDeviceHelper.getChannelUUID(
                param.productId,
                param.deviceId,
                param.channelId
            )

            // 查询子类型映射：1002/2004 -> 1002，1001/2001 -> 1001，其余保持不变
            var next_querySubType = param.querySubType
            // A null or empty subtype, and any value not listed, passes through unchanged; for
            // example, "3000" stays "3000".
            if (!TextUtils.isEmpty(next_querySubType)) {
                when (next_querySubType) {
                    "1002", "2004" -> {
                        next_querySubType = "1002"
                    }

                    "1001", "2001" -> {
                        next_querySubType = "1001"
                    }

                    else -> {}
                }
            }

            val mediaAggProvider = MediaProviders.getMediaAggProvider()
            if (mediaAggProvider != null) {
                mediaAggProvider.gotoBackPlay(
                    activity,
                    infoUUID,
                    null,
                    next_querySubType,
                    param.queryType,
                    param.playMode
                )
            }
            success(callback)
        }
    }
}
