package callauth

import app.device.IotDeviceClient
import app.http.FailureInterceptor
import com.lc.lib.http.bean.AuthInfo
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import media.MediaChannel
import java.util.concurrent.FutureTask

/**
 * The video call's device requests: the IoT device client under the call page's tag, with the
 * terminal's authorization and the device password check under the names the call page uses.
 */
class CallAuthService(tag: String) : IotDeviceClient(tag) {
    private val iotManager = IotManager(tag)

    /** The terminal service, sent with the authorization id the device gave this phone. */
    fun authorize(mediaChannel: MediaChannel, authId: String, callback: FailureInterceptor<Void>) {
        val params = IOTServiceParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(mediaChannel.channelId.toString())
            .service("std_terminalAuth")
            .setAuthInfo(AuthInfo(authId))
            .builder()
        iotManager.doService(params, callback)
    }

    fun checkPassword(mediaChannel: MediaChannel, password: String, isPasswordCheck: Boolean) =
        syncDevicePassword(mediaChannel, password, isPasswordCheck)

    /** The password typed on the call page, checked with the device under the channel's device account. */
    fun verifyPassword(channel: MediaChannel?, password: String?, callback: FailureInterceptor<Void>): FutureTask<Void> =
        verifyPassword(channel, channel?.mediaConfig?.deviceAccount, password, callback)

    /** Cancels the authorization requests still pending. */
    fun release() = iotManager.cancelAll()
}
