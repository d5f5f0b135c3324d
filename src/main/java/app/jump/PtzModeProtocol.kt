/*
 * Opens a playback channel with the PTZ function selected. The channel UUID comes from
 * BasicDeviceHelper with the product, device and channel ids, and PTZ is put under
 * "functionSelectedStatus" in the launch Bundle sent to the media aggregation provider.
 */
package app.jump

import android.app.Activity
import android.os.Bundle
import callback.ProtocolCallback
import app.mediaprovider.MediaProviders
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.media.component.agg.protocol.param.BaseMediaParam
import com.mm.lc.baseplaymodule.annotation.DefaultFunctionSelectedStatus

class PtzModeProtocol : BaseProtocol<BaseMediaParam?>() {
    override fun doExecute(
        activity: Activity?,
        callback: ProtocolCallback?,
        param: BaseMediaParam?
    ) {
        super.doExecute(activity, callback, param)
        if (param == null || activity == null) {
            fail_arg_error(callback)
        } else {
            // An empty channel id becomes "0"; for example, device "d" with channel "" is opened
            // on channel "0".
            val inf: String = BasicDeviceHelper.getChannelUUID(
                param.productId,
                param.deviceId,
                if (param.channelId.length == 0) "0" else param.channelId
            )
            val launcher = Bundle()
            launcher.putString(
                "functionSelectedStatus",
                DefaultFunctionSelectedStatus.PTZ.type
            )
            val mediaAggProvider = MediaProviders.getMediaAggProvider()
            if (mediaAggProvider != null) {
                mediaAggProvider.openPlaybackChannel(launcher, inf)
            }
            // Success is sent even when no provider is available.
            success(callback)
        }
    }
}
