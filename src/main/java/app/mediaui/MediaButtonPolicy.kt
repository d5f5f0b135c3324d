/*
 * Decides, per button-type string, whether a live-view button is shown or enabled and how its
 * click is handled for a given channel. Every decision first checks PipUtils.isIbmsProject() and
 * the channel. It then asks the VAS config from ChannelNavigator whether value-added service types
 * or rights are open for the channel's product, device and channel IDs. A click either navigates
 * directly (playback, message center, baby-sitter mode) or fetches a VAS inlet and opens its cloud
 * URL through a callback. The class keeps no state, so its methods can be called in any order.
 */
package app.mediaui

import analytics.AnalyticsEventHelper
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.media.DeviceChannel
import app.mediaprovider.MediaProviders
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.vasapi.entity.VasInletInfo
import com.mm.lc.vasapi.enums.VasInletName
import com.mm.lc.vasapi.enums.VasRightName
import com.mm.lc.vasapi.enums.VasType
import storage.JsonUtils
import provider.ServiceProvider as ServiceProviders
import navigation.ChannelNavigator

/**
 * 直播页按钮的显示、点击和启用策略。
 */
class MediaButtonPolicy {

    /**
     * Outside IBMS projects, and for a null channel, every button is hidden; otherwise visibility
     * depends only on which VAS types are open for the channel.
     */
    fun isButtonVisible(btnType: String, mediaChannel: DeviceChannel?): Boolean {
        return if (PipUtils.isIbmsProject()) {
            when (btnType) {
                "SDCARD_BACKUP", "BACKGROUND_AUDIO", "PIP" -> {
                    if (mediaChannel == null) false
                    else {
                        val isVip = ChannelNavigator.getVasConfig().isVasTypeOpened(
                            mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId
                                .toInt(), VasType.meltaLix
                        )
                        val isVipLite = ChannelNavigator.getVasConfig().isVasTypeOpened(
                            mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId
                                .toInt(), VasType.meltaLixLite
                        )
                        ChannelNavigator.getVasConfig().isVasTypeOpened(
                            mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId
                                .toInt(), VasType.aiInsightStrategy
                        )
                        !(isVip || isVipLite)
                    }
                }

                "DAILY_SUMMARY" -> {
                    if (mediaChannel == null) false
                    else {
                        val isVip = ChannelNavigator.getVasConfig().isVasTypeOpened(
                            mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId
                                .toInt(), VasType.meltaLix
                        )
                        val isVipLite = ChannelNavigator.getVasConfig().isVasTypeOpened(
                            mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId
                                .toInt(), VasType.meltaLixLite
                        )
                        val isInsightStrategy = ChannelNavigator.getVasConfig().isVasTypeOpened(
                            mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId
                                .toInt(), VasType.aiInsightStrategy
                        )
                        // Daily summary also counts aiInsightStrategy: a channel with only
                        // aiInsightStrategy open hides this button but still shows backup,
                        // background audio and PIP.
                        !(isVip || isVipLite || isInsightStrategy)
                    }
                }

                else -> {
                    if (mediaChannel == null) false
                    else {
                        val isVip = ChannelNavigator.getVasConfig().isVasTypeOpened(
                            mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId
                                .toInt(), VasType.meltaLix
                        )
                        val isVipLite = ChannelNavigator.getVasConfig().isVasTypeOpened(
                            mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId
                                .toInt(), VasType.meltaLixLite
                        )
                        ChannelNavigator.getVasConfig().isVasTypeOpened(
                            mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId
                                .toInt(), VasType.aiInsightStrategy
                        )
                        // Any other button type is shown only when meltaLix or meltaLixLite is
                        // open.
                        isVip || isVipLite
                    }
                }
            }
        } else false
    }

