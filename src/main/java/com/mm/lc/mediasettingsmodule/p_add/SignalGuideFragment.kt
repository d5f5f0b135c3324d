/*
 * Shows a live preview for one device, whose pid and did come from the host activity's intent. It
 * looks up channel "0" in the channel cache and sizes a full-width preview frame from that
 * channel. It then hands one live source, plus any extra multi-camera channels, to a lazily built
 * player. Player events go through liveObserver to the adapter: credentials are saved when
 * playback starts, and password or encryption errors open a password dialog. PlayWindowListener
 * sends adapter callbacks to the same prompt and stop logic, and the lifecycle methods stop
 * playback on pause and release the player on destroy.
 */
package com.mm.lc.mediasettingsmodule.p_add

import logging.AppLog
import liveobserver.loadLiveObserverAction
import adapter.AdapterListener
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.channel.cache.ChannelCache
import app.device4.PasswordManager
import media.MediaChannel
import liveadapter.MediaSettingLiveAdapter
import frame.FrameCallbackBase
import playercallback.GestureCallbackBase
import com.lc.base.ui.LCFragment
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.base.bean.PackageFrame
import com.lc.media.components.live.source.LCLiveSource
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.mediasettingsmodule.R
import com.mm.lc.mediasettingsmodule.helper.mediaSettingsService
import live.LivePagePlugin
import com.lc.media.components.ui.adapter.LCCoverViewAdapter

@SuppressLint("UseRequireInsteadOfGet")
class SignalGuideFragment : LCFragment(), VideoEncryptInputDialog.PasswordInputListener {

    private var pid = ""
    private var did = ""

    private var channel: MediaChannel? = null

    /**
     * Built on first use; the `!!` throws if mediaSettingsService is null at that moment.
     */
    private val adapter by lazy {
        mediaSettingsService!!.createLiveAdapter(PlayWindowListener())
    }

    /**
     * The first access builds the plugin, and building it forces liveObserver. Because of
     * requireContext, that access must happen while the fragment is attached, as in loadChannel.
     */
    val player by lazy {
        LivePagePlugin(requireContext()).apply {
            // 播放观察者
            mediaSettingsService?.createPlayerAdapter(liveObserver.build())
                ?.let { addObserver(it) }
            // 视频帧数据回调
            addObserver(FrameCallback(this@SignalGuideFragment))
            // 放大缩小回调
            addTouchObserver(ZoomCallback())
        }
    }

    /**
     * Ignores every frame that is not a PackageFrame. Packaged frame strings reach the adapter
     * only when it is a MediaSettingLiveAdapter and the current channel has a non-null
     * videoWatermarkSwitch.
     */
    class FrameCallback(private val fragment: SignalGuideFragment) : FrameCallbackBase() {
        override fun onFrame(windowID: Int, viewType: Int, data: BaseFrame) {
            super.onFrame(windowID, viewType, data)
            (data as? PackageFrame)?.let {
                if (fragment.adapter is MediaSettingLiveAdapter) {
                    if (fragment.channel?.videoWatermarkSwitch != null) {
                        (fragment.adapter as MediaSettingLiveAdapter).onFrameData(windowID, it.str)
                    }
                }
            }
        }
    }

    /**
     * Only onScale adds behaviour, a log line with the ratio; the zoom overrides just call super.
     */
    class ZoomCallback : GestureCallbackBase() {
        override fun onScale(windowID: Int, ratio: Float) {
            super.onScale(windowID, ratio)
            AppLog.log("PLAYER_SACLE_CHANGED:ratio-$ratio")
        }

        override fun onZoomFocus(windowID: Int, zoomFocusType: String) {
            super.onZoomFocus(windowID, zoomFocusType)
        }

        override fun onZoomReset(windowID: Int) {
            super.onZoomReset(windowID)
        }
    }

