/*
 * Picks a live window's style by comparing its id with the plugin's current window, and gates
 * playback on the channel's live function. It also builds a channel's cover file path, cover URL
 * and live source. Two IotManager extensions send the DeleteChannel and SetZoom services for a
 * channel, each built from its device, product and channel ids.
 */
package app.anim

import android.app.Activity
import app.http.FailureInterceptor
import app.media.MediaChannel
import appcontext.AppContextHolder
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import live.LivePagePlugin
import java.io.File

/**
 * 实况播放窗口的样式与播放前的授权检查
 */
object AnimHelper {
    /** 大窗（当前窗口）样式 */
    const val STYLE_BIG = 0

    /** 小窗样式 */
    const val STYLE_SMALL = 1

    /** 当前窗口为大窗，其余为小窗 */
    @JvmStatic
    fun windowStyle(plugin: LivePagePlugin, winId: Int): Int =
        if (plugin.currentWin() == winId) STYLE_BIG else STYLE_SMALL

    /**
     * 通道关闭了实况功能时停止并刷新窗口，否则继续播放流程（onDialogShow）。
     */
    @JvmStatic
    fun checkAuth(
        channel: MediaChannel,
        activity: Activity,
        source: LCRealSource,
        refreshWindow: () -> Unit,
        onDialogShow: () -> Unit
    ) {
        // A finishing activity gets neither callback, so a closing page is neither refreshed nor
        // shown a dialog.
        if (activity.isFinishing) return
        // Only an explicit false counts as disabled: a null liveFunction or a null isEnabled falls
        // through to onDialogShow.
        if (channel.liveFunction?.isEnabled == false) {
            refreshWindow()
        } else {
            onDialogShow()
        }
    }
}

/** 通道实况封面（播放成功时截取的画面）的本地路径 */
fun MediaChannel.coverPath(): String =
    File(AppContextHolder.getAppContext().cacheDir, "cover/${deviceId}_$channelId.jpg").path

/** 通道封面图地址 */
fun MediaChannel.coverUrl(): String = getPicUrl()

/** 通道的实况播放源，以通道 uuid 为签名键（播放器据此找回通道） */
fun MediaChannel.toLiveSource(): LCLiveSource = PlaySourceFactory.createLiveSource(this).apply { signKey = channelUuid }

/** 从实况中删除该通道，成功后回调 */
fun IotManager.deleteChannel(activity: Activity, channel: MediaChannel, onDeleted: () -> Unit) {
    // The channel id goes to the service as text; builder() turns the builder into the parameter
    // object doService takes.
    val params = IOTServiceParam.Builder(channel.deviceId, channel.productId)
        .channelId(channel.channelId.toString())
        .service("DeleteChannel")
        .builder()
    doService(params, object : FailureInterceptor<Void>() {
        override fun onSuccess(result: HttpResponse<Void>?) {
            // The interceptor's own success handling runs first; onDeleted then runs only if the
            // activity is still alive.
            super.onSuccess(result)
            if (!activity.isFinishing) onDeleted()
        }
    })
}

/** 窗口的电子放大倍数与偏移同步到设备 */
fun IotManager.setZoom(channel: MediaChannel, winId: Int, zoom: Float, offset: Float) {
    // inputData sends winId, zoom and offset under those key names; the empty interceptor below
    // means nothing here acts on success.
    val params = IOTServiceParam.Builder(channel.deviceId, channel.productId)
        .channelId(channel.channelId.toString())
        .inputData(mapOf("winId" to winId, "zoom" to zoom, "offset" to offset))
        .service("SetZoom")
        .builder()
    doService(params, object : FailureInterceptor<Void>() {})
}
