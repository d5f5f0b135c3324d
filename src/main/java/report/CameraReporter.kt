/*
 * Turns a change of a channel's camera-close switch into an in-app broadcast that carries the
 * device, the channel index and the new state.
 */
package report

import android.content.Context
import android.content.Intent

/**
 * 摄像头遮蔽（closeCamera）开关改变后的通知：发出 DEVICE_CAMERA_CLOSE_STATE_CHANGE 广播，
 * 正在播放或设置该通道的页面（预览、通道设置、动检区域等）据 sncode、channel_index 与
 * CAMERA_CLOSE_STATE 更新自己。
 */
object CameraReporter {

    /** fromDevice：状态由设备上报而来；首页卡片自己改的开关传 false */
    @JvmStatic
    fun report(deviceId: String?, channelIndex: Int, closeCamera: Boolean, fromDevice: Boolean, context: Context) {
        val intent = Intent("DEVICE_CAMERA_CLOSE_STATE_CHANGE")
        // Setting the package keeps the broadcast inside this app, so only its own receivers get
        // it.
        intent.setPackage(context.packageName)
        intent.putExtra("sncode", deviceId)
        intent.putExtra("channel_index", channelIndex)
        intent.putExtra("CAMERA_CLOSE_STATE", closeCamera)
        context.sendBroadcast(intent)
    }
}
