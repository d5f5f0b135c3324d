/*
 * Checks for an activity and non-empty device and channel ids, then builds the info UUID. It then
 * sends the user to back play for that channel through the media aggregation provider.
 */
package app.jump

import android.app.Activity
import android.text.TextUtils
import callback.ProtocolCallback
import app.mediaprovider.MediaProviders
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.media.component.agg.protocol.param.DownloadRecordParam
import com.mm.lc.baseplaymodule.helper.InfoUUIDHelper

class DownloadRecordProtocol : BaseProtocol<DownloadRecordParam?>() {
    override fun doExecute(
        activity: Activity?,
        callback: ProtocolCallback?,
        param: DownloadRecordParam?
    ) {
        super.doExecute(activity, callback, param)
        if (param == null || activity == null || TextUtils.isEmpty(param.deviceId) || TextUtils.isEmpty(
                param.channelId
            )
        ) {
            // A missing activity or parameter, or an empty device or channel id, is answered as an
            // argument error, and nothing is opened.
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
            success(callback)
        }
    }
}