    /**
     * Returns true when the click was consumed here and false to let the caller handle it; outside
     * IBMS projects nothing is consumed.
     */
    fun handleButtonClick(
        context: FragmentActivity,
        btnType: String,
        mediaChannel: DeviceChannel?,
    ): Boolean {
        if (!PipUtils.isIbmsProject()) return false
        when (btnType) {
            "SDCARD_BACKUP" -> {
                // A null channel leaves the click unconsumed.
                if (mediaChannel == null) return false
                val isVip = ChannelNavigator.getVasConfig().isVasTypeOpened(
                    mediaChannel.productId,
                    mediaChannel.deviceId,
                    mediaChannel.channelId.toInt(), VasType.meltaLix
                )
                val isVipLite = ChannelNavigator.getVasConfig().isVasTypeOpened(
                    mediaChannel.productId,
                    mediaChannel.deviceId,
                    mediaChannel.channelId.toInt(), VasType.meltaLixLite
                )
                ChannelNavigator.getVasConfig().isVasTypeOpened(
                    mediaChannel.productId,
                    mediaChannel.deviceId,
                    mediaChannel.channelId.toInt(), VasType.aiInsightStrategy
                )
                // Without either plan, asks the VAS config for the device-details inlet tagged for
                // backup and opens its cloud URL when it arrives; with a plan, it opens playback
                // for the channel instead. Both paths report the click as consumed.
                if (!(isVip || isVipLite)) {
                    ChannelNavigator.getVasConfig().getVasInletInfo(
                        VasInletName.InletDeviceDetailsIB,
                        mediaChannel.productId,
                        mediaChannel.deviceId,
                        mediaChannel.channelId.toInt(),
                        "liveView_backupOfRecordings",
                        BackupInletCallback(context)
                    )
                } else {
                    // The UUID is built from the product, device and channel IDs together with the
                    // NVR's product and device IDs.
                    val channelUUID = BasicDeviceHelper.getChannelUUID(
                        mediaChannel.productId, mediaChannel.deviceId,
                        mediaChannel.channelId.toString(), mediaChannel.nvrProductId, mediaChannel.nvrDeviceId
                    )
                    val mediaAggregateProvider = MediaProviders.getMediaAggProvider()
                    // If no media aggregate provider is available nothing opens, yet the click
                    // still returns true below.
                    mediaAggregateProvider?.navigatorPlayback(
                        context,
                        channelUUID,
                        null,
                        null, "0",
                        null
                    )

                }

                return true
            }

            "BACKGROUND_AUDIO" -> {
                if (mediaChannel == null) return false
                val isVip = ChannelNavigator.getVasConfig().isVasTypeOpened(
                    mediaChannel.productId,
                    mediaChannel.deviceId,
                    mediaChannel.channelId.toInt(), VasType.meltaLix
                )
                val isVipLite = ChannelNavigator.getVasConfig().isVasTypeOpened(
                    mediaChannel.productId,
                    mediaChannel.deviceId,
                    mediaChannel.channelId.toInt(), VasType.meltaLixLite
                )
                ChannelNavigator.getVasConfig().isVasTypeOpened(
                    mediaChannel.productId,
                    mediaChannel.deviceId,
                    mediaChannel.channelId.toInt(), VasType.aiInsightStrategy
                )
                // Only the no-plan case is consumed; with meltaLix or meltaLixLite open the branch
                // falls through to return false and the caller handles background audio itself.
                if (!(isVip || isVipLite)) {
                    ChannelNavigator.getVasConfig().getVasInletInfo(
                        VasInletName.InletDeviceDetailsIB,
                        mediaChannel.productId,
                        mediaChannel.deviceId,
                        mediaChannel.channelId.toInt(),
                        "liveView_backgroundAudio",
                        BackgroundAudioInletCallback(context)
                    )
                    return true
                }
            }

            "PIP" -> {
                if (mediaChannel == null) return false
                val isVip = ChannelNavigator.getVasConfig().isVasTypeOpened(
                    mediaChannel.productId,
                    mediaChannel.deviceId,
                    mediaChannel.channelId.toInt(), VasType.meltaLix
                )
                val isVipLite = ChannelNavigator.getVasConfig().isVasTypeOpened(
                    mediaChannel.productId,
                    mediaChannel.deviceId,
                    mediaChannel.channelId.toInt(), VasType.meltaLixLite
                )
                ChannelNavigator.getVasConfig().isVasTypeOpened(
                    mediaChannel.productId,
                    mediaChannel.deviceId,
                    mediaChannel.channelId.toInt(), VasType.aiInsightStrategy
                )
                // Same as background audio: without a plan the PIP inlet is fetched and the click
                // consumed, otherwise false is returned.
                if (!(isVip || isVipLite)) {
                    ChannelNavigator.getVasConfig().getVasInletInfo(
                        VasInletName.InletDeviceDetailsIB,
                        mediaChannel.productId,
                        mediaChannel.deviceId,
                        mediaChannel.channelId.toInt(),
                        "liveView_PIP",
                        PipInletCallback(context)
                    )
                    return true
                }
            }

            "DAILY_SUMMARY" -> {
                if (mediaChannel == null) return false
                val isVip = ChannelNavigator.getVasConfig().isVasTypeOpened(
                    mediaChannel.productId,
                    mediaChannel.deviceId,
                    mediaChannel.channelId.toInt(), VasType.meltaLix
                )
                val isVipLite = ChannelNavigator.getVasConfig().isVasTypeOpened(
                    mediaChannel.productId,
                    mediaChannel.deviceId,
                    mediaChannel.channelId.toInt(), VasType.meltaLixLite
                )
                val isInsightStrategy = ChannelNavigator.getVasConfig().isVasTypeOpened(
                    mediaChannel.productId,
                    mediaChannel.deviceId,
                    mediaChannel.channelId.toInt(), VasType.aiInsightStrategy
                )
                // Any one of the three service types opens the message-center alarm report
                // directly; otherwise the daily-summary inlet is fetched. Both paths consume the
                // click.
                if (isVip || isVipLite || isInsightStrategy) {
                    // The map is serialized by JsonUtils.toJson and concatenated directly after
                    // ext= in the module URL, so productId P1, deviceId D1 and channelId 0 travel
                    // as one JSON parameter.
                    val ext = HashMap<String, String?>()
                    ext["productId"] = mediaChannel.productId
                    ext["deviceId"] = mediaChannel.deviceId
                    ext["channelId"] = mediaChannel.channelId.toString()

                    ActionHelper.execute(
                        context,
                        "ims://common/startModule?mk=IBMessageCenter&mn=AlarmReport&statusBarStyle=0&bundleVersion=3.0.0.0&ext=" + JsonUtils.toJson(
                            ext
                        )
                    )
                } else {
                    ChannelNavigator.getVasConfig().getVasInletInfo(
                        VasInletName.InletDeviceDetailsIB,
                        mediaChannel.productId, mediaChannel.deviceId,
                        mediaChannel.channelId.toInt(), "liveView_DailySummary",
                        DailySummaryInletCallback(context)
                    )
                }
                return true
            }

            "BABY_SITTER_MODE" -> {
                // Baby-sitter mode needs no VAS check or non-null channel: it logs the
                // live_babysitter event, opens the mode with the restriction flag from the channel
                // rules, then still falls through to return false.
                AnalyticsEventHelper.getInstance(context)
                    .logEvent("live_babysitter", Bundle())
                ServiceProviders.getDeviceService().openBabySitterMode(
                    context, mediaChannel?.productId,
                    mediaChannel?.deviceId, mediaChannel?.channelId.toString(),
                    mediaChannel?.channelUuid, mediaChannel?.rules?.isRestricted() == true, false
                )

            }

            else -> {

            }
        }
        return false
    }

