/*
 * Answers the call layer's per-app settings with fixed values, except the call id, built from the
 * channel, and the caller, taken from the session user.
 */
package app.callapi.impl

import app.callapi.MediaCallDiffApi
import app.host.UserSession
import com.lc.device.helper.BasicDeviceHelper
import event.BaseEvent

/**
 * 本应用的通话差异配置：通话服务按通道区分，主叫为当前用户
 */
class MediaCallDiffProvider : MediaCallDiffApi {

    /**
     * The call id is the channel UUID; the helper takes its arguments as product, device, channel,
     * not in this method's order.
     */
    override fun getDeviceCallId(did: String?, cid: String?, pid: String?): String =
        BasicDeviceHelper.getChannelUUID(pid, did, cid)

    /** 本应用没有下发的通话数据 */
    override fun getLastUpdateTime(): Long = 0L

    override fun getCallData(): String = ""

    /**
     * 本应用的事件里没有通话数据，不做处理
     */
    override fun handleEvent(event: BaseEvent?) {
    }

    override fun getCallerId(): String = UserSession.getInstance().userId.toString()

    /** 通话页控制栏自动隐藏的延时，毫秒 */
    override fun getControlsHideDelay(): Long = 5000L
}