    private val liveObserver by lazy {
        loadLiveObserverAction {
            // Yields null when the player's current source is missing or is not an LCLiveSource.
            onSourceRequest {
                player.getPlaySource() as? LCLiveSource
            }
            onRequestId { windowID, requestID ->
                player.setRequestId(windowID, requestID)
            }
            onPlay {
                // Falls back to false when either the channel or its mediaConfig is missing.
                val nonePass = channel?.mediaConfig?.isNonePass() ?: false
                adapter.onPlayBegin(it, "", nonePass)
                val source = player.getPlaySource()
                // 起播时保存设备密码
                if (source != null) {
                    PasswordManager.getInstance().savePassword(
                        source.pid,
                        source.did,
                        source.cid,
                        source.psk
                    )
                }
                // Closes that window's dialog and hides its layer now that video is showing.
                BehaviorUtils.closeWindowDialog(activity, it)
                adapter.setLayerVisible(it, false)
            }
            onHide {
                adapter.onLoading(it)
            }
            // A password error and an encryption error both reset the cover, but only a password
            // error marks the window as RTSP-auth-failed.
            onState { it, errorCode, _ ->
                if (PlayErrorHelper.isPasswordError(errorCode) || PlayErrorHelper.isEncryptError(
                        errorCode
                    )
                ) {
                    // 密码错误
                    adapter.setCoverResource(it, R.drawable.play_module_common_defaultcover_big)
                    adapter.setRtspAuthFailed(it, PlayErrorHelper.isPasswordError(errorCode))
                    val dialog = BehaviorUtils.findPasswordDialog(activity)
                    // If a password dialog is already visible, the error is shown inside it, so a
                    // second dialog is not stacked on top.
                    if (dialog != null && dialog.isVisible) {
                        dialog.showError(R.string.device_manager_password_error)
                    } else {
                        promptPassword(
                            it, PlayErrorHelper.isPasswordError(errorCode)
                        )
                    }
                } else {
                    // Any other error code goes to the adapter for display.
                    adapter.setErrorCode(it, errorCode)
                }
            }
        }
    }

    /**
     * Pre-fills the dialog with the password found for the channel UUID, or for an empty UUID when
     * no channel has loaded.
     */
    private fun promptPassword(winIndex: Int, isRtspAuthFailed: Boolean) {
        BehaviorUtils.showPasswordDialog(
            activity, this,
            winIndex,
            BehaviorUtils.resolvePassword(channel?.channelUUID ?: ""), isRtspAuthFailed
        )
    }

    /**
     * Links adapter window events to the password prompt and the retry logic; the empty overrides
     * take no action.
     */
    inner class PlayWindowListener : AdapterListener {
        override fun onNeedPassword(winID: Int) {
            promptPassword(winID, false)
        }

        override fun onPasswordFailed(winID: Int) {
            promptPassword(winID, true)
        }

        override fun onWindowShown(winId: Int) {
        }

        override fun onWindowTouched(winID: Int) {
        }

        @SuppressLint("HandlerLeak")
        override fun onWindowReleased(winID: Int) {
        }

        /**
         * Stops idle windows only when the player is neither PLAYING nor LOADING, so a running
         * stream is not interrupted.
         */
        override fun onRetryPlay(winID: Int) {
            if (player.getPlayState() != "PLAYING" &&
                player.getPlayState() != "LOADING"
            ) {
                player.stopIdleWindows()
            }
        }

        override fun onWindowBound(winID: Int) {
        }

        override fun onWindowClosed(winID: Int) {
        }

        override fun onRetry(winID: Int) {
            if (player.getPlayState() != "PLAYING" &&
                player.getPlayState() != "LOADING"
            ) {
                player.stopIdleWindows()
            }
        }
    }

    /**
     * Closes every window dialog, because no window index is passed.
     */
    override fun cancel() {
        BehaviorUtils.closeWindowDialog(activity)
    }

