/*
 * Reacts to intercom events for the lock live page. Starting shows a loading dialog, and both
 * success and failure dismiss it. A failure shows a toast chosen by code if the fragment is
 * resumed. It then always stops talk on the selected window and decides whether sound comes back
 * on. A success (while resumed) mutes the player. When the selected window's channel matches the
 * talk session source, it marks talking, applies voice change settings and records an analytics
 * event.
 */
package com.mm.lc.media.preview.fragment

import analytics.AnalyticsTracker
import com.lc.lcsdk.LCSDK_Talk
import com.mm.lc.media.preview.R
import loading.LoadingDialogHelper
import status.StatusProvider
import app.talk2.TalkObserver
import toast.ToastUtils

class TalkCallback(
    private val fragment: LCLockLivePlayFragment,
) : TalkObserver() {
    override fun onSaveSoundDb(soundDb: Int) {
        super.onSaveSoundDb(soundDb)
        fragment.playerView?.setSoundData(soundDb)
    }

    override fun onTalkFailure(code: Int) {
        super.onTalkFailure(code)
        LoadingDialogHelper.dismiss()
        // Toasts appear only while the page is resumed, but the teardown below runs either way.
        if (fragment.fragment.isResumed) {
            // Codes in one branch share a message, and any code not listed gets the generic
            // talk-failed message.
            when (code) {
                1012, 3018, 11027,
                ->
                    ToastUtils.show(R.string.play_live_turn_on_fail_talking_now_toast)

                11028,
                -> ToastUtils.show(R.string.mobile_common_bec_media_play_is_talking)

                3030,
                ->
                    ToastUtils.show(R.string.intercom_connection_failed)

                3021, 1009,
                ->
                    ToastUtils.show(R.string.play_talk_key_error)

                else -> ToastUtils.show(R.string.play_module_video_preview_talk_failed)
            }
        }


        val windowId: Int = fragment.livePlayer.windowManager.selectedWindowId
        fragment.channelManager.stopTalkIfActive(windowId)
        fragment.playerView?.setVcTalkVisible(false)
        fragment.playerView?.setTalking(false)

        //关闭对讲后，是否需要打开静音，取决于设备是否开启声音
        val windowInfo = fragment.channelManager.getChannelOfWindow(windowId)
        // Sound is re-enabled only when the window has a channel with audio encoding on, the
        // player state is "PLAYING", and the stats tracker holds no valid key for this window and
        // channel UUID. Every other case leaves sound disabled.
        var needOpenSound = false
        if (windowInfo != null) {
            val channel = windowInfo.channelRefSet
            if (channel != null && channel.isAudioEncodeEnabled) {
                if (fragment.livePlayer.playStateInfo.value == "PLAYING") {
                    val statsTracker = fragment.channelManager.statsTracker
                    val channelInfo = fragment.channelManager.getChannelOfWindow(windowId)
                    val time = channelInfo?.channelUuid ?: ""
                    if (!statsTracker.isValidKey(windowId, time)) {
                        needOpenSound = true
                    }
                }
            }
        }
        fragment.playerView?.setSoundEnabled(needOpenSound)

    }

    override fun onTalkStart() {
        super.onTalkStart()
        fragment.activity?.let { LoadingDialogHelper.show(it) }
    }

    override fun onTalkStop() {
        super.onTalkStop()
        // Unlike the failure path, a normal stop always re-enables sound.
        fragment.playerView?.setSoundEnabled(true)
        fragment.playerView?.setVcTalkVisible(false)
        fragment.playerView?.setTalking(false)
    }

    override fun onTalkSuccess() {
        super.onTalkSuccess()
        LoadingDialogHelper.dismiss()


        if (fragment.fragment.isResumed) {
            ToastUtils.showWithIcon(
                fragment.fragment.resources
                    .getString(R.string.device_mid_open_talk_success), R.drawable.biz_media_preview_talk_open)
            // The player's sound is turned off while talking.
            fragment.playerView?.setSoundEnabled(false)

            val windowId: Int = fragment.livePlayer.windowManager.selectedWindowId
            val channel = fragment.channelManager.getChannelOfWindow(windowId)


            // The talk counts as this window's only when device, channel and product match the
            // session source. These are compared against its subtitle, its count and its
            // productKey as a StatusProvider.
            if (channel?.deviceId == fragment.channelManager.talkSession.currentSource?.subtitle && channel?.channelId == fragment.channelManager.talkSession.currentSource?.count && channel?.productId == (fragment.channelManager.talkSession.currentSource as? StatusProvider)?.productKey) {
                fragment.playerView?.setTalking(true)
                fragment.channelManager.reset()
                // The voice change setting comes from the helper's enabled flag and voice type,
                // with a final value of 0f.
                LCSDK_Talk.setSpeechChange(
                    fragment.voiceHelper.isEnabled(channel),
                    fragment.voiceHelper.voiceType,
                    0f
                )


                if (fragment.voiceHelper.isEnabled(channel)) {
                    val voiceChangeMode = fragment.voiceHelper.voiceType
                    // 0：原声，1：男声，3：电子音
                    when (voiceChangeMode) {
                        0 -> fragment.playerView?.setVcTalkIcon(R.drawable.live_view_voice_changing_original_v)
                        1 -> fragment.playerView?.setVcTalkIcon(R.drawable.live_view_voice_changing_male_v)
                        3 -> fragment.playerView?.setVcTalkIcon(R.drawable.live_view_voice_changing_electric_v)
                    }
                    fragment.playerView?.setVcTalkVisible(true)
                } else {
                    fragment.playerView?.setVcTalkVisible(false)
                }

                // The analytics event is sent only for a talk that matched the selected channel.
                AnalyticsTracker.track(channel,"DEVICE_OPERATE", "REALTIME_TALK")

            }
        }
    }
}
