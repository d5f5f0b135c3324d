/*
 * Opens the AI screening message page for one device channel when this dispatch protocol runs. It
 * checks its arguments and works out a message time. It resolves the channel from the channel
 * cache, builds a jump URL for the current account and dispatches that URL on the activity. It
 * reports success only after the dispatch, and reports an argument error if the parameter or the
 * activity is missing.
 */
package app.media.react

import android.app.Activity
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.media.base.message.protocol.param.GoToAiSearchMessageParam
import com.mm.lc.media.base.message.utils.MessageUtils
import app.channel.cache.ChannelCache
import callback.ProtocolCallback
import app.cache.download.MediaProviderLocator
import java.util.Date

class GoToAiSearchAction : BaseProtocol<GoToAiSearchMessageParam>() {

    override fun doExecute(
        iAct: Activity?,
        iCallBack: ProtocolCallback?,
        param: GoToAiSearchMessageParam?
    ) {
        super.doExecute(iAct, iCallBack, param)
        if (param == null || iAct == null) {
            fail_arg_error(iCallBack)
            return
        }
        // A null time falls back to the current epoch millis, and so does a non-numeric string
        // such as "abc", whose toLong throws.
        val msgTime = try {
            param.time?.toLong() ?: Date().time
        } catch (e: Exception) {
            Date().time
        }
        // The cached device may be null, and then the nvrDevInfo ids passed to the channel UUID
        // lookup are null too.
        val channelDevice = BasicInfoCacheManager.getBasicDevice(param.productId, param.deviceId)
        val channel = ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(
                param.productId,
                param.deviceId,
                param.channelId,
                channelDevice?.nvrDevInfo?.productId,
                channelDevice?.nvrDevInfo?.deviceId
            )
        )
        val ret = MessageUtils.buildMsgJumpUrl(
            MediaProviderLocator.instance.getAccountId(),
            msgTime,
            channel,
            "AIInsight_AIScreening"
        )
        ActionHelper.doAction(iAct, ret)
        success(iCallBack)
    }
}
