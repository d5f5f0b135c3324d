/*
 * Opens a playback channel whose initial function selection depends on the configured media model.
 * It derives the info UUID, chooses FUNCTION or PTZ from ConfigManager, stores the choice under
 * "functionSelectedStatus", and hands the Bundle to the media aggregation provider.
 */
package app.jump

import android.app.Activity
import android.os.Bundle
import callback.ProtocolCallback
import appconfig.ConfigManager
import app.mediaprovider.MediaProviders
import com.lc.lib.config.MediaModel
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.media.component.agg.protocol.param.BaseMediaParam
import com.mm.lc.baseplaymodule.annotation.DefaultFunctionSelectedStatus
import com.mm.lc.baseplaymodule.helper.InfoUUIDHelper

class ModelAwareModeProtocol : BaseProtocol<BaseMediaParam?>() {
    override fun doExecute(
        activity: Activity?,
        callback: ProtocolCallback?,
        param: BaseMediaParam?
    ) {
        super.doExecute(activity, callback, param)
        if (param == null || activity == null) {
            fail_arg_error(callback)
        } else {
            // An empty channel id is replaced with "0" before the UUID is built.
            val inf: String = InfoUUIDHelper.getInfoUUID(
                param.deviceId,
                if (param.channelId.length == 0) "0" else param.channelId,
                param.productId
            )
            // The media model is read from ConfigManager on every call, so a change of model
            // applies to the next request. Any model other than the advanced one falls into the
            // PTZ branch.
            val status: String
            val launcher = Bundle()
            /**
             * 根据媒体模式：
             *   ADVANCED: function model
             *   其他: ptz model
             */
            if (ConfigManager.getInstance().mediaModel
                == MediaModel.ADVANCED_MEDIA_MODEL
            ) {
                status = DefaultFunctionSelectedStatus.FUNCTION.type
            } else {
                status = DefaultFunctionSelectedStatus.PTZ.type
            }
            launcher.putString(
                "functionSelectedStatus",
                status
            )
            val mediaAggProvider = MediaProviders.getMediaAggProvider()
            if (mediaAggProvider != null) {
                mediaAggProvider.openPlaybackChannel(launcher, inf)
            }
            success(callback)
        }
    }
}
