package app.callapi.impl

import android.os.Bundle
import app.call.event.CallEventState
import app.callapi.MediaCallApi

/**
 * 本应用的视频通话服务：是否正在通话取通话页记下的状态（CallEventState）。
 * 通话页（LCMediaVideoTalkFragment）在构建里还没有宿主页，发起或接听的通话暂时不打开页面。
 */
class MediaCallProvider : MediaCallApi {

    /** 推送来的呼叫：按参数里的通道发起，是否自动接听也随参数 */
    override fun handleCallParams(bundle: Bundle) {
        startCall(bundle.getString("CHANNEL_UUID"), true, bundle.getBoolean("auto_answer"))
    }

    override fun setCallState(channelUuid: String?, isCall: Boolean) {
        CallEventState.callActive = isCall
    }

    override fun isInCall(): Boolean = CallEventState.callActive

    override fun startCall(channelUuid: String?, isCall: Boolean, autoAnswer: Boolean) {
    }
}
