/*
 * Turns pushed call bundles and direct start requests into a launch of the call page, and keeps a
 * single in-call flag in CallEventState that isInCall reads back.
 */
package app.callapi.impl

import android.content.Intent
import android.os.Bundle
import appcontext.AppContextHolder
import app.call.event.CallEventState
import app.callapi.MediaCallApi
import com.lc.device.helper.BasicDeviceHelper
import com.lc.message.bean.UniAlarmMessageInfo

/**
 * 本应用的视频通话服务：是否正在通话取通话页记下的状态（CallEventState），发起或接听的通话打开通话页（LCMediaCallActivity）。
 */
class MediaCallProvider : MediaCallApi {

    /** 推送来的呼叫：按参数里的通道发起（SOS 报警带的是报警消息，取其通道），是否自动接听也随参数 */
    override fun handleCallParams(bundle: Bundle) {
        // CHANNEL_UUID wins; only when it is missing is the serialized alarm message used, with
        // its child id as the channel. With neither, startCall gets a null UUID.
        val channelUuid = bundle.getString("CHANNEL_UUID")
            ?: (bundle.getSerializable("MESSAGE_INFO") as? UniAlarmMessageInfo)?.let {
                BasicDeviceHelper.getChannelUUID(it.productId, it.deviceId, it.childId)
            }
        // A pushed call always starts with isCall true; a missing auto_answer reads as false.
        startCall(channelUuid, true, bundle.getBoolean("auto_answer"))
    }

    override fun setCallState(channelUuid: String?, isCall: Boolean) {
        CallEventState.callActive = isCall
    }

    override fun isInCall(): Boolean = CallEventState.callActive

    override fun startCall(channelUuid: String?, isCall: Boolean, autoAnswer: Boolean) {
        val context = AppContextHolder.getContext()
        // The page is started from the application context, so FLAG_ACTIVITY_NEW_TASK is needed.
        // The extras reuse the CHANNEL_UUID and auto_answer keys that handleCallParams reads.
        val intent = Intent(context, com.mm.lc.media.call.LCMediaCallActivity::class.java)
            .putExtra("CHANNEL_UUID", channelUuid)
            .putExtra("VIDEO_TALK_BY_CALL", isCall)
            .putExtra("auto_answer", autoAnswer)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
