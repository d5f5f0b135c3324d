/*
 * Hosts recorded-video playback for one channel, looked up by the "CHANNEL_UUID" argument, and
 * hands views and lifecycle calls to a RecordFragmentPluginV2 delegate built in onCreate. Before
 * that delegate exists, onCreate finds the channel, registers the "media" popup page on the shared
 * PagePopController and works out recordType. Layout and ratio overrides read the channel's ratios
 * and view count. Channels with fewer than 3 views toggle playUtils.isEnlarged, and others go
 * through setScreenMode. onDestroy undoes the notice view, the delegate and the page registration,
 * and a matching SourceChangedEvent finishes the activity.
 */
package com.mm.lc.media.record

import logging.PlayLog
import ext.orDefault
import ext.orFalse
import app.channel.cache.ChannelCache
import app.host.UserSession
import device.MediaChannel
import app.play.plugin.PlayFragmentPluginHost as RecordFragmentPluginV2
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.android.lc.activities.pop.entity.PageParams
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.TrackingHelper
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.utils.isIoTChannelWithoutFishEye
import com.mm.lc.baseplaymodule.utils.isMiddleJumpOnlyWithoutFishEye as isJ0ChannelWithoutFishEye
import com.mm.lc.media.record.controller.RecordPlayController
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import com.sensorsdata.analytics.android.sdk.plugin.lifecycleLCSAPlugin
import app.popup2.PagePopController
import download.notice.DownloadNoticeViewHolder
import appcontext.AppContextHolder
import screen.dip2px
import view.factory.ViewFactory
import events.SourceChangedEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SensorsDataTrackAppViewScreen
class LCMediaRecordFragment : LCSTDPlayFragment() {
    /**
     * Only set when arguments is non-null. If it stays null, every forwarded call does nothing and
     * the layout factory returns null views.
     */
    private var delegate: RecordFragmentPluginV2? = null
    private var channel: MediaChannel? = null
    private var noticeView: View? = null
    /**
     * Shared with the overlay factory, which points its dataListener at the latest download notice
     * holder.
     */
    val playController: RecordPlayController by lazy {
        RecordPlayController()
    }

    /**
     * Passed to the delegate and used by initBubble, onConfigurationChanged and onDestroy, so all
     * of them act on one instance.
     */
    private val screenController: PagePopController by lazy {
        PagePopController()
    }

    override fun getPrimaryRatio(): Double {
        // Like the secondary ratio, uses getOrNull. Falls back to 0.5625 when the channel or ratio
        // is null, or the list is null or empty.
        return channel?.relatedChannels?.getOrNull(0)?.frameRatio.orDefault(0.5625)
    }

    override fun getSecondaryRatio(): Double {
        // Uses the second related channel. A missing channel, list, entry or ratio gives 0.5625.
        return channel?.relatedChannels?.getOrNull(1)?.frameRatio.orDefault(0.5625)
    }

    override fun getPlayRatio(): Double {
        // The channel's own ratio, or 0.5625 when there is no channel or ratio.
        return channel?.frameRatio.orDefault(0.5625)
    }

    /**
     * Defaults to "TYPE_CLOUD" and only changes in onCreate from the "queryType" argument.
     * isFullScreenMode compares it against "TYPE_PACKAGE_DUTY".
     */
    var recordType: String = "TYPE_CLOUD"
        private set

    @JvmName("recordTypeOf")
    fun getRecordType(): String = recordType

    @JvmName("playControllerOf")
    fun getPlayController(): RecordPlayController = playController

    override fun getLayoutProvider(): ViewFactory {
        // Each view slot except the overlay only forwards to the delegate, so it returns null
        // until onCreate has built the delegate.
        return object : ViewFactory {
            override fun createPrimaryView(
                inflater: LayoutInflater,
                container: ViewGroup?,
            ): View? {
                return delegate?.createPrimaryView(inflater, container)
            }

            override fun createSecondaryView(
                inflater: LayoutInflater,
                container: ViewGroup?,
            ): View? {
                return delegate?.createSecondaryView(inflater, container)
            }

            override fun createHeaderView(
                inflater: LayoutInflater,
                container: ViewGroup?,
            ): View? {
                return delegate?.createHeaderView(inflater, container)
            }

            override fun createFooterView(
                inflater: LayoutInflater,
                container: ViewGroup?,
            ): View? {
                return delegate?.createFooterView(inflater, container)
            }

            override fun createOverlayView(
                inflater: LayoutInflater,
                container: ViewGroup?,
            ): View? {
                // Each call replaces the previous notice view on the activity's content root, outside the
                // container passed in. It is built with the fragment's own layoutInflater, not the
                // inflater argument.
                val vaNotice = DownloadNoticeViewHolder(layoutInflater, container)
                (noticeView?.parent as? ViewGroup)?.removeView(noticeView)
                // Keeping the reference lets the next call and onDestroy take this view back off
                // its parent.
                noticeView = vaNotice.rootView
                activity?.findViewById<ViewGroup>(android.R.id.content)
                    ?.addView(vaNotice.rootView)
                playController.dataListener = vaNotice

                return delegate?.createOverlayView(inflater, container)
            }
        }
    }