    /**
     * All VAS types and rights are looked up before the switch, so every call queries the VAS
     * config whatever the button type; non-IBMS projects and a null channel disable every button.
     */
    fun isButtonEnabled(btnType: String, mediaChannel: DeviceChannel?): Boolean {
        if (!PipUtils.isIbmsProject()) return false
        if (mediaChannel == null) return false
        // Restriction comes from the channel's rules and gates most of the buttons below.
        val isRestricted = mediaChannel.rules.isRestricted()
        val isVip = ChannelNavigator.getVasConfig().isVasTypeOpened(
            mediaChannel.productId,
            mediaChannel.deviceId,
            mediaChannel.channelId.toInt(), VasType.meltaLix
        )
        val isVipLite = ChannelNavigator.getVasConfig().isVasTypeOpened(
            mediaChannel.productId,
            mediaChannel.deviceId,
            mediaChannel.channelId.toInt(), VasType.meltaLixLite
        )
        ChannelNavigator.getVasConfig().isVasTypeOpened(
            mediaChannel.productId,
            mediaChannel.deviceId,
            mediaChannel.channelId.toInt(), VasType.aiInsightStrategy
        )
        // The two security-report rights use hasVasRight rather than isVasTypeOpened, and only
        // daily summary reads them.
        val isSecurityReportLite = ChannelNavigator.getVasConfig().hasVasRight(
            mediaChannel.productId, mediaChannel.deviceId,
            mediaChannel.channelId.toInt(), VasRightName.securityReportLite
        )
        val isSecurityReport = ChannelNavigator.getVasConfig().hasVasRight(
            mediaChannel.productId, mediaChannel.deviceId,
            mediaChannel.channelId.toInt(), VasRightName.securityReport
        )
        // Example: PIP on a restricted channel with meltaLixLite open is enabled, while SD-card
        // backup on the same channel is disabled.
        return when (btnType) {
            "SDCARD_BACKUP" -> {
                !isRestricted
            }

            "OPEN_DOOR_LOCK" -> {
                // Door lock ignores restriction and VAS state and depends only on device support.
                MediaPlayFuncSupportUtils.isSupportOpenDoorLock(mediaChannel)
            }

            "BACKGROUND_AUDIO" -> {
                // Needs both an unrestricted channel and device support.
                !isRestricted && MediaPlayFuncSupportUtils.isSupportBackgroundAudio(mediaChannel)
            }

            "PIP" -> {
                (isVip || isVipLite) || !mediaChannel.rules.isRestricted()
            }

            "DAILY_SUMMARY" -> {
                val isSupportDailySummary =
                    MediaPlayFuncSupportUtils.isSupportDailySummary(mediaChannel)
                // Daily summary needs device support, and then either an unrestricted channel or
                // one of the two security-report rights.
                isSupportDailySummary && (!mediaChannel.rules.isRestricted() || isSecurityReportLite || isSecurityReport)
            }

            "BABY_SITTER_MODE" -> {
                // Always enabled once the IBMS and non-null-channel checks above pass.
                true
            }

            else -> {
                // Unknown types are disabled, unlike isButtonVisible, which shows them when a plan
                // is open.
                false
            }
        }
    }

