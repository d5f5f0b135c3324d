/*
 * Opens recorded playback for one device channel. After checking that an activity, a device id and
 * a channel id are present, it builds the channel's info UUID and asks the media aggregation
 * provider to go to back play.
 */
package app.jump

import android.app.Activity
import android.text.TextUtils
import callback.ProtocolCallback
import app.mediaprovider.MediaProviders
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.media.component.agg.protocol.param.CollectRecordParam
import com.mm.lc.baseplaymodule.helper.InfoUUIDHelper

class CollectRecordProtocol : BaseProtocol<CollectRecordParam?>() {
    override fun doExecute(
        activity: Activity?,
        callback: ProtocolCallback?,
        param: CollectRecordParam?
    ) {
        super.doExecute(activity, callback, param)
        if (param == null || activity == null || TextUtils.isEmpty(param.deviceId) || TextUtils.isEmpty(
                param.channelId
            )
        ) {
            fail_arg_error(callback)
        } else {
            val infoUUID = InfoUUIDHelper.getInfoUUID(
                param.deviceId ?: "",
                param.channelId ?: "",
                param.productId
            )
            val mediaAggProvider = MediaProviders.getMediaAggProvider()
            if (mediaAggProvider != null) {
                mediaAggProvider.gotoBackPlay(activity, infoUUID)
            }
            // Success is reported even when no media aggregation provider is available and nothing
            // was opened.
            success(callback)
        }
    }
}