    override fun getWindowRadioMode(): OnWindowRadioItemListener.WindowRadioTMode {
        // Builds the mode from the session's user id and the channel's device id, using "" when no
        // channel is set.
        return TrackingHelper
            .withUserAndDevice(
                userId = UserSession.getInstance().userId.toString(),
                deviceId = channel?.deviceId ?: "",
            ).build()
    }

    override fun getPlayCount(): Int {
        // Defaults to 1 when the channel or its set is missing. The `< 3` checks elsewhere use
        // this same count to choose between enlarge toggling and screen modes.
        return channel?.channelSet?.multiViewCount ?: 1
    }

    override fun getStatusBarHeight(): Int {
        // 80 dp converted to pixels, so the pixel value depends on screen density.
        return 80f.dip2px()
    }

    override fun isVideoLandscape(): Boolean {
        // Treated as landscape only for multi-camera sets, and false when the channel or set is
        // missing.
        return channel?.channelSet?.isMultiCamera.orDefault(false)
    }

    /**
     *  是否为全屏控制模式：IoT 非鱼眼通道，且不是 "TYPE_PACKAGE_DUTY" 类型
     */
    override fun isFullScreenMode(): Boolean {
        // A null channel gives false through orFalse.
        return channel?.isIoTChannelWithoutFishEye().orFalse() && "TYPE_PACKAGE_DUTY" != recordType
    }

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)

        // Chooses the layout after the base binding, then refreshes so the choice takes effect.
        if (isFullScreenMode()) {
            controller.setFullScreenLayout()
        } else {
            controller.setNormalLayout()
        }
        controller.refresh()

        delegate?.afterViewBind(rootView, savedInstanceState)

        // Layout is re-adjusted on window size changes only for channels with fewer than 3 views.
        playUtils.onWindowSizeChangedListener = {
            if ((channel?.channelSet?.multiViewCount ?: 1) < 3) {
                this.adjustLayoutForConfiguration(this.fragment.resources.configuration)
            }
        }
        // Calls the base implementation directly, so this path skips the delegate forwarding and
        // the landscape reset in this class's override.
        playUtils.onConfigurationChangedListener = {
            super.onConfigurationChanged(this.fragment.resources.configuration)
        }
        // With fewer than 3 views, playback starts enlarged. Otherwise mode 3 sets screenLayout to
        // 2 and clears isEnlarged.
        if ((channel?.channelSet?.multiViewCount ?: 1) < 3) {
            playUtils.isEnlarged = true
        } else {
            setScreenMode(3)
        }
    }

    override fun beforeViewBind(rootView: View?) {
        super.beforeViewBind(rootView)
        delegate?.beforeViewBind(rootView)
    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        delegate?.bindView(rootView)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        delegate?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed(): Boolean {
        // The delegate's return value is ignored, so only the base class decides whether the press
        // was handled.
        delegate?.onBackPressed()
        return super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        delegate?.onConfigurationChanged(newConfig)
        // The popup controller is reset only on a switch to landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenController.reset()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // initBubble runs only when the cache holds the channel, so no "media" page is
            // registered for an unknown UUID.
            channel =
                getString("CHANNEL_UUID")?.let {
                    ChannelCache.getChannel(it)?.apply {
                        initBubble(this)
                    }
                }
            // Example: "6" gives TYPE_PACKAGE_DUTY and "8" gives TYPE_PET_FEED. Any other value
            // gives TYPE_PET_FEED only if the channel has the "pets_addMeals" property, and
            // otherwise keeps the current value. A missing "queryType" skips the whole block.
            getString("queryType")?.apply {
                recordType =
                    when (this) {
                        "6" -> "TYPE_PACKAGE_DUTY"
                        "8" -> "TYPE_PET_FEED"
                        else -> {
                            if (channel?.channelRefSet?.hasProperty("pets_addMeals") == true) {
                                "TYPE_PET_FEED"
                            } else {
                                recordType
                            }
                        }
                    }
            }
            // Built after channel and recordType are settled, and the channel passed in may be
            // null.
            delegate =
                RecordFragmentPluginV2(this@LCMediaRecordFragment, channel, screenController)
        }
        delegate?.onCreate(savedInstanceState)

        setupSensorsTracking()
    }

    private fun setupSensorsTracking() {
        lifecycleLCSAPlugin {
            // Each id falls back to "" when there is no channel.
            this["pid"] = channel?.productId ?: ""
            this["did"] = channel?.deviceId ?: ""
            this["cid"] = channel?.channelId ?: ""
            // 横竖显示
            this["lp_mode"] = if (controller.isLandscape()) "landscape" else "portrait"
            // 视频类型
            val mediaType = delegate?.getTitle()
            // media_type is set only for "TYPE_CLOUD" and "TYPE_LOCAL" titles. Any other title,
            // including null, leaves it unset.
            when (mediaType) {
                "TYPE_CLOUD", "TYPE_LOCAL" -> {
                    this["media_type"] = when (mediaType) {
                        "TYPE_CLOUD" -> "cloud_record"
                        "TYPE_LOCAL" -> "local_record"
                        else -> ""
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Removes and drops the notice view, then tears down the delegate. The "media" unregister
        // runs even if no page was registered.
        super.onDestroy()
        (noticeView?.parent as? ViewGroup)?.removeView(noticeView)
        noticeView = null
        delegate?.onDestroy()
        screenController.notifyPageUnRegister("media")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SourceChangedEvent?) {
        // Finishes only when the event names a non-empty device id equal to this channel's. A null
        // channel never matches.
        if (event?.deviceId?.isNotEmpty() == true &&
            channel?.deviceId == event.deviceId
        ) {
            activity?.finish()
        }
    }

    override fun onPause() {
        super.onPause()
        delegate?.onPause()
    }

    override fun onResume() {
        super.onResume()
        delegate?.onResume()
    }

    override fun onStart() {
        super.onStart()
        delegate?.onStart()
    }

    fun initBubble(source: MediaChannel) {
        PlayLog.log("LCMediaRecordFragmentinitBubble")
        // requireActivity() throws if the fragment is detached. onCreate calls this after the
        // fragment is attached.
        val params =
            PageParams(
                activity = requireActivity(),
                pageType = "liveViewStandard_vasBubblePopup",
                productId = source.productId,
                deviceId = source.deviceId,
                channelId = source.channelId.toString(),
            )
        screenController.notifyPageRegister("media", params)
    }

    /**
     * Always clears isEnlarged first. Modes 0 and 3 give screenLayout 2, and modes 1 and 2 give 0.
     * Any other value leaves screenLayout unchanged.
     */
    fun setScreenMode(mode: Int) {
        playUtils.isEnlarged = false
        when (mode) {
            0 -> {
                playUtils.screenLayout = 2
            }

            1 -> {
                playUtils.screenLayout = 0
            }

            2 -> {
                playUtils.screenLayout = 0
            }

            3 -> {
                playUtils.screenLayout = 2
            }
        }
    }

    fun updateWindowLayout() {
        // Fewer than 3 views toggles enlargement. Larger sets re-apply the current
        // playUtils.screenMode instead.
        if ((channel?.channelSet?.multiViewCount ?: 1) < 3) {
            playUtils.isEnlarged = !playUtils.isEnlarged
            // Window layout params are pushed to the player only for this channel kind. Other
            // channels just flip the flag.
            if (channel?.isJ0ChannelWithoutFishEye().orDefault(false)) {
                val param =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                    )
                param.gravity = Gravity.CENTER // 设置居中对齐
                if (playUtils.isEnlarged) {
                    val screenWidth = AppContextHolder.getContext().resources.displayMetrics.widthPixels
                    // Example: with a 1080 px wide screen, 1080 × 0.5625 × 0.5625 = 341.71875,
                    // which truncates to 341 px, centred.
                    param.width = (screenWidth * 0.5625 * 0.5625).toInt()
                } else {
                    param.width = FrameLayout.LayoutParams.MATCH_PARENT
                }

                // Does nothing while the player or its playback controller is null.
                playController.player?.playbackController?.setWindowLayoutParams(param)
            }
        } else {
            setScreenMode(playUtils.screenMode)
        }
    }

    companion object
}