    /** A button's click as the function bar passes it: true when the policy handled it. */
    fun intercept(context: FragmentActivity, btnType: String, mediaChannel: DeviceChannel?): Boolean =
        handleButtonClick(context, btnType, mediaChannel)

    // The policy keeps no state across the page's lifecycle: pausing, resuming and destroying it
    // change nothing.
    fun onResume() {}

    fun onPause() {}

    fun onPresentDestroy() {}

    companion object {
        /**
         * Each inlet callback keeps the activity until the VAS lookup returns, then opens the
         * inlet's cloud URL through ActionHelper; a failed lookup is ignored, so the click has no
         * visible effect.
         */
        private class BackupInletCallback(private val activity: FragmentActivity) :
            Callback<VasInletInfo> {
            override fun onSuccess(t: VasInletInfo?) {
                ActionHelper.doAction(activity, t?.cloudUrl)
            }

            override fun onFail(errorCode: String?, errorMessage: String?) {
            }
        }

        private class BackgroundAudioInletCallback(private val activity: FragmentActivity) :
            Callback<VasInletInfo> {
            override fun onSuccess(t: VasInletInfo?) {
                ActionHelper.doAction(activity, t?.cloudUrl)
            }

            override fun onFail(errorCode: String?, errorMessage: String?) {
            }
        }

        private class PipInletCallback(private val activity: FragmentActivity) :
            Callback<VasInletInfo> {
            override fun onSuccess(t: VasInletInfo?) {
                ActionHelper.doAction(activity, t?.cloudUrl)
            }

            override fun onFail(errorCode: String?, errorMessage: String?) {
            }
        }

        /**
         * Used for daily summary when none of the three service types is open; behaves like the
         * other inlet callbacks.
         */
        private class DailySummaryInletCallback(
            private val activity: FragmentActivity,
        ) : Callback<VasInletInfo> {
            override fun onSuccess(t: VasInletInfo?) {
                ActionHelper.doAction(activity, t?.cloudUrl)
            }

            override fun onFail(errorCode: String?, errorMessage: String?) {
            }
        }
    }
}
