/*
 * Opens a playback channel with the function panel selected. The info UUID comes from the device,
 * channel and product ids, and FUNCTION is put under "functionSelectedStatus" in the launch Bundle
 * handed to the media aggregation provider.
 */
package app.jump

import android.app.Activity
import android.os.Bundle
import callback.ProtocolCallback
import app.mediaprovider.MediaProviders
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.media.component.agg.protocol.param.BaseMediaParam
import com.mm.lc.baseplaymodule.annotation.DefaultFunctionSelectedStatus
import com.mm.lc.baseplaymodule.helper.InfoUUIDHelper

class FunctionModeProtocol : BaseProtocol<BaseMediaParam?>() {
    override fun doExecute(
        activity: Activity?,
        callback: ProtocolCallback?,
        param: BaseMediaParam?
    ) {
        super.doExecute(activity, callback, param)
        if (param == null || activity == null) {
            fail_arg_error(callback)
        } else {
            // An empty channel id falls back to "0". The activity is only checked for null and is
            // not passed on.
            val inf: String = InfoUUIDHelper.getInfoUUID(
                param.deviceId,
                if (param.channelId.length == 0) "0" else param.channelId,
                param.productId
            )
            val launcher = Bundle()
            launcher.putString(
                "functionSelectedStatus",
                DefaultFunctionSelectedStatus.FUNCTION.type
            )
            val mediaAggProvider = MediaProviders.getMediaAggProvider()
            if (mediaAggProvider != null) {
                mediaAggProvider.openPlaybackChannel(launcher, inf)
            }
            // Success does not depend on a provider being present.
            success(callback)
        }
    }
}
