/*
 * Overlay part shown on a window whose camera is closed. Tapping the open button sends an IoT
 * property request that sets closeCamera to false on the player's current channel and syncs the
 * local cache. On success, the overlay is hidden, playback restarts and the camera-open state is
 * reported to other pages.
 */
package com.biz.media.player.base.player

import android.view.View
import app.base.BaseWindowPart
import app.http.FailureInterceptor
import appcontext.AppContextHolder
import com.biz.media.player.base.R
import com.lc.lib.http.bean.IOTPropSetParam
import com.lc.lib.http.bean.IotManager
import com.lc.stl.http.HttpResponse
import report.CameraReporter

/**
 * 摄像头已关闭时盖在窗口上的提示；点“打开摄像头”把通道的 closeCamera 设为关闭，成功后重新播放。
 */
internal class CameraCloseCallback(
    private val player: LCLiveBusPlayer,
    private val iotManager: IotManager,
    private val restart: () -> Unit
) : BaseWindowPart() {

    override fun getLayoutRes(): Int = R.layout.media_player_camera_close_layout

    /** 再次显示时（打开摄像头后隐藏过）重新可见 */
    override fun onBind(root: View) {
        // The success path hides the root, so each bind makes it visible again.
        root.visibility = View.VISIBLE
    }

    override fun onViewReady(root: View) {
        root.findViewById<View>(R.id.tv_camera_open)?.setOnClickListener { openCamera() }
    }

    override fun onRelease() {
    }

    private fun openCamera() {
        // Without a current channel, the tap does nothing.
        val channel = player.currentChannel ?: return
        val params = IOTPropSetParam.Builder(channel.deviceId, channel.productId)
            .channelId(channel.channelId.toString())
            .addProperty("closeCamera", false)
            .setSyncLocalCache(true)
            .builder()
        // Only success is handled here: the prompt is hidden before the replay starts, so it does
        // not cover the new video.
        iotManager.setProperties(params, object : FailureInterceptor<Void>() {
            override fun onSuccess(result: HttpResponse<Void>?) {
                super.onSuccess(result)
                view?.visibility = View.GONE
                restart()
                // 与首页卡片的开关一样告知各页面摄像头已打开（直播页据此恢复关闭时禁用的控件）
                CameraReporter.report(channel.deviceId, channel.channelId, false, false, AppContextHolder.getAppContext())
            }
        })
    }
}