    override fun onPasswordInput(winIndex: Int, password: String, isRTSPAuthFailed: Boolean) {

    }

    override fun getRootLayoutId(): Int {
        return R.layout.activity_signal_guide
    }

    override fun onResume() {
        super.onResume()
        // Uses the same PLAYING/LOADING guard as the retry callbacks.
        if (player.getPlayState() != "LOADING" && player.getPlayState() != "PLAYING") {
            player.stopIdleWindows()
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback does not keep running while the fragment is in the background.
        player.playStop()
    }

    override fun onDestroy() {
        // The player is released before the base class tears the fragment down.
        player.release()
        super.onDestroy()
    }

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // A missing extra becomes an empty string, which is then used as-is for the cache lookups.
        pid = activity?.intent?.getStringExtra("pid") ?: ""
        did = activity?.intent?.getStringExtra("did") ?: ""
        initView()
        // Must run after the view exists, because it finds the preview layout by id.
        loadChannel()
    }

    private fun initView() {

    }

    private fun loadChannel() {

        val device = com.lc.device.manager.BasicInfoCacheManager.getBasicDevice(pid, did)
        // May be null; the null productId and deviceId are then passed to the UUID helper.
        val nvrDevice = device?.nvrDevInfo

        // Index "0" is the primary channel; the extra multi-camera views start at 1.
        channel = ChannelCache.getChannel(
            com.lc.device.helper.BasicDeviceHelper.getChannelUUID(
                pid,
                did,
                "0",
                nvrDevice?.productId,
                nvrDevice?.deviceId
            )
        )
        val previewLayout = findViewById<FrameLayout>(R.id.preview_live_layout)
        previewLayout.layoutParams.width = resources.displayMetrics.widthPixels
        // For example, a width of 1080 px, a frameRatio of 0.5625 and a multiViewCount of 2 give
        // 1080 × 0.5625 × 2 = 1215 px. The `!!` throws if the cache returned no channel.
        previewLayout.layoutParams.height = (resources.displayMetrics.widthPixels *
                channel!!.frameRatio * channel!!.channelSet.multiViewCount).toInt()
        player.getPlayerView(previewLayout)?.let {
            previewLayout.addView(it)
        }

        // The cast throws ClassCastException if the adapter is not an LCCoverViewAdapter.
        player.setCoverView(adapter as LCCoverViewAdapter<*>)

        // Without a mediaConfig, no source is set and the preview stays empty.
        if (channel?.mediaConfig != null) {
            val entryChannel = channel!!
            // 源
            val entry = PlaySourceFactory.createLiveSource(
                entryChannel,
                mediaSettingsService?.getDeviceCredentials() ?: { _: String, _: String -> -1 }
            )

            // 多目通道连接
            if (entryChannel.channelSet.isMultiCamera) {

                // With a multiViewCount of 3, channels "1" and "2" are looked up; any of them
                // without a mediaConfig is skipped.
                for (channelIndex in 1 until entryChannel.channelSet.multiViewCount) {

                    val channel = ChannelCache.getChannel(
                        com.lc.device.helper.BasicDeviceHelper.getChannelUUID(
                            pid,
                            did,
                            channelIndex.toString(),
                            nvrDevice?.productId,
                            nvrDevice?.deviceId
                        )
                    )

                    if (channel?.mediaConfig != null) {
                        val assicatSource =
                            PlaySourceFactory.createLiveSourceWithDefaults(channel)
                        // Extra views ride on the entry source rather than on separate list items.
                        entry.associcatChannels.add(assicatSource)
                    }
                }
            }

            // The list holds only the entry source, which starts at index 0.
            player.setSourceList(ArrayList<LCLiveSource>().apply {
                add(entry)
            }, 0)
            // Picture-in-picture is turned off; the channel id falls back to 0 when the channel
            // set has no first channel id.
            player.setPip(false, channel?.channelSet?.firstChannelId ?: 0)
        }
    }
}
