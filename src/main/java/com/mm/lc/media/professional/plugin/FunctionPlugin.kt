package com.mm.lc.media.professional.plugin

import androidx.fragment.app.Fragment
import app.base.plugin.BaseFragmentPlugin as BasePlugin
import pluginbase.PluginCallback
import app.channel.cache.ChannelCache
import com.lc.media.components.live.source.LCLiveSource
import com.media.lcmediauicomponent.bus_package.MVWOpenDoorPackage
import com.media.lcmediauicomponent.view.MVWLongClickImageView
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.professional.plugin.presenter.FunctionPresenter
import com.mm.lc.media.professional.plugin.presenter.FunctionView
import com.mm.lc.media.professional.utils.LoggerProvider
import app.error.PlayerResetEvent
import app.plugin.functions.CameraController
import app.plugin.functions.FunctionBusViewHolder
import app.plugin.functions.AlarmSoundHelper
import live.LivePlayObserver
import playback.PlaybackEventListener
import java.util.Observable
import java.util.Observer
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.http.FailureInterceptor
import com.lc.lib.coroutine.withIO
import com.lc.lib.coroutine.withMain
import com.lc.lib.dispatch.callback.Callback
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.professional.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import router.Router
import loading.LoadingDialogHelper
import toast.ToastUtils
import app.base.plugin.BaseFragmentPlugin
import app.base.plugin.FragmentPluginView
import app.media.DeviceChannel
import app.mediaui.MediaButtonPolicy
import app.plugin.PluginRegistrar
import functions.FunctionHandler
import com.mm.lc.media.professional.ui.ImageViewWithTextLabelLayout
import com.mm.lc.media.professional.ui.dialog.DelayShotGuideDialog
import com.mm.lc.media.professional.ui.dialog.VlogCloseTipDialog
import com.mm.lc.media.professional.ui.dialog.VlogOpenTipDialog
import com.mm.lc.media.preview.ui.VoiceReplyDialog
import dialog.CommonDialogBuilder
import dialog.DialogButtons
import errors.ErrorMessages
import appcontext.AppContextHolder
import ext.orFalse as valueOrDefault
import uicontract.DialogResult
import com.google.gson.Gson
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.baseplaymodule.entity.IOTSecurityRedDotRequest
import com.mm.lc.media.preview.entity.StartRNHomeNewModule
import com.mm.lc.media.preview.entity.StartRNMessageModule
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import media.MediaChannel
import dateutil.DateUtils
import app.plugin.PluginLookup
import com.lc.lib.rn.dispatch.protocol.bean.BaseStartRNExt as StartRNExtendParam
import com.lc.lib.rn.dispatch.protocol.bean.StartRNHomeModule
import com.lc.lib.rn.dispatch.protocol.bean.StartRNSettingModule
import com.mm.lc.media.preview.entity.StartRNPageTagExtendParam
import commondialog.DialogButtonFactory as ButtonFactory
import android.text.TextUtils
import config.AppConfigHolder
import com.lc.media.components.source.RemoteSource
import com.media.lcmediauicomponent.entity.DeviceBaseInfo
import com.mm.lc.baseplaymodule.utils.MediaPlayCapabilities
import com.mm.lc.baseplaymodule.utils.PipUtils as ProjectUtils
import com.mm.lc.baseplaymodule.utils.isBabyMode
import com.mm.lc.baseplaymodule.utils.isO2ODoorbell
import app.error.PlayerResetEvent as FunctionChangeEvent
import app.cache.download.MediaProviderLocator
import app.host.UserSession
import commondialog.dialogButton
import commondialog.showCommonDialog
import errors.ErrorMessages as ErrorCodeMessages
import com.mm.lc.media.professional.plugin.BottomBusNavFragment
import haptic.HapticUtils
import kotlin.Lazy
import appcontext.AppContextHolder as ResUtils
import dialog.DialogHelper
import channelsource.matchesSource
import storage.PreferenceStore
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import catalog.CatalogFilter
import com.mm.lc.baseplaymodule.entity.IOTSecurityRedDotResponse
import com.mm.lc.baseplaymodule.subscribe.SubscribeManager
import com.mm.lc.media.preview.entity.SoundCameraStatusInfo
import dialog.CommonDialogs
import app.util.BooleanUtils
import java.util.HashMap
import com.mm.lc.baseplaymodule.utils.DeviceFunctionUtils
import com.mm.lc.baseplaymodule.utils.PlayAbilityUtils
import app.error.PlayerResetEvent as ChangeEvent
import app.ext.safeString as orEmptyString
import ext.orFalse
import app.ext.safeInt as orZero
import app.plugin.functions.FunctionBusViewHolder as FunctionPanelHolder
import app.plugin.functions.FunctionBusViewHolder as FunctionToolbarHolder
import playstate.PlayStateManager
import router.RouterProvider
import securitytip.SecurityTipKeys
import android.content.res.Configuration
import iot.camera.IotCameraControl
import com.mm.lc.baseplaymodule.subscribe.SubscribeManager as SubscriberManager

/**
 * Acts at once as the bar plugin, as the presenter's FunctionView and as a push subscriber. Every
 * panel update goes through the nullable view or mView, so calls made before createFunctionView
 * inflates the holder, or on a plugin without a holder, are simply dropped rather than failing.
 */
class FunctionPlugin(fragment: Fragment, flipScreenHelper: FragmentOrientationHelper) :
    BasePlugin<FunctionView, FunctionPresenter>(fragment, flipScreenHelper),
    FunctionView, PlaybackEventListener, PluginCallback, FragmentSubscriber, PluginRegistrar, FragmentPluginView {

    /**
     * Set only by onPluginAdded when the added plugin is a BottomBusNavFragment. Its
     * playbackController answers isCoverPlaying for every check in this class; while it is null,
     * each cover test reads false, so refreshSupportFunctions never resets alarm sound or white
     * light and updateItemsEnabled is told no cover is playing.
     */
    private var config: BottomBusNavFragment? = null

    /**
     * 功能面板
     */
    @get:JvmName("viewHolder")
    val view: FunctionBusViewHolder? get() = mView

    /**
     * Holds the AlarmSoundHelper created by showPreviewController. stopAlarmSoundIfPlaying stops
     * it when it reports playing, and that runs on configuration change, on destroy and when the
     * vlog guide's "known" text is tapped.
     */
    private var alarmSoundHelper: AlarmSoundHelper? = null

    /**
     * Holds the CameraController created by showCameraController. stopWhiteLightIfPlaying stops it
     * when it reports playing, on configuration change, on destroy and when the album guide's
     * "known" text is tapped.
     */
    private var alarmState: CameraController? = null

    /**
     * Compared with 2 in the siren confirm and the sound camera start push; when it matches,
     * resetVlogStep sets it back to 0 before the siren is reported or the white light state is
     * refreshed.
     */
    private var channelIndex = 0

    /**
     * 开门包
     */
    private var openDoorPackage: MVWOpenDoorPackage? = null

    /**
     * Keeps a reference to the open-door long-press listener that refreshViewState binds to the
     * package together with the function layout.
     */
    private var longClickListener: MVWLongClickImageView.LongClickListener? = null

    /**
     * Delay in milliseconds that UnlockCallback waits before returning the open-door button to
     * CLICK_CANCEL: 1500 ms after a success, or 1500 ms after the fail state is shown on failure.
     */
    private val startTime = 1500L

    /**
     * Stop, loading and error callbacks act only when `winId` is the player's selected window.
     * Success and release callbacks have no such check, so they act for any window.
     */
    private val observer: Observer = object : LivePlayObserver() {
        // Works out the button states for a stopped stream on the selected window. Buttons that
        // need a playing stream go off, while the few that can work without playback keep their
        // usual checks.
        override fun onPlayStopped(winId: Int) {
            super.onPlayStopped(winId)
            // 仅处理当前窗口的回调
            val player = livePreviewPlugin?.livePlayer?.getWindowManager()
            if (player == null || winId != player.getSelectedWinID()) {
                return
            }
            val plugin = livePreviewPlugin
            // Without the live plugin, this is null. Null fails the `== false` tests below, so
            // definition, siren and white light stay disabled unless full screen is known to be
            // off.
            val isFullScreen: Boolean? = plugin?.orientationHelper?.isFullScreen()
            // 功能按钮初始显示
            view?.setDefinitionEnabled(isPlayFunctionEnabled() && isFullScreen == false)
            // Siren and white light follow their own checks but also require full screen to be
            // known off; for example online, camera open and not full screen still leaves the
            // siren off, because isAlarmSoundReady needs the PLAYING status.
            view?.setSirenEnabled(isAlarmSoundReady() && isFullScreen == false)
            view?.setWhiteLightEnabled(isFunctionAvailable() && isFullScreen == false)
            // Camera state may stay enabled while stopped: isConfigureEnabled's second branch
            // (camera closed and online) needs no playback, so a closed camera can still be
            // reopened from a stopped view.
            view?.setCameraStateEnabled(isConfigureEnabled())
            // Panorama, two-PTZ, PiP, open door, cast, gun-ball and background audio all need a
            // playing stream in their normal checks, so a stop turns each of them off directly
            // without evaluating those checks.
            view?.setPanoramaEnabled(false)
            view?.setTwoPtzEnabled(false)
            view?.setPipScreenEnabled(false)
            view?.setOpenDoorEnabled(false)
            view?.setDeviceCastEnabled(false)
            // Stop sound depends only on online state and videoMonitor support, not on play
            // status, which is why every play callback recomputes it with the same call instead of
            // forcing it off.
            view?.setStopSoundEnabled(isVideoMonitorReady())
            view?.setGunBallEnabled(false)
            view?.setBackgroundAudioEnabled(false)
            view?.setPtzResetEnabled(isVideoMonitorEnabled())
            view?.apply {
                // Device fields missing on a null channel or null rules fall back to false here,
                // so updateItemsEnabled then sees an online, inactive, non-linked channel with no
                // cover playing.
                val deviceCharacterAvailable = MediaPlayFuncSupportUtils.isFunctionSupported(
                    deviceInfo, RulesConfig.Function.configure
                )
                val offlineState = deviceInfo?.isChannelOffline ?: false
                val isStatusActive = deviceInfo?.isDeviceStatusActive ?: false
                val isCoverPlaying = config?.playbackController?.isCoverPlaying() ?: false
                val intelligentLink = deviceInfo?.rules?.isIntelligentLinkEnabled() ?: false
                updateItemsEnabled(
                    deviceCharacterAvailable,
                    offlineState,
                    isStatusActive,
                    isCoverPlaying,
                    intelligentLink
                )
            }
        }

        // Has no selected-window check, so a success on any window runs it. Each check gets
        // playSuccess = true, which makes isRealSourceBusy return false, so a source matching the
        // cached channel does not turn the buttons off at this moment.
        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            // Clears the last error; canShowVideoMonitorTip and isVideoMonitorAvailable both
            // return false while errorCode is 19005, so a success lifts that block for the video
            // monitor and voice reply checks.
            errorCode = -1
            // 功能按钮初始显示
            view?.setDefinitionEnabled(true)
            view?.setSirenEnabled(isAlarmSoundReady(true))
            view?.setWhiteLightEnabled(isFunctionAvailable(true))
            view?.setCameraStateEnabled(isConfigureEnabled(true))
            view?.setPanoramaEnabled(isVlogSwitchable(true))
            view?.setTwoPtzEnabled(isVlogPlayingReady(true))
            view?.setVoiceReplyEnabled(isVideoMonitorAvailable(true))
            view?.setPipScreenEnabled(isVlogAvailableNoMonitor(true))
            view?.setPtzResetEnabled(isVideoMonitorEnabled(true))
            view?.setOpenDoorEnabled(isVlogAllowedCached(this@FunctionPlugin, true))
            // isVideoMonitorReady takes no playSuccess flag, so stop sound gets exactly the same
            // result here as in the stop, loading and error callbacks.
            view?.setStopSoundEnabled(isVideoMonitorReady())
            view?.setDeviceCastEnabled(isVlogReadyForLive(this@FunctionPlugin, true))
            view?.setGunBallEnabled(isVlogAllowed(true))
            view?.setBackgroundAudioEnabled(isVlogAllowedWithoutSource(true))
            view?.apply {
                val deviceCharacterAvailable = MediaPlayFuncSupportUtils.isFunctionSupported(
                    deviceInfo, RulesConfig.Function.configure
                )
                val isCoverPlaying = config?.playbackController?.isCoverPlaying() ?: false
                val intelligentLink = deviceInfo?.rules?.isIntelligentLinkEnabled() ?: false
                // Offline and status-active are passed as the literal false here rather than read
                // from deviceInfo as the stop, loading and error callbacks do; only the configure
                // support, cover and linkage flags come from current state.
                updateItemsEnabled(
                    deviceCharacterAvailable,
                    false,
                    false,
                    isCoverPlaying,
                    intelligentLink
                )
            }
            val openDoorPackage: MVWOpenDoorPackage? = this@FunctionPlugin.openDoorPackage
            // Marks the open-door package as playing; loading and error both set it back to false,
            // and stop leaves it as it was.
            openDoorPackage?.setPlaying(true)
        }

        // While the selected window loads, nearly every stream-dependent button goes off.
        // Definition instead follows isPlayFunctionEnabled, which accepts PLAYING, STOPPED and
        // PLAY_ERROR, so it can stay enabled if the controller still reports the previous state.
        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // 仅处理当前窗口的回调
            val player = livePreviewPlugin?.livePlayer?.getWindowManager()
            if (player == null || winId != player.getSelectedWinID()) {
                return
            }
            // 功能按钮初始显示
            view?.setDefinitionEnabled(isPlayFunctionEnabled())
            view?.setCameraStateEnabled(false)
            view?.setPanoramaEnabled(false)
            view?.setVoiceReplyEnabled(false)
            view?.setTwoPtzEnabled(false)
            view?.setPipScreenEnabled(false)
            view?.setPtzResetEnabled(false)
            view?.setOpenDoorEnabled(false)
            view?.setDeviceCastEnabled(false)
            view?.setStopSoundEnabled(isVideoMonitorReady())
            view?.setGunBallEnabled(false)
            // stopVlogPreview clears the gun-ball selection and closes the player's play control,
            // so a linked preview does not stay open across the reload.
            stopVlogPreview()
            view?.setBackgroundAudioEnabled(false)

            // During loading the unlock link follows device support alone; refreshViewState
            // instead ties its enabled state to isChannelOnline, and error code 19005 turns it
            // off.
            view?.setUnlockLinkEnabled(
                MediaPlayFuncSupportUtils.isUnlockLinkSupported(deviceInfo)
            )
            view?.apply {
                val deviceCharacterAvailable = MediaPlayFuncSupportUtils.isFunctionSupported(
                    deviceInfo, RulesConfig.Function.configure
                )
                val offlineState = deviceInfo?.isChannelOffline ?: false
                val isStatusActive = deviceInfo?.isDeviceStatusActive ?: false
                val isCoverPlaying = config?.playbackController?.isCoverPlaying() ?: false
                val intelligentLink = deviceInfo?.rules?.isIntelligentLinkEnabled() ?: false
                updateItemsEnabled(
                    deviceCharacterAvailable,
                    offlineState,
                    isStatusActive,
                    isCoverPlaying,
                    intelligentLink
                )
            }

            // Shows the stream name of this window's source when that source is an LCLiveSource.
            // Any other source type, a missing window manager or a null stream name gives an empty
            // string, so the definition label is cleared rather than left stale.
            view?.setDefinition(
                livePreviewPlugin?.livePlayer?.getWindowManager()?.getSource(winId)
                    ?.let {
                        if (it is LCLiveSource) it else null
                    }?.streamName.takeUnless {
                        it == null
                    } ?: ""
            )

            val openDoorPackage: MVWOpenDoorPackage? = this@FunctionPlugin.openDoorPackage
            openDoorPackage?.setPlaying(false)
        }

        // When the playing camera's key differs from the cached channel uuid, the channel is
        // reloaded from ChannelCache and the whole panel is rebuilt; an equal key skips both. The
        // two-PTZ root is hidden in either case.
        override fun onLiveCameraSuccess(signKey: String) {
            super.onLiveCameraSuccess(signKey)
            LoggerProvider.getLogger().log("FunctionPlugin onLiveCameraSuccess")
            if (deviceInfo?.channelUuid != signKey) {
                deviceInfo = ChannelCache.getChannel(signKey)
                refreshSupportFunctions()
            }
            view?.setTwoPtzRootVisible(false)
        }

        // errorCode is stored before the selected-window check, so an error on any other window
        // still changes the video monitor checks even though none of the buttons below are touched
        // for it.
        override fun onPlayError(winId: Int, code: Int) {
            super.onPlayError(winId, code)
            LoggerProvider.getLogger().log("FunctionPlugin onPlayError:$winId  code:$code")
            errorCode = code
            // 11001 keeps off the buttons that the non-blocking branch below would otherwise
            // enable; for example code 11001 that is neither blocking nor unrecoverable gives
            // siren, white light, definition and stop sound all false.
            val isPortalsError = errorCode == 11001
            // 仅处理当前窗口的回调
            val player = livePreviewPlugin?.livePlayer?.getWindowManager()
            if (player == null || winId != player.getSelectedWinID()) {
                return
            }
            // Blocking or unrecoverable codes turn siren, white light and definition off outright.
            // Other codes keep siren and white light only when their normal checks pass, and
            // definition on whenever the code is not 11001, without the definition check.
            if (PlayErrorHelper.isBlockingCode(code) || PlayErrorHelper.isUnrecoverableCode(code)) {
                view?.setSirenEnabled(false)
                view?.setWhiteLightEnabled(false)
                view?.setDefinitionEnabled(false)
            } else {
                view?.setSirenEnabled(isAlarmSoundReady() && !isPortalsError)
                view?.setWhiteLightEnabled(isFunctionAvailable() && !isPortalsError)
                view?.setDefinitionEnabled(!isPortalsError)
            }
            view?.setCameraStateEnabled(false)
            view?.setPanoramaEnabled(false)
            view?.setTwoPtzEnabled(false)
            view?.setPtzResetEnabled(false)
            view?.setPipScreenEnabled(false)
            view?.setOpenDoorEnabled(false)
            view?.setDeviceCastEnabled(false)
            view?.setStopSoundEnabled(isVideoMonitorReady() && !isPortalsError)
            view?.setGunBallEnabled(false)
            view?.setBackgroundAudioEnabled(false)
            view?.setVoiceReplyEnabled(false)
            stopVlogPreview()
            // The codes below override the general settings made above; any code not listed keeps
            // them as they are.
            when (code) {
                // For 1014 and 3026 the items are updated with status-active false, camera state
                // is enabled again after being turned off above, and definition, siren, white
                // light and PTZ reset end up off.
                1014, 3026 -> {
                    view?.apply {
                        val deviceCharacterAvailable = MediaPlayFuncSupportUtils.isFunctionSupported(
                            deviceInfo, RulesConfig.Function.configure
                        )
                        val offlineState = deviceInfo?.isChannelOffline
                            ?: false
                        val isCoverPlaying = config?.playbackController?.isCoverPlaying()
                            ?: false
                        val intelligentLink = deviceInfo?.rules?.isIntelligentLinkEnabled() ?: false
                        updateItemsEnabled(
                            deviceCharacterAvailable,
                            offlineState,
                            false,
                            isCoverPlaying,
                            intelligentLink
                        )
                    }
                    view?.setCameraStateEnabled(true)
                    view?.setDefinitionEnabled(false)
                    view?.setSirenEnabled(false)
                    view?.setWhiteLightEnabled(false)
                    view?.setPtzResetEnabled(false)
                }
                // For 1017 and 3015 siren and white light are enabled regardless of what the
                // checks above gave.
                1017, 3015 -> {
                    view?.setSirenEnabled(true)
                    view?.setWhiteLightEnabled(true)
                }
                // For 11011 updateItemsEnabled gets status-active as true, and camera state is
                // enabled while definition stays off.
                11011 -> {
                    view?.apply {
                        val deviceCharacterAvailable = MediaPlayFuncSupportUtils.isFunctionSupported(
                            deviceInfo, RulesConfig.Function.configure
                        )
                        val offlineState = deviceInfo?.isChannelOffline ?: false
                        val isCoverPlaying = config?.playbackController?.isCoverPlaying() ?: false
                        val intelligentLink = deviceInfo?.rules?.isIntelligentLinkEnabled() ?: false
                        updateItemsEnabled(
                            deviceCharacterAvailable,
                            offlineState,
                            true,
                            isCoverPlaying,
                            intelligentLink
                        )
                    }
                    view?.setCameraStateEnabled(true)
                    view?.setDefinitionEnabled(false)
                }
                // For 19005 unlock link is also turned off; the same code remains in errorCode, so
                // the video monitor and voice reply checks stay false until the next successful
                // play.
                19005 -> {
                    view?.setSirenEnabled(false)
                    view?.setWhiteLightEnabled(false)
                    view?.setDefinitionEnabled(false)
                    view?.setUnlockLinkEnabled(false)
                }
            }
            val openDoorPackage: MVWOpenDoorPackage? = this@FunctionPlugin.openDoorPackage
            openDoorPackage?.setPlaying(false)
        }

        // Same reload-and-rebuild as onLiveCameraSuccess when the key differs, but it leaves the
        // two-PTZ root's visibility unchanged.
        override fun onLiveCameraChanged(signKey: String) {
            super.onLiveCameraChanged(signKey)
            if (deviceInfo?.channelUuid != signKey) {
                deviceInfo = ChannelCache.getChannel(signKey)
                refreshSupportFunctions()
            }
        }

        // Release drops the cached channel and clears the layout. Until a camera event loads a
        // channel again, every check reads its null-safe defaults, and subscriber pushes are
        // ignored because they compare against a null channel.
        override fun onPlayReleased(winId: Int) {
            super.onPlayReleased(winId)
            deviceInfo = null
            view?.clearFunctionLayout()
        }
    }

    /**
     * Observers added through setObserver are registered on this instance; an sdcard backup tap on
     * a device that supports it notifies them with a PlayerResetEvent.
     */
    private val notifier = ChangeNotifier()

    inner class ChangeNotifier : Observable() {
        fun notifyChanged() {
            // java.util.Observable only delivers to observers while its changed flag is set, so
            // setChanged must come before notifyObservers or nothing is sent.
            setChanged()
            notifyObservers(PlayerResetEvent())
        }
    }

    companion object



    /**
     * 返回主页面
     */
    class MainActivityNavCallback(private  val activity: Activity) : Callback<Any> {
        /**
         * Runs after the custom live style action succeeds and brings the main activity forward;
         * NEW_TASK together with CLEAR_TOP finishes any activities above an existing instance of
         * it.
         */
        override fun onSuccess(result: Any?) {
            Router.getInstance().build("/app/activity/MainActivity")
                .prepare()
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(activity)
        }

        /**
         * A failed action leaves the current screen as it is and shows nothing.
         */
        override fun onFail(code: String?, msg: String?) {}
    }

    /**
     * Handles one unlock request's answer for the open-door button. animaCancelJob is the same Ref
     * that onOpenDoorClickStateChanged reads, which cancels a still-pending restore before
     * applying a new press state; des is the press progress handed on to handleClickState.
     */
    class UnlockCallback(
        private val plugin: FunctionPlugin,
        private val deviceId: String,
        private val animaCancelJob: Ref.ObjectRef<Job?>,
        private val des: Float
    ) :
        FailureInterceptor<Any>() {
        override fun onFailure(result: HttpResponse<*>): Boolean {
            // On failure the user gets the unlock-failed toast, the loading dialog is dismissed
            // and the package's button goes back to its default click state before the fail
            // animation starts.
            ToastUtils.showWithIcon(R.string.play_call_unlock_failed, R.drawable.common_placeholder_icon_unlock_fail)
            LoadingDialogHelper.dismiss()
            val openDoorPackage: MVWOpenDoorPackage? = plugin.openDoorPackage
            openDoorPackage?.updateClickState(
                MVWLongClickImageView.ClickState.CLICK_DEFUALT,
                deviceId
            )
            // The job is stored in the shared holder so the caller can cancel the pending restore.
            // It shows the fail state on main, waits startTime off main, then sets the
            // cancel state.
            animaCancelJob.element = plugin.fragment.lifecycleScope.launch(Dispatchers.IO) {
                // The fail state is shown on the main thread, then the coroutine waits startTime
                // on IO and shows CLICK_CANCEL back on main; cancelling the stored job in between
                // skips the cancel state.
                withMain { plugin.livePreviewPlugin?.handleClickState(MVWLongClickImageView.ClickState.CLICK_FAIL,des) }
                    .withIO { delay(plugin.startTime) }
                    .withMain {
                        plugin.livePreviewPlugin?.handleClickState(MVWLongClickImageView.ClickState.CLICK_CANCEL,des)
                        // Clearing the Ref once the restore has run means the next press finds no
                        // job and cancels nothing.
                        animaCancelJob.element = null
                    }
            }
            // The return value is left to the base FailureInterceptor, so whether this failure
            // counts as consumed is decided there.
            return super.onFailure(result)
        }

        /**
         * Success skips the fail state: after the toast and default click state, the job waits
         * startTime and goes straight to CLICK_CANCEL, clearing the Ref when done so a later press
         * has nothing to cancel.
         */
        override fun onSuccess(result: HttpResponse<Any>) {
            super.onSuccess(result)
            ToastUtils.showWithIcon(R.string.play_call_unlock_success, R.drawable.call_btn_unlock_n)
            LoadingDialogHelper.dismiss()
            val openDoorPackage: MVWOpenDoorPackage? = plugin.openDoorPackage
            openDoorPackage?.updateClickState(
                MVWLongClickImageView.ClickState.CLICK_DEFUALT,
                deviceId
            )
            // 延时后恢复按钮状态
            animaCancelJob.element = plugin.fragment.lifecycleScope.launch(Dispatchers.IO) {
                delay(plugin.startTime)
                withMain {
                    plugin.livePreviewPlugin
                        ?.handleClickState(MVWLongClickImageView.ClickState.CLICK_CANCEL,des)
                    animaCancelJob.element = null
                }
            }
        }
    }


    private lateinit var functionHandler: FunctionHandler
    /**
     * The channel the panel describes, loaded from ChannelCache on camera events and cleared on
     * release. Checks read its fields with null-safe defaults; most compare with == false so a
     * null channel counts as not online, but isFunctionAvailable uses ?: false for every flag and
     * returns true for a null channel.
     */
    private var deviceInfo: DeviceChannel? = null
    /**
     * Found once in initPlugin through the fragment's PluginLookup. While it is null every
     * play-status check fails, the window checks in the observer return early, and every click
     * that onClick delegates to it does nothing.
     */
    private var livePreviewPlugin: LivePreviewPlugin? = null
    private var selectedIndex = -1
    private var openTipDialog: VlogOpenTipDialog? = null
    private var vlogCloseTipDialog: VlogCloseTipDialog? = null
    private var delayShotGuideDialog: DelayShotGuideDialog? = null
    private var voiceReplyDialog: VoiceReplyDialog? = null
    private var labelLayout: ImageViewWithTextLabelLayout? = null

    /**
     * Wrapped in a Lazy so the lifecycle forwards can ask isInitialized and skip building a
     * MediaButtonPolicy only to pass it onResume, onPause or destroy; the first read of helper in
     * refreshViewState creates it.
     */
    private val helperLazy = lazy { createHelper() }
    private val helper: MediaButtonPolicy by helperLazy

    private fun createHelper(): MediaButtonPolicy = MediaButtonPolicy()

    /**
     * Called from onDestroy; a policy that was never read is not created just to be destroyed.
     */
    private fun onPresentDestroy() {
        if (helperLazy.isInitialized()) {
            helper.onPresentDestroy()
        }
    }

    /**
     * The policy only receives onResume and onPause once something has read helper, which
     * refreshViewState does on each rebuild.
     */
    override fun onResume() {
        super.onResume()

        if (helperLazy.isInitialized()) {
            helper.onResume()
        }
    }

    override fun onPause() {
        super.onPause()

        if (helperLazy.isInitialized()) {
            helper.onPause()
        }
    }


    /**
     * The last play error code, reset to -1 on success and set on every error including errors
     * from unselected windows; read by canShowVideoMonitorTip and isVideoMonitorAvailable, which
     * both return false at 19005.
     */
    private var errorCode: Int = -1

    /**
     * Rebuilds the panel for the current channel, then, while a cover is playing, refreshes alarm
     * sound and white light through their non-push paths. Those paths end any running countdown
     * first, so for example a siren counting down with a cover playing has its progress stopped
     * and its count text cleared.
     */
    private fun refreshSupportFunctions() {
        refreshViewState()
        val alarmSoundSupport = deviceInfo?.mediaAbility?.supportAlarmSound() ?: false
        val supportSmartIllumination = deviceInfo?.mediaAbility?.supportWhiteLight() ?: false
        val supportVlog = MediaPlayFuncSupportUtils.isSupportVlog(deviceInfo)
        if (alarmSoundSupport) {
            if (config?.playbackController?.isCoverPlaying() == true) {
                updateAlarmSoundState(false)
            }
        }
        if (supportSmartIllumination || supportVlog) {
            if (config?.playbackController?.isCoverPlaying() == true) {
                updateWhiteLightState(false)
            }
        }
    }

    /**
     * Opens the time-lapse detail RN page for the cached device and returns silently when there is
     * none. The module key is the product id, and the page receives pageTag, pid and did;
     * setLayout picks the progress layout before the action, and either callback then calls
     * showProgressDialog.
     */
    private fun openTimeLapseDetail() {
        val deviceInfo = deviceInfo ?: return
        val module = StartRNHomeNewModule<Any>()
        module.productId = deviceInfo.productId
        module.moduleKey = module.productId
        val map = mapOf<String, Any>(
            "pageTag" to "TimeLapsephotoGraphyDetail",
            "pid" to module.productId,
            "did" to deviceInfo.deviceId,
        )
        module.extendParam = map
        setLayout(R.layout.common_progressdialog_layout)
        ActionHelper.doAction(fragment.requireActivity(), module.url, object :
            Callback<Any> {
            override fun onFail(code: String?, message: String?) {
                showProgressDialog()
            }

            override fun onSuccess(t: Any?) {
                showProgressDialog()
            }
        })
    }

    /**
     * Opens the device album's CommonMessageRecord RN page filtered by messageType; onClick passes
     * "callAlarm" for the call history item and "accessAlarm" for the unlock history item. Without
     * a cached device nothing happens.
     */
    private fun openMessageRecord(messageType: String) {
        val deviceInfo = deviceInfo ?: return
        val module = StartRNMessageModule<Any>()
        module.productId = deviceInfo.productId
        module.moduleKey = "DeviceAlbum"
        module.moduleName = "CommonMessageRecord"
        val map = mapOf<String, Any>(
            "labelType" to messageType,
            "productId" to module.productId,
            "deviceId" to deviceInfo.deviceId,
        )
        module.extendParam = map
        setLayout(R.layout.common_progressdialog_layout)
        ActionHelper.doAction(fragment.requireActivity(), module.url, object :
            Callback<Any> {
            override fun onFail(code: String?, message: String?) {
                showProgressDialog()
            }

            override fun onSuccess(t: Any?) {
                showProgressDialog()
            }
        })
    }

    /**
     * Sends the vlog mode change (the dialogs pass 1 to open and 0 to close) with a progress
     * dialog shown. Failure toasts the message for the response code, or for -1000 when there is
     * no response, and returns true; success sets the vlog selection to the opposite of what the
     * view currently shows.
     */
    private fun requestModelChange(modelType: Int) {
        deviceInfo?.let {
            showProgressDialog()
            presenter?.setModelType(it, modelType, object : FailureInterceptor<Void>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    dismissProgressDialog()
                    showToast(ErrorMessages.getMessage(result?.code() ?: -1000))
                    return true
                }

                override fun onSuccess(result: HttpResponse<Void>?) {
                    super.onSuccess(result)
                    dismissProgressDialog()
                    updateVlogUi(!view?.isVlogModelSelected().valueOrDefault())
                }
            })
        }
    }

    /**
     * True only for a cached channel whose isChannelOffline is false; a null channel gives false.
     */
    private fun isDeviceOnline(): Boolean {
        return deviceInfo != null && deviceInfo?.isChannelOffline == false
    }

    /**
     * Adds the camera-open condition to isDeviceOnline; it drives vlog mode enable and, through
     * canShootDelayed, time-lapse enable.
     */
    private fun isDeviceReadyForPlayback(): Boolean {
        return deviceInfo != null && deviceInfo?.isChannelOffline == false && deviceInfo?.isCloseCamera == false
    }

    /**
     * Siren enable needs all of: the selected window reporting PLAYING, the channel online with
     * its camera open, the source not matching the channel, and the device neither armed nor
     * status-active. The window id falls back to 0 without a window manager. Example: online,
     * camera open, playing but armed gives false.
     */
    private fun isAlarmSoundReady(playSuccess: Boolean = false): Boolean {
        val isOnline = deviceInfo?.isChannelOffline == false
        val isCloseCamera = deviceInfo?.isCloseCamera ?: false
        val isBusy = isRealSourceBusy(playSuccess)
        val isArmed = deviceInfo?.isArmed ?: false
        val isStatusActive = deviceInfo?.isDeviceStatusActive ?: false
        val playStatus = livePreviewPlugin?.channelController?.getPlayStatus(
            livePreviewPlugin?.livePlayer?.getWindowManager()?.getSelectedWinID() ?: 0
        )
        return playStatus == "PLAYING" &&
            isOnline &&
            !isCloseCamera &&
            !isBusy &&
            !isArmed &&
            !isStatusActive
    }

    /**
     * Check if video monitor can be displayed
     */
    private fun canShowVideoMonitorTip(playSuccess: Boolean = false): Boolean {
        val isOnline = deviceInfo?.isChannelOffline == false
        val isCloseCamera = deviceInfo?.isCloseCamera ?: false
        val supportVideoMonitor =
            MediaPlayFuncSupportUtils.isSupportFunction(deviceInfo, RulesConfig.Function.videoMonitor)
        val isBusy = isRealSourceBusy(playSuccess)
        val isStatusActive = deviceInfo?.isDeviceStatusActive ?: false
        val isArmed = deviceInfo?.isArmed ?: false
        // Unlike isVideoMonitorAvailable, this ignores an ongoing talk and the play status; both
        // return false while errorCode is 19005.
        return errorCode != 19005 &&
            supportVideoMonitor &&
            isOnline &&
            !isCloseCamera &&
            !isBusy &&
            !isStatusActive &&
            !isArmed
    }

    /**
     * Check if video monitor is available
     */
    private fun isVideoMonitorAvailable(playSuccess: Boolean = false): Boolean {
        val isOnline = deviceInfo?.isChannelOffline == false
        val isCloseCamera = deviceInfo?.isCloseCamera ?: false
        val supportVideoMonitor =
            MediaPlayFuncSupportUtils.isSupportFunction(deviceInfo, RulesConfig.Function.videoMonitor)
        // An ongoing talk session turns voice reply off; a missing controller counts as not
        // talking.
        val isTalking = livePreviewPlugin?.channelController?.isTalking() ?: false
        val isArmed = deviceInfo?.isArmed ?: false
        val isBusy = isRealSourceBusy(playSuccess)
        val isStatusActive = deviceInfo?.isDeviceStatusActive ?: false
        return errorCode != 19005 &&
            supportVideoMonitor &&
            isOnline &&
            !isCloseCamera &&
            !isTalking &&
            !isBusy &&
            !isStatusActive &&
            !isArmed
    }

    /**
     * Check if video monitor can be toggled
     */
    private fun isVideoMonitorReady(): Boolean {
        return isDeviceOnline() &&
            MediaPlayFuncSupportUtils.isSupportFunction(deviceInfo, RulesConfig.Function.videoMonitor)
    }

    /**
     * Builds the red dot request for the whole current local day, from 00:00:00.000 to
     * 23:59:59.999 formatted to whole seconds with Locale.ROOT, plus device, product and channel
     * ids and the cached basic channel's vas and vasRightsList as JSON. Returns null without a
     * cached channel, and the caller then skips the fetch.
     */
    private fun buildSecurityRedDotRequest(): IOTSecurityRedDotRequest? {
        val device = deviceInfo ?: return null
        
        // 获取当前时间
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
        val calendar = Calendar.getInstance()
        
        // 设置开始时间为当天的00:00:00
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        // Hour, minute, second and millisecond are all set, so the same Calendar instance gives
        // the day's start here and its end below.
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val startDateTime = dateFormat.format(calendar.time)
        
        // 设置结束时间为当天的23:59:59
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        val endDateTime = dateFormat.format(calendar.time)
        
        // Gson turns a missing basic channel, or a null vas or vasRightsList, into the JSON text
        // null rather than failing.
        val gson = Gson()
        return IOTSecurityRedDotRequest(
            startDateTime,
            endDateTime,
            device.deviceId,
            device.productId,
            device.channelId.toString(),
            gson.toJson(BasicInfoCacheManager.getBasicChannel(device.productId, device.deviceId, device.channelId.toString())?.vas),
            gson.toJson(BasicInfoCacheManager.getBasicChannel(device.productId, device.deviceId, device.channelId.toString())?.vasRightsList)
        )
    }

    /**
     * Stop alarm sound if playing
     */
    private fun stopAlarmSoundIfPlaying() {
        // Only stops while the fragment is attached and added; the controller is stopped only when
        // it reports that it is playing.
        if (!fragment.isDetached && fragment.isAdded && alarmSoundHelper?.isPlaying() == true) {
            alarmSoundHelper?.stop()
        }
    }

    /**
     * Stop white light if playing
     */
    private fun stopWhiteLightIfPlaying() {
        if (!fragment.isDetached && fragment.isAdded && alarmState?.isPlaying() == true) {
            alarmState?.stop()
        }
    }

    private val helperLazyGetter: MediaButtonPolicy
        get() {
            return helperLazy.value
        }




    private var functionDelegate: FunctionDelegate? = null
    private val changeNotifier = ChangeNotifier()

    /**
     * Opens the DeviceAlbum RN module with productId "AlbumPage" and the cached device's ids.
     * channelId goes through toString on a nullable value, giving "null" when there is no channel;
     * a failed action also toasts device_manager_load_failed.
     */
    private fun openDeviceAlbum() {
        StartRNHomeModule<StartRNExtendParam>().apply {
            moduleKey = "DeviceAlbum"
            productId = "AlbumPage"
            debug = false
            extendParam = StartRNExtendParam().apply {
                deviceId = deviceInfo?.deviceId
                productId = deviceInfo?.productId
                channelId = deviceInfo?.channelId.toString()
            }
        }.also { module ->
            setLayout(R.layout.common_progressdialog_layout)
            val url = module.url
            ActionHelper.doAction(fragment.activity, url, object : Callback<Any> {
                override fun onSuccess(any: Any?) {
                    showProgressDialog()
                }

                override fun onFail(code: String, message: String) {
                    showProgressDialog()
                    showToast(R.string.device_manager_load_failed)
                }
            })
        }
    }

    /**
     * Refreshes the siren button from isAlarmSoundReady. A non-push call first ends any running
     * countdown; then, for a sound camera that is online, the count alpha is 1.0 when enabled or
     * the dimen value otherwise, and the presenter is asked for the current countdown stamped with
     * local time as year, month, day, T, hour, minute, second.
     */
    private fun updateAlarmSoundState(isFromPush: Boolean) {
        val mediaChannel = deviceInfo ?: return
        val mediaAbility = mediaChannel.mediaAbility ?: return
        val isSoundLightCamera = mediaAbility.supportAlarmSound()
        val isOnline = !deviceInfo!!.isChannelOffline
        val alarmState = isAlarmSoundReady()
        view?.setSirenEnabled(alarmState)
        if (!isFromPush) {
            LoggerProvider.loggers.professionalLogger().log("32752 sound camera gotoPollingQuerySirenTask not from push invoke onSirenCountDownEnd")
            onSirenCountDownEnd()
        }
        if (isSoundLightCamera && isOnline) {
            LoggerProvider.loggers.professionalLogger().log("32752 sound camera isSoundLightCamera && isOnline -> pollingQuerySirenTask : isFromPush->$isFromPush")
            val defaultAlpha =
                fragment.activity?.resources?.getDimension(R.dimen.play_module_siren_count_tv_alpha) ?: 0.0f
            fragment.activity?.resources?.getDimension(R.dimen.play_module_h_siren_count_tv_alpha)
            view?.setSirenAlpha(if (alarmState) 1.0f else defaultAlpha)
            presenter?.updateSirenCountDown(DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"), deviceInfo!!)
        }
    }

    /**
     * Same flow for the white light. Sound-light cameras toggle the count control and the button;
     * other devices show the icon only when white light is supported. For either kind that is
     * online, the presenter is asked for the current countdown.
     */
    private fun updateWhiteLightState(isFromPush: Boolean) {
        val mediaChannel = deviceInfo ?: return
        val mediaAbility = mediaChannel.mediaAbility ?: return
        val supportWhiteLight = mediaAbility.supportWhiteLight()
        val isSoundLightCamera = MediaPlayFuncSupportUtils.isSoundLightCamera(deviceInfo)

        val isOnline = !deviceInfo!!.isChannelOffline
        val whiteLightState = isFunctionAvailable()
        if (isSoundLightCamera) {
            view?.setWhiteLightCountEnabled(whiteLightState)
            view?.setWhiteLightEnabled(whiteLightState)
        } else {
            view?.setWhiteLightIconVisible(supportWhiteLight)
            view?.setWhiteLightEnabled(whiteLightState)
        }

        if (!isFromPush) {
            LoggerProvider.loggers.professionalLogger().log("32752 sound camera gotoPollingQuerySirenTask not from push invoke onSirenCountDownEnd")
            onWhiteLightCountDownEnd()
        }
        if ((supportWhiteLight || isSoundLightCamera) && isOnline) {
            LoggerProvider.loggers.professionalLogger().log("32752 sound camera isSoundLightCamera && isOnline -> pollingQuerySirenTask : isFromPush->$isFromPush")
            val defaultAlpha =
                fragment.activity?.resources?.getDimension(R.dimen.play_module_siren_count_tv_alpha) ?: 0.0f
            val hDefaultAlpha =
                fragment.activity?.resources?.getDimension(R.dimen.play_module_h_siren_count_tv_alpha) ?: 0.0f
            // On sound-light cameras the count alpha is set from the portrait dimen and then, in
            // full screen, overwritten with the landscape dimen; when enabled both give 1.0.
            if (isSoundLightCamera) {
                view?.setWhiteLightCountAlpha(if (whiteLightState) 1.0f else defaultAlpha)
                if (livePreviewPlugin?.orientationHelper?.isFullScreen() == true) view?.setWhiteLightCountAlpha(if (whiteLightState) 1.0f else hDefaultAlpha)
            }
            presenter?.updateWhiteLightCountDown(DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"), deviceInfo!!)

        }
    }

    /**
     * Requests the opposite of the cached isCloseCamera state behind a progress dialog. On success
     * the live preview plugin is told the new state with the ids captured at call time; failure
     * code 41208 shows the calibrating toast, other failures the message for their code or for
     * -1000.
     */
    private fun toggleDeviceStatus() {
        val d = deviceInfo ?: return
        showProgressDialog()
        val willClose = !d.isCloseCamera
        presenter?.setCloseCamera(d, willClose, object : FailureInterceptor<Void?>() {
            override fun onSuccess(result: HttpResponse<Void?>?) {
                super.onSuccess(result)
                dismissProgressDialog()
                livePreviewPlugin?.onCameraCloseStateChanged(
                    d.deviceId,
                    d.channelId,
                    d.productId,
                    willClose
                )
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                dismissProgressDialog()
                if (result != null && result.code() == 41208) {
                    showToast(R.string.play_calibrating_toast)
                } else {
                    showToast(
                        ErrorMessages.getMessage(
                            result?.code() ?: -1000
                        )
                    )
                }
                return true
            }
        })
    }

    /**
     * Opens the common RN settings page at pageTag tag for the cached device, unpacked and without
     * debug; onClick uses it with "WeatherForcast", "Memorandum" and "CommonVoiceList". A failed
     * action also toasts device_manager_load_failed.
     */
    private fun openSettingPage(tag: String) {
        StartRNSettingModule<StartRNPageTagExtendParam>().apply {
            moduleKey = this@FunctionPlugin.deviceInfo?.productId
            productId = this@FunctionPlugin.deviceInfo?.productId
            moduleName = "common"
            unpack = true
            debug = false
            extendParam = StartRNPageTagExtendParam().apply {
                did = this@FunctionPlugin.deviceInfo?.deviceId
                pid = this@FunctionPlugin.deviceInfo?.productId
                cid = this@FunctionPlugin.deviceInfo?.channelId.toString()
                pageTag = tag
            }
        }.also { module ->
            setLayout(R.layout.common_progressdialog_layout)
            val url = module.url
            ActionHelper.doAction(fragment.activity, url, object : Callback<Any> {
                override fun onSuccess(any: Any?) {
                    showProgressDialog()
                }

                override fun onFail(code: String, message: String) {
                    showProgressDialog()
                    showToast(R.string.device_manager_load_failed)
                }
            })
        }
    }

    /**
     * Returns the siren control to idle: progress stopped, not selected, empty count text, and the
     * presenter's countdown flag cleared.
     */
    private fun onSirenCountDownEnd() {
        view?.stopSirenProgress()
        view?.setSirenSelected(false)
        LoggerProvider.loggers.professionalLogger().log("32752 sound camera onSirenCountDownEnd -> mCountDownSirenTv Gone")
        view?.setSirenCountText("")
        presenter?.setCountdownActive(false)
    }

    /**
     * Resolves the live preview plugin under the key "LivePreview_TYPE"; a host that is not a
     * PluginLookup, or a plugin of another type, leaves livePreviewPlugin null.
     */
    private fun findLivePreviewPlugin() {
        val host = fragment as? PluginLookup
        this.livePreviewPlugin = host?.findPlugin("LivePreview_TYPE") as? LivePreviewPlugin
    }

    private val functionObservable = FunctionObservable()

    inner class FunctionObservable : Observable() {
        fun notifyChanged() {
            setChanged()
            notifyObservers(FunctionChangeEvent())
        }
    }

    // Refreshes the function panel's state from the current device, channel and playback data.
    private fun refreshViewState() {
        // Ibms builds always hide video customization; other builds show it only for O2O
        // doorbells, and a null channel hides it.
        if (ProjectUtils.isIbmsProject()) {
            view?.setVideoCustomizeVisible(false)
        } else {
            view?.setVideoCustomizeVisible(deviceInfo?.isO2ODoorbell() ?: false)
        }
        view?.setWorkModeBattery(isBatteryDevice())
        // Dormant (battery) channels show work mode only when it is supported and the rules report
        // not enabled; other channels show it when isPowerModeSupported finds any power mode
        // ability.
        if (isBatteryDevice()) {
            view?.setWorkModeVisible(
                MediaPlayCapabilities.isWorkModeSupported(deviceInfo) && deviceInfo?.rules?.isEnabled() == false
            )
        } else {
            view?.setWorkModeVisible(isPowerModeSupported(deviceInfo))
        }
        view?.setAlbumVisible(MediaPlayCapabilities.isLocalVideoRecordSupported(deviceInfo))
        val isMultiCamera = deviceInfo?.channelSet?.isMultiCamera == true
        view?.setDefinitionVisible(isMultiCamera)
        view?.setVoiceReplyVisible(MediaPlayFuncSupportUtils.supportsVoiceReply(deviceInfo))
        val isSupLight = MediaPlayFuncSupportUtils.supportsWhiteLight(deviceInfo)
        val isSupportAlr = MediaPlayFuncSupportUtils.supportsAlarm(deviceInfo)
        val isOpenSoundAlarm = MediaPlayFuncSupportUtils.supportsSoundAlarm(deviceInfo)
        view?.setSoundAlarmVisible(isOpenSoundAlarm)
        view?.setWhiteLightItemVisible(isSupLight)
        // The count labels show only while the view holds a running countdown, for example siren
        // count time 0 hides the siren count and 5 shows it.
        view?.setSirenCountVisible((view?.getSirenCountTime() ?: 0) > 0)
        view?.setWhiteLightCountVisible((view?.getWhiteLightProgress() ?: 0) > 0)
        view?.setCountDownListeners(isSupportAlr, isOpenSoundAlarm)
        view?.setCameraStateVisible(MediaPlayFuncSupportUtils.supportsCameraState(deviceInfo))
        view?.setSirenEnabled(isAlarmSoundReady())
        view?.setWhiteLightEnabled(isFunctionAvailable())
        view?.setCameraStateEnabled(isConfigureEnabled())
        // Here the linkage flag comes from rules.isEnabled() and the configure flag from
        // hasFunction, while the play callbacks use isIntelligentLinkEnabled() and
        // isFunctionSupported.
        view?.updateItemsEnabled(
            MediaPlayFuncSupportUtils.hasFunction(deviceInfo, RulesConfig.Function.configure),
            deviceInfo?.isChannelOffline == true,
            deviceInfo?.isDeviceStatusActive == true,
            config?.playbackController?.isCoverPlaying() == true,
            (deviceInfo?.rules?.isEnabled() == true)
        )
        view?.setPasswordManageVisible(MediaPlayFuncSupportUtils.supportsPasswordManage(deviceInfo))
        view?.setPasswordTempVisible(MediaPlayFuncSupportUtils.supportsTempPassword(deviceInfo))
        view?.setWeatherVisible(MediaPlayFuncSupportUtils.supportsWeather(deviceInfo))
        view?.setOpenDoorCheatVisible(MediaPlayFuncSupportUtils.supportsOpenDoorCheat(deviceInfo))
        view?.setElectricAntilockVisible(MediaPlayFuncSupportUtils.supportsElectricAntilock(deviceInfo))
        view?.setStopSoundVisible(MediaPlayFuncSupportUtils.supportsStopSound(deviceInfo))
        view?.setStopSoundEnabled(isVideoMonitorReady())
        view?.setDeviceCastVisible(
            AppConfigHolder.getInstance().isDeviceCastEnabled() && MediaPlayFuncSupportUtils.supportsDeviceCast(deviceInfo)
        )
        view?.setDeviceCastEnabled(checkDeviceCastEnabled())
        // Open door is visible for supported devices unless category is VisualTalk and
        // sub-category is VTO_OUT together; for exactly that pair the VDP unlock, unlock history
        // and call history items below are the ones that can show.
        view?.setOpenDoorVisible(("VisualTalk" != deviceInfo?.category || "VTO_OUT" != deviceInfo?.subCategory) && MediaPlayFuncSupportUtils.supportsOpenDoor(deviceInfo))
        view?.setOpenDoorEnabled(checkOpenDoorEnabled())
        val isSupportSecurityReport =
            (deviceInfo?.mediaFunction?.supportSecurityReport == true)
        val isSupportSecurityBriefing =
            (deviceInfo?.mediaFunction?.supportSecurityBriefing == true)
        view?.setSecurityReportVisible(isSupportSecurityReport, deviceInfo)
        view?.setSecurityBriefingVisible(isSupportSecurityBriefing, deviceInfo)
        view?.setReportShowing(false)
        view?.setBriefingShowing(false)
        // The red dot is fetched only when at least one of the two tips is supported and a request
        // can be built; both tips start hidden here and onSecurityRedDotReceived may show them.
        if (isSupportSecurityReport || isSupportSecurityBriefing) {
            val reqTmp = buildSecurityRedDotRequest()
            if (reqTmp != null) presenter?.fetchSecurityRedDot(reqTmp)
        }
        // On Ibms the PiP button needs a non-dormant channel, the policy's PIP button and record
        // service support. Elsewhere it shows for non-dormant channels only while power mode is
        // off, and is hidden otherwise.
        if (ProjectUtils.isIbmsProject()) {
            view?.setPipScreenVisible(
                deviceInfo?.channelRefSet?.isDormant() != true &&
                        helper.isButtonEnabled("PIP", deviceInfo) &&
                        MediaProviderLocator.getMediaRecordServiceDiff().isSupported(deviceInfo)
            )
        } else {
            val isPowerModeOff = MediaPlayCapabilities.isPowerModeOff(deviceInfo)
            if (isPowerModeOff) {
                view?.setPipScreenVisible(deviceInfo?.channelRefSet?.isDormant() != true)
            } else {
                view?.setPipScreenVisible(false)
            }
        }
        view?.setPipScreenEnabled(isVlogAvailableNoMonitor())
        view?.setPanoramaVisible(MediaPlayFuncSupportUtils.supportsPanorama(deviceInfo))
        view?.setPanoramaEnabled(isVlogSwitchable(false))
        view?.setTwoPtzEnabled(isVlogPlayingReady())
        view?.setPtzResetVisible(MediaPlayFuncSupportUtils.supportsPtzReset(deviceInfo), deviceInfo?.mediaAbility?.supportTwoPTZ() == true)
        view?.setPtzResetEnabled(isVideoMonitorEnabled())
        view?.setVlogModelEnabled(isDeviceReadyForPlayback())
        view?.setVlogModelVisible(MediaPlayFuncSupportUtils.supportsVlogMode(deviceInfo))
        // Vlog mode shows selected only for vlogSwitchType 1 on an online channel; the bulb switch
        // below likewise needs lightSwitch 1 and an online channel.
        view?.setVlogModelSelected((deviceInfo?.vlogSwitchType == 1 && deviceInfo?.isChannelOffline == false))
        view?.setVlogAlbumEnabled(isDeviceOnline())
        view?.setVlogAlbumVisible(MediaPlayFuncSupportUtils.supportsVlogAlbum(deviceInfo))
        view?.setBulbSwitchEnabled(isDeviceConnected())
        view?.setBulbSwitchVisible(MediaPlayFuncSupportUtils.supportsBulbSwitch(deviceInfo))
        view?.setBulbSwitchSelected((deviceInfo?.lightSwitch == 1 && deviceInfo?.isChannelOffline == false))
        view?.setShootDelayedVisible(MediaPlayFuncSupportUtils.supportsShootDelayed(deviceInfo))
        // Two-PTZ controls are shown and set up only for channels with a left-right PTZ ability;
        // otherwise they are hidden.
        if (supportsPtzMove(deviceInfo)) {
            view?.setTwoPtzVisible(true)
            view?.setTwoPtzEnabled(isVlogPlayingReady())
            view?.setupTwoPtz(deviceInfo, livePreviewPlugin)
        } else {
            view?.setTwoPtzVisible(false)
        }
        view?.setGunBallVisible(MediaPlayFuncSupportUtils.supportsGunBall(deviceInfo))
        view?.setShootDelayedEnabled(canShootDelayed())
        view?.updateFunctionLayoutVisibility()
        view?.setVoiceReplyEnabled(isVideoMonitorAvailable())
        view?.setDefinitionEnabled(isPlayFunctionEnabled())
        // Unlike onPlayLoading, which reads the source of the loading window, the label here reads
        // the window manager's real source; a non-LCLiveSource gives an empty name.
        view?.setDefinition(
            (livePreviewPlugin?.getLivePlayer()?.getWindowManager()?.getRealSource() as? LCLiveSource)
                ?.getStreamName() ?: ""
        )
        view?.setBackgroundAudioEnabled(isVlogAllowedWithoutSource())
        view?.setBackgroundAudioVisible(
            helper.isButtonEnabled("BACKGROUND_AUDIO", deviceInfo) &&
                    MediaProviderLocator.getMediaRecordServiceDiff().isSupported(deviceInfo)
        )
        view?.setDailySummaryVisible(
            helper.isButtonEnabled("DAILY_SUMMARY", deviceInfo) &&
                    MediaProviderLocator.getMediaRecordServiceDiff().isSupported(deviceInfo)
        )
        view?.setDailySummaryEnabled(deviceInfo?.isChannelOffline == false)
        view?.setBabySitterVisible(
            helper.isButtonEnabled("BABY_SITTER_MODE", deviceInfo) &&
                    MediaProviderLocator.getMediaRecordServiceDiff().isSupported(deviceInfo) &&
                    deviceInfo.isBabyMode()
        )

        view?.setSdcardBackupVisible(
            helper.isButtonEnabled("SDCARD_BACKUP", deviceInfo) &&
                    MediaProviderLocator.getMediaRecordServiceDiff().isSupported(deviceInfo)
        )
        view?.setSdcardBackupEnabled(deviceInfo?.isChannelOffline == false)
        // The open-door package is created or released only while a live player exists; without
        // one it is left as it is.
        val player = livePreviewPlugin?.getLivePlayer()
        if (player != null) {
            val source: RemoteSource? = player.getWindowManager().getRealSource()
            val bindDeviceInfo = source?.getBindDeviceInfo()
            val deviceId: String = bindDeviceInfo?.deviceId() ?: ""
            // A source bound to another device decides the open-door button by that device's channel
            var tmp = deviceInfo
            // An empty bound device id keeps the cached channel; otherwise the uuid is built from
            // the bound device, channel and product ids, and a channel missing from the cache
            // leaves tmp null.
            if (!TextUtils.isEmpty(deviceId)) {
                val productId: String = "" + bindDeviceInfo?.productId()
                val channelId: String = "" + bindDeviceInfo?.channelId()
                tmp = ChannelCache.getChannel(ChannelCache.buildChannelUuid(deviceId, channelId, productId))
            }
            if (helper.isButtonEnabled("OPEN_DOOR_LOCK", tmp)) {
                // The package is created once; later refreshes with the policy still allowing it
                // keep the existing package and its device info.
                if (openDoorPackage == null) {
                    // An empty Ref handed to every long press of this package;
                    // onOpenDoorClickStateChanged and UnlockCallback store, cancel and clear the
                    // restore job in it.
                    val finalTmp = Ref.ObjectRef<Any?>()
                    val deviceBaseInfo = DeviceBaseInfo().apply {
                        this.deviceId = tmp?.deviceId
                        this.productId = tmp?.productId
                        this.channelId = tmp?.channelId ?: 0
                        // The button starts enabled unless the channel is known offline, so a null
                        // channel also starts enabled.
                        this.isEnable = tmp?.isChannelOffline != true
                    }
                    openDoorPackage = MVWOpenDoorPackage(deviceBaseInfo, fragment.activity)
                    val listener = MVWLongClickImageView.OnLongPressListener { state, progress, extra ->
                        onOpenDoorLongPress(this, finalTmp, state, progress, extra)
                    }
                    longClickListener = listener
                    openDoorPackage?.bind(listener, view?.functionLayout)
                }
            } else {
                // When the policy refuses the button, an existing package is released and dropped,
                // so a later allowed refresh creates a new one.
                if (openDoorPackage != null) {
                    openDoorPackage?.release()
                    openDoorPackage = null
                }
            }
        }
        view?.setUnlockLinkEnabled(isChannelOnline())
        view?.setUnlockLinkVisible(MediaPlayFuncSupportUtils.supportsUnlockLink(deviceInfo))
        view?.setGunBallEnabled(isVlogAllowed(false))
        view?.setVdpUnlockVisible(("VisualTalk" == deviceInfo?.category && "VTO_OUT" == deviceInfo?.subCategory && MediaPlayFuncSupportUtils.supportsVdpUnlock(deviceInfo)))
        view?.setVdpUnlockEnabled(deviceInfo?.isChannelOffline == false)
        view?.setUnlockHistoryVisible(("VisualTalk" == deviceInfo?.category && "VTO_OUT" == deviceInfo?.subCategory && MediaPlayFuncSupportUtils.supportsUnlockHistory(deviceInfo)))
        view?.setCallHistoryVisible(("VisualTalk" == deviceInfo?.category && "VTO_OUT" == deviceInfo?.subCategory && MediaPlayFuncSupportUtils.supportsCallHistory(deviceInfo)))
        // Labels are set last; refreshFunctionStatus skips them when the activity is gone or
        // finishing.
        refreshFunctionStatus()
    }


    /**
     * Sends spotlight on (1) or off (0) behind a progress dialog; the bulb switch selection
     * changes only on success, so a failure leaves the previous selection shown.
     */
    private fun setSpotlight(state: Int) {
        val device = deviceInfo
        if (device != null) {
            showProgressDialog()
            presenter?.setSpotlightState(device, state, object : FailureInterceptor<Void?>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    dismissProgressDialog()
                    val code = result?.code()
                    // These codes mean the spotlight is already in use
                    if (code != 3068 && code != 14804 && code != 41205) {
                        showToast(ErrorCodeMessages.getMessage(result?.code() ?: -1000))
                    } else {
                        showToast(R.string.play_live_turn_on_fail_spotlight_in_use_toast)
                    }
                    return true
                }

                override fun onSuccess(result: HttpResponse<Void?>?) {
                    super.onSuccess(result)
                    dismissProgressDialog()
                    view?.setBulbSwitchSelected(state == 1)
                }
            })
        }
    }

    /**
     * In press-to-unlock mode each state change cancels a pending restore job and forwards state
     * and progress to the live preview. CLICK_SUCCESS_WAIT vibrates, may show the press-to-unlock
     * tip and sends the unlock; CLICK_CANCEL with progress below 1.0 may show the tip without
     * unlocking.
     */
    private fun onOpenDoorClickStateChanged(
        jobRef: Ref.ObjectRef<Job?>,
        state: MVWLongClickImageView.ClickState?,
        progress: Float,
        deviceId: String?
    ) {
        if (openDoorPackage?.isPressUnlockEnabled() == true) {
            val job = jobRef.element
            if (job != null) {
                job.cancel()
                jobRef.element = null
            }
            livePreviewPlugin?.onOpenDoorClickStateChanged(state!!, progress)
        }
        if (state == MVWLongClickImageView.ClickState.CLICK_SUCCESS_WAIT) {
            val activity = fragment.requireActivity()
            HapticUtils.vibrate(activity)
            if (openDoorPackage?.shouldShowUnlockTip(UserSession.getInstance().getUserId()) == true) {
                // After a completed press the tip shows only when press-to-unlock is off and the
                // tip is still due for the current user.
                if (openDoorPackage?.isPressUnlockEnabled() == false) {
                    fragment.activity?.showCommonDialog { buildPressToUnlockDialog(this) }
                }
            }
            // The unlock answer goes to onOpenDoorResult with the same Ref, so the next press can
            // cancel the restore job it starts.
            openDoorPackage?.openDoor(deviceId!!) { result ->
                onOpenDoorResult(result, deviceId, jobRef, progress)
            }
        } else if (state == MVWLongClickImageView.ClickState.CLICK_CANCEL && progress < 1.0f) {
            if (openDoorPackage?.shouldShowUnlockTip(UserSession.getInstance().getUserId()) == true) {
                fragment.activity?.showCommonDialog { buildPressToUnlockDialog(this) }
            }
        }
    }

    /**
     * White light counterpart of onSirenCountDownEnd: progress stopped, count hidden and emptied,
     * and the presenter's counting flag cleared.
     */
    private fun onWhiteLightCountDownEnd() {
        view?.stopWhiteLightProgress()
        view?.setWhiteLightCountVisible(false)
        LoggerProvider.defaultLogger().d("32752 sound camera onWhiteLightCountDownEnd -> mCountDownWhiteLightTv Gone")
        view?.setWhiteLightCountText("")
        presenter?.setWhiteLightCountingDown(false)
    }

    /**
     * Definition enable accepts PLAYING, STOPPED or PLAY_ERROR on the selected window, then
     * requires online, camera open, source not matching, not upgrading and not sleeping. Without a
     * controller the state is null and the result is false.
     */
    private fun isPlayFunctionEnabled(playSuccess: Boolean = false): Boolean {
        val isOnline = deviceInfo?.isOffline() == false
        val isPrivacyOn = deviceInfo?.isCloseCamera ?: false
        val isBusy = isRealSourceBusy(playSuccess)
        val isUpgrading = deviceInfo?.isUpgrading() ?: false
        val isSleeping = deviceInfo?.isDeviceSleeping ?: false
        val controller = livePreviewPlugin?.channelController
        val playState = if (controller != null) {
            controller.getPlayStatus(livePreviewPlugin?.getLivePlayer()?.getWindowManager()?.getSelectedWinID() ?: 0)
        } else {
            null
        }
        return (playState == "PLAYING" || playState == "STOPPED" || playState == "PLAY_ERROR") &&
            isOnline && !isPrivacyOn && !isBusy && !isUpgrading && !isSleeping
    }

    private fun isSupportDoorbellO2O(): Boolean {
        val device = deviceInfo
        if (device != null) {
            val ability = device.abilities
            if (ability != null && ability.hasAbility("cm_doorbellO2O")) {
                return true
            }
        }
        return false
    }

    private fun showPreviewController() {
        if (!fragment.isDetached && fragment.isAdded) {
            val helper = AlarmSoundHelper(this, fragment)
            alarmSoundHelper = helper
            helper.show()
        }
    }

    /**
     * Decides how the camera on/off toggle goes on. An empty channel id string or a device without
     * std_privacyModeEnable toggles at once; otherwise privacy mode is queried and confirmation is
     * asked only when the data is 1, while a failed query toggles directly. With the ability but
     * no channel controller nothing happens.
     */
    private fun checkPrivacyMode() {
        val device = deviceInfo
        if (device != null) {
            if (TextUtils.isEmpty(device.getChannelId().toString())) {
                continueWithoutPrivacyCheck()
                return
            }
            if (MediaPlayFuncSupportUtils.isSupportAbility(device, "std_privacyModeEnable")) {
                val controller = livePreviewPlugin?.channelController
                if (controller != null) {
                    controller.queryPrivacyMode(object : FailureInterceptor<Int?>() {
                        override fun onFailure(result: HttpResponse<*>?): Boolean {
                            onPrivacyModeOff()
                            return super.onFailure(result)
                        }

                        override fun onSuccess(result: HttpResponse<Int?>?) {
                            super.onSuccess(result)
                            if (result?.data() == 1) {
                                onPrivacyModeOn()
                                return
                            }
                            onPrivacyModeOff()
                        }
                    })
                    return
                }
            } else {
                continueWithoutPrivacyCheck()
            }
        }
    }

    /**
     * Two routes to true: playing (by window status or the player's own status) with configure
     * supported, online, camera open and source not matching; or camera closed while online.
     * Example: camera closed, online, stopped gives true through the second route.
     */
    private fun isConfigureEnabled(playSuccess: Boolean = false): Boolean {
        val isOnline = deviceInfo?.isOffline() == false
        val isPrivacyOn = deviceInfo?.isCloseCamera ?: false
        val supportConfigure = MediaPlayFuncSupportUtils.isSupportFunction(deviceInfo, RulesConfig.Function.configure)
        val isBusy = isRealSourceBusy(playSuccess)
        val controller = livePreviewPlugin?.channelController
        val playState = if (controller != null) {
            controller.getPlayStatus(livePreviewPlugin?.getLivePlayer()?.getWindowManager()?.getSelectedWinID() ?: 0)
        } else {
            null
        }
        val isPlaying = playState == "PLAYING"
        val playerPlaying = livePreviewPlugin?.getLivePlayer()?.getPlayerStatus()?.isPlaying()
        // With privacy mode on, configuration stays reachable while the device is online
        return (isPlaying || playerPlaying == true) && supportConfigure && isOnline && !isPrivacyOn && !isBusy ||
            isPrivacyOn && isOnline
    }

    /**
     * Both buttons record the tip as shown for the current user id before dismissing; Set also
     * opens the unlock setting page.
     */
    private fun buildPressToUnlockDialog(builder: CommonDialogBuilder) {
        builder.setCancelable(true)
        val noticeText = fragment.getString(R.string.common_notice)
        builder.setTitle(noticeText)
        builder.setMessage(fragment.getString(R.string.play_live_press_to_unlock_pop))
        val cancelText = ResUtils.getString(R.string.common_cancel)
        val cancelButton = dialogButton(cancelText) { dialog ->
            openDoorPackage?.setUnlockTipShown(UserSession.getInstance().getUserId(), true)
            dialog?.dismiss()
        }
        val setText = ResUtils.getString(R.string.common_set)
        builder.setButtons(cancelButton, dialogButton(setText) { dialog ->
            openDoorPackage?.setUnlockTipShown(UserSession.getInstance().getUserId(), true)
            openDoorPackage?.openUnlockSetting()
            dialog?.dismiss()
        })
    }

    /**
     * White light enable has no play-status check; it needs not sleeping, camera open, not
     * offline, not upgrading and source not matching. A null channel gives true because each flag
     * defaults to false.
     */
    private fun isFunctionAvailable(playSuccess: Boolean = false): Boolean {
        val isSleeping = deviceInfo?.isDeviceSleeping ?: false
        val isPrivacyOn = deviceInfo?.isCloseCamera ?: false
        val isOffline = deviceInfo?.isOffline() ?: false
        val isUpgrading = deviceInfo?.isUpgrading() ?: false
        val isBusy = isRealSourceBusy(playSuccess)
        return !isSleeping && !isPrivacyOn && !isOffline && !isBusy && !isUpgrading
    }

    private fun showCameraController() {
        if (!fragment.isDetached && fragment.isAdded) {
            val controller = CameraController(this, fragment)
            alarmState = controller
            controller.show()
        }
    }

    /**
     * 低功耗（可休眠）设备即电池设备
     */
    private fun isBatteryDevice(): Boolean {
        return deviceInfo?.channelRefSet?.isDormant() == true
    }

    private fun isDeviceConnected(): Boolean {
        val device = deviceInfo
        return device != null && !device.isOffline()
    }

    /**
     * 不查询隐私计划（没有通道号或设备不支持）：直接切换摄像头开关
     */
    private fun continueWithoutPrivacyCheck() {
        toggleDeviceStatus()
    }

    /**
     * 隐私计划开启中：先请用户确认
     */
    private fun onPrivacyModeOn() {
        showPrivacyScheduleDialog()
    }

    /**
     * 隐私计划未开启，或查询失败：直接切换
     */
    private fun onPrivacyModeOff() {
        toggleDeviceStatus()
    }

    /**
     * 用户确认后切换（对话框随后关闭）
     */
    private fun onPrivacyScheduleConfirmed(dialog: DialogResult) {
        toggleDeviceStatus()
    }

    /**
     * Shown only with an activity. Cancel does nothing, so the camera state is unchanged; confirm
     * goes on to toggleDeviceStatus.
     */
    private fun showPrivacyScheduleDialog() {
        val activity = fragment.activity
        if (activity != null) {
            activity.showCommonDialog {
                val noticeText = ResUtils.getString(R.string.common_notice)
                setTitle(noticeText)
                setMessage(ResUtils.getString(R.string.play_module_media_privacy_schedule_enabeled))
                val cancelText = ResUtils.getString(R.string.common_cancel)
                val cancelButton = dialogButton(cancelText) {}
                val confirmText = ResUtils.getString(R.string.common_confirm)
                setButtons(cancelButton, dialogButton(confirmText) { dialog -> onPrivacyScheduleConfirmed(dialog) })
            }
        }
    }

    /**
     * PTZ reset enable needs the selected window PLAYING, videoMonitor support and every device
     * condition of isPlayFunctionEnabled.
     */
    private fun isVideoMonitorEnabled(playSuccess: Boolean = false): Boolean {
        val isOnline = deviceInfo?.isOffline() == false
        val isPrivacyOn = deviceInfo?.isCloseCamera ?: false
        val supportVideoMonitor = MediaPlayFuncSupportUtils.isSupportFunction(deviceInfo, RulesConfig.Function.videoMonitor)
        val isBusy = isRealSourceBusy(playSuccess)
        val isUpgrading = deviceInfo?.isUpgrading() ?: false
        val isSleeping = deviceInfo?.isDeviceSleeping ?: false
        val controller = livePreviewPlugin?.channelController
        val playState = if (controller != null) {
            controller.getPlayStatus(livePreviewPlugin?.getLivePlayer()?.getWindowManager()?.getSelectedWinID() ?: 0)
        } else {
            null
        }
        return playState == "PLAYING" && supportVideoMonitor && isOnline && !isPrivacyOn && !isBusy &&
            !isUpgrading && !isSleeping
    }


    private var imageLabelLayout: ImageViewWithTextLabelLayout? = null

    /**
     * Gun-ball and cast enable: PLAYING on the selected window, videoMonitor support, online,
     * camera open, source not matching, not armed and not status-active. A null play status never
     * equals "PLAYING", so a missing controller gives false; isVlogAllowedWithoutSource,
     * isVlogPlayingReady and isVlogSwitchable evaluate the same conditions.
     */
    private fun isVlogAllowed(playSuccess: Boolean): Boolean {
        val isChannelOffline = isChannelOnline()
        val isCloseCamera = deviceInfo?.isCloseCamera ?: false
        val isSupportVideoMonitor =
            MediaPlayFuncSupportUtils.isFunctionSupported(deviceInfo, RulesConfig.Function.videoMonitor)
        val isBusySource = isRealSourceBusy(playSuccess)
        val isSupportAlarm: Boolean = deviceInfo?.isArmed ?: false
        val isDeviceFront: Boolean = deviceInfo?.isDeviceStatusActive ?: false
        return livePreviewPlugin?.channelController?.getPlayStatus(
            livePreviewPlugin?.livePlayer?.getWindowManager()?.getSelectedWinID() ?: 0
        ).let { it: String? ->
            it == "PLAYING" &&
                    isSupportVideoMonitor && isChannelOffline && !isCloseCamera
                    && !isBusySource && !isSupportAlarm && !isDeviceFront
        }
    }

    /**
     * Needs both the channel reference set and rules; restricted rules additionally require
     * videoMonitor support. Then either the PtzMoveTwoLR or the PtzStepMoveTwoLR ability is
     * enough.
     */
    private fun supportsPtzMove(mediaChannel: MediaChannel?): Boolean {
        val presetSet = mediaChannel?.channelRefSet
        val mSourceRuleInfo = mediaChannel?.rules
        if (presetSet == null || mSourceRuleInfo == null) return false
        if (mSourceRuleInfo.isRestricted()) {
            if (!MediaPlayFuncSupportUtils.isFunctionSupported(mediaChannel, RulesConfig.Function.videoMonitor))
                return false
        }
        return presetSet.hasAbility("PtzMoveTwoLR") || presetSet.hasAbility("PtzStepMoveTwoLR")
    }

    /**
     * Starting the siren asks for confirmation in a dialog that cannot be cancelled by back or
     * outside touch; confirm resets the vlog step when channelIndex is 2 and reports the siren
     * with a local timestamp. The stop path, from the count text, reports straight away. Without
     * an activity nothing happens.
     */
    private fun showSirenDialog(isStartSiren: Boolean, mediaChannel: MediaChannel?) {
        if (fragment.activity != null) {
            if (isStartSiren) {
                fragment.activity?.let {
                    DialogHelper.showCommonDialog(it) {
                        setCancelable(false)
                        setTitle(AppContextHolder.getString(R.string.common_notice))
                        setMessage(
                            AppContextHolder.getString(R.string.play_module_start_siren_tips)
                        )
                        setButtons(
                            ButtonFactory.create(
                                AppContextHolder.getString(R.string.common_cancel),
                                null
                            ),
                            ButtonFactory.create(AppContextHolder.getString(R.string.common_confirm)) { dialog ->
                                if (channelIndex == 2) {
                                    resetVlogStep()
                                }
                                presenter?.reportSirenConfirmed(
                                    DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"),
                                    mediaChannel
                                )
                                dialog?.dismiss()
                            }
                        )
                    }
                }
            } else {
                presenter?.reportSiren(
                    DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"),
                    mediaChannel
                )
            }
        }
    }

    /**
     * A null channel or a null offline flag gives false.
     */
    private fun isChannelOnline(): Boolean {
        return deviceInfo?.isChannelOffline?.not() ?: false
    }

    /**
     * Reports whether the window's real source matches the cached channel; playSuccess returns
     * false first. A missing window manager, source or channel also gives false.
     */
    private fun isRealSourceBusy(playSuccess: Boolean): Boolean {
        if (playSuccess) {
            return false
        }
        return livePreviewPlugin
            ?.livePlayer
            ?.getWindowManager()
            ?.getRealSource()
            ?.let { deviceInfo?.matchesSource(it) } ?: false
    }

    private fun isVlogAllowedWithoutSource(playSuccess: Boolean = false): Boolean {
        val isChannelOffline = isChannelOnline()
        val isCloseCamera = deviceInfo?.isCloseCamera ?: false
        val isSupportVideoMonitor =
            MediaPlayFuncSupportUtils.isFunctionSupported(deviceInfo, RulesConfig.Function.videoMonitor)
        val isBusySource = isRealSourceBusy(playSuccess)
        val isSupportAlarm: Boolean = deviceInfo?.isArmed ?: false
        val isDeviceFront: Boolean = deviceInfo?.isDeviceStatusActive ?: false
        return livePreviewPlugin?.channelController?.getPlayStatus(
            livePreviewPlugin?.livePlayer?.getWindowManager()?.getSelectedWinID() ?: 0
        ).let { it: String? ->
            it == "PLAYING" &&
                    isSupportVideoMonitor && isChannelOffline && !isCloseCamera
                    && !isBusySource && !isSupportAlarm && !isDeviceFront
        }
    }

    /**
     * The dialog cannot be cancelled; its close action requests mode 0 and needs an activity,
     * since requireActivity throws without one.
     */
    private fun showVlogCloseDialog() {
        vlogCloseTipDialog = VlogCloseTipDialog.Builder(
            fragment.requireActivity()
        )
            .setOnCloseListener(object : VlogCloseTipDialog.OnCloseListener {
                override fun onClose(dialog: VlogCloseTipDialog) {
                    requestModelChange(0)
                }
            }
            ).setCancelable(false).build()
        vlogCloseTipDialog!!.show(fragment.requireActivity().supportFragmentManager, null)
    }

    /**
     * Toasts the switch result with a matching icon. If the matching hint flag is not yet stored,
     * its dismissal is posted 800 ms later on the vlog item, and the dismiss methods store the
     * flag so later switches skip this.
     */
    private fun updateVlogUi(isOpenVlog: Boolean) {
        view?.setVlogModelSelected(isOpenVlog)
        val toast = fragment.resources.getString(
            if (isOpenVlog) R.string.play_vlog_mode_start_log_suc_toast
            else R.string.play_vlog_mode_end_log_suc_toast
        )
        ToastUtils.showToast(
            toast,
            if (isOpenVlog) R.drawable.video_guide_vlog_on else R.drawable.video_guide_vlog_off
        )
        if (isOpenVlog) {
            if (!PreferenceStore.getInstance(fragment.context)
                    .getBoolean("had_open_vlog_model", false)
            ) {
                imageLabelBubbleLayout?.postDelayed({
                    dismissVlogHint()
                }, 800L)
            }
        } else if (!PreferenceStore.getInstance(fragment.context)
                .getBoolean("had_close_vlog_model", false)
        ) {
            imageLabelBubbleLayout?.postDelayed({
                dismissVlogCloseHint()
            }, 800L)
        }
    }

    private fun isVlogPlayingReady(playSuccess: Boolean = false): Boolean {
        val isChannelOffline = isChannelOnline()
        val isCloseCamera = deviceInfo?.isCloseCamera ?: false
        val isSupportVideoMonitor =
            MediaPlayFuncSupportUtils.isFunctionSupported(deviceInfo, RulesConfig.Function.videoMonitor)
        val isBusySource = isRealSourceBusy(playSuccess)
        val isSupportAlarm: Boolean = deviceInfo?.isArmed ?: false
        val isDeviceFront: Boolean = deviceInfo?.isDeviceStatusActive ?: false
        return livePreviewPlugin?.channelController?.getPlayStatus(
            livePreviewPlugin?.livePlayer?.getWindowManager()?.getSelectedWinID() ?: 0
        ).let { it: String? ->
            it == "PLAYING" &&
                    isSupportVideoMonitor && isChannelOffline && !isCloseCamera && !isBusySource && !isSupportAlarm && !isDeviceFront
        }
    }

    /**
     * The per-channel key close_show_vlog_model_dialog_ followed by the channel uuid skips the
     * tip; it is stored when the user confirms with the box checked. Both routes end by requesting
     * mode 1.
     */
    private fun showVlogOpenDialog() {
        if (PreferenceStore.getInstance(fragment.context).getBoolean(
                "close_show_vlog_model_dialog_" + deviceInfo?.channelUuid,
                false
            )
        ) {
            requestModelChange(1)
        } else {
            openTipDialog = VlogOpenTipDialog.Builder(fragment.requireActivity())
                .setOnConfirmListener(object : VlogOpenTipDialog.OnConfirmListener {
                    override fun onConfirm(isCheck: Boolean, dialog: VlogOpenTipDialog) {
                        if (isCheck) {
                            PreferenceStore.getInstance(fragment.context)
                                .putBoolean(
                                    "close_show_vlog_model_dialog_" + deviceInfo?.channelUuid,
                                    true
                                )
                        }
                        requestModelChange(1)
                    }
                })
                .setCancelable(false)
                .build()
            openTipDialog!!.show(fragment.requireActivity().supportFragmentManager, null)
        }
    }

    /**
     * Same conditions as isVlogAllowed without the videoMonitor requirement; it drives PiP and,
     * through checkOpenDoorEnabled, open door.
     */
    private fun isVlogAvailableNoMonitor(playSuccess: Boolean = false): Boolean {
        val isChannelOffline = isChannelOnline()
        val isCloseCamera = deviceInfo?.isCloseCamera ?: false
        val isBusySource = isRealSourceBusy(playSuccess)
        val isSupportAlarm: Boolean = deviceInfo?.isArmed ?: false
        val isDeviceFront: Boolean = deviceInfo?.isDeviceStatusActive ?: false
        return livePreviewPlugin?.channelController?.getPlayStatus(
            livePreviewPlugin?.livePlayer?.getWindowManager()?.getSelectedWinID() ?: 0
        ).let { it: String? ->
            it == "PLAYING" &&
                    isChannelOffline && !isCloseCamera && !isBusySource &&
                    !isSupportAlarm && !isDeviceFront
        }
    }

    private fun resetVlogStep() {
        channelIndex = 0
    }

    private fun isVlogSwitchable(playSuccess: Boolean): Boolean {
        val isChannelOffline = isChannelOnline()
        val isCloseCamera = deviceInfo?.isCloseCamera ?: false
        val isSupportVideoMonitor =
            MediaPlayFuncSupportUtils.isFunctionSupported(deviceInfo, RulesConfig.Function.videoMonitor)
        val isBusySource = isRealSourceBusy(playSuccess)
        val isSupportAlarm: Boolean = deviceInfo?.isArmed ?: false
        val isDeviceFront: Boolean = deviceInfo?.isDeviceStatusActive ?: false
        return livePreviewPlugin?.channelController?.getPlayStatus(
            livePreviewPlugin?.livePlayer?.getWindowManager()?.getSelectedWinID() ?: 0
        ).let { it: String? ->
            it == "PLAYING" &&
                    isSupportVideoMonitor && isChannelOffline && !isCloseCamera
                    && !isBusySource && !isSupportAlarm && !isDeviceFront
        }
    }



    /**
     * Created by initView from createFunctionView; view reads this same field, so both names
     * always refer to one holder.
     */
    private var mView: FunctionBusViewHolder? = null
    private var gunBallProgress: Int = 0

    private var mVlogCloseTipDialog: VlogCloseTipDialog? = null
    private var imageLabelBubbleLayout: ImageViewWithTextLabelLayout? = null

    /**
     * The plugin contributes only a function view; the top, bottom, side, overlay and content
     * slots return null and createSubViews returns an empty array.
     */
    override fun createTopView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    override fun startSirenProgress(sirenCountTime: Int) {
        mView?.startSirenProgress(sirenCountTime)
    }


    override fun onZoomFocusChanged(zoomFocus: Float, did: String, cid: Int, pid: String) {
    }

    override fun onDisplayOrdersChanged(
        did: String,
        pid: String,
        displayOrders: List<HashMap<String, Int>>
    ) {
    }

    /**
     * Acts only when did, cid and pid all match the cached channel; the bulb switch is selected
     * only for a true status on an online channel.
     */
    override fun onVideoStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
        if (did == deviceInfo?.deviceId && deviceInfo?.channelId == cid && pid == deviceInfo?.productId) {
            mView?.let {
                val isOnLine = status && deviceInfo?.isChannelOffline?.not() == true
                it.setBulbSwitchSelected(isOnLine)
            }

        }
    }

    fun stopVlogPreview() {
        mView?.setGunBallSelected(false)
        livePreviewPlugin?.livePlayer?.getPlayControl()?.setOpen(false)
    }

    /**
     * A bitmap of "1" shows both tips unless the device catalog is missing or excluded by
     * CatalogFilter; any other value leaves them hidden as refreshViewState set them.
     */
    override fun onSecurityRedDotReceived(result: IOTSecurityRedDotResponse) {
        if ("1" == result.bitmap) {
            val catalog = deviceInfo?.catalog
            if (catalog != null && !CatalogFilter.isExcluded(catalog)) {
                mView?.setReportShowing(true)
                mView?.setBriefingShowing(true)
            }
        }
    }

    override fun createPresenter(): FunctionPresenter {
        return FunctionPresenter()
    }

    /**
     * Any one of the six listed power mode abilities is enough; a null channel or disabled rules
     * give false.
     */
    fun isPowerModeSupported(mediaChannel: DeviceChannel?): Boolean {
        if (mediaChannel == null) return false
        if (mediaChannel.rules.isDisabled()) return false
        return mediaChannel.channelRefSet.hasAbility("powerMode") || mediaChannel.channelRefSet.hasAbility("powerModeV2") ||
                mediaChannel.channelRefSet.hasAbility("powerModeV3") || mediaChannel.channelRefSet.hasAbility("cm_workm") || mediaChannel.channelRefSet.hasAbility("ipc_powerModeNoVlog") || mediaChannel.channelRefSet.hasAbility("std_powerModeV4")
    }

    /**
     * Mirrors a status push into the vlog mode selection for the matching channel; an offline
     * channel stays unselected whatever the status.
     */
    override fun onPidStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
        if (did == deviceInfo?.deviceId && deviceInfo?.channelId == cid && pid == deviceInfo?.productId) {
            val isOnLine = status && deviceInfo?.isChannelOffline?.not() == true
            mView?.setVlogModelSelected(isOnLine)
            return
        }
    }

    override fun createBottomView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    fun getView(): FunctionBusViewHolder? {
        return mView
    }

    override fun onChannelDisplayOrdersChanged(
        did: String,
        cid: Int,
        pid: String,
        displayOrders: List<HashMap<String, Int>>?
    ) {
    }

    override fun onPidStatusUpdated(did: String, cid: Int, pid: String, status: Boolean) {

    }

    override fun createLeftView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    override fun createRightView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    /**
     * Builds the holder and returns its root as the plugin's only view; the root is null only if
     * the holder has none.
     */
    override fun createFunctionView(inflater: LayoutInflater, container: ViewGroup?): View? {
        initView(inflater)
        return mView?.rootView
    }

    /**
     * A new holder replaces any earlier one; the vlog item is kept as the anchor whose delayed
     * posts dismiss the vlog hints in updateVlogUi.
     */
    fun initView(inflater: LayoutInflater) {
        mView = FunctionBusViewHolder(this, inflater, null)
        val rootView = mView?.rootView
        imageLabelBubbleLayout = rootView?.findViewById(R.id.vlog_model_item)
    }

    override fun onDeviceDataPush(did: String, cid: Int, pid: String, map: HashMap<*, *>?) {
    }

    /**
     * A start push for the matching channel is ignored during a talk; otherwise it refreshes the
     * siren through the push path, which keeps any countdown, but only when the view's progress is
     * zero or less. A null progress skips it, and a stop push ends the countdown.
     */
    override fun onSirenPush(did: String, cid: Int, pid: String, status: Boolean) {
        if (did == deviceInfo?.deviceId && deviceInfo?.channelId == cid && pid == deviceInfo?.productId) {
            if (status) {
                if (gunBallProgress == 2) {
                    resetVlogStep()
                }
                //对讲时不执行推送
                if ((livePreviewPlugin?.channelController?.isTalking() ?: false)) {
                    LoggerProvider.getLogger()
                        .info("In intercom, ignore siren push")
                    return
                }
                val sirenProgress = mView?.sirenProgress
                if (sirenProgress != null && sirenProgress <= 0) {
                    updateAlarmSoundState(true)
                }
            } else {
                LoggerProvider.getLogger()
                    .debug("32752 sound camera handleSoundCameraPushEvent recv stop and send SIREN_COUNT_DOWN_END")
                onSirenCountDownEnd()
            }
        }
    }

    override fun createOverlayView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    override fun createSubViews(inflater: LayoutInflater, container: ViewGroup?): Array<View> {
        return arrayOf()
    }

    /**
     * Subtracts half the seconds elapsed since clientLocalTime from the reported countdown.
     * Example: 4 s elapsed and countDownTime 60 give consumeTime 2 and a count of 58, so the siren
     * is set on with text "58" and progress restarted.
     */
    override fun onSoundCameraStatus(info: SoundCameraStatusInfo?) {
        info?.let {
            var consumeTime =
                (System.currentTimeMillis() - it.clientLocalTime).toInt() / 1000 / 2
            LoggerProvider.getLogger()
                .debug("32752 sound camera System.currentTimeMillis -> ${System.currentTimeMillis()} || client time from server to mS -> ${it.clientLocalTime} || consume time -> $consumeTime")
            var sirenCount =
                info.countDownTime - consumeTime
            LoggerProvider.getLogger()
                .debug("32752 sound camera handlePollingQueryResult mSirenCountTime -> $sirenCount")
            // A countdown of -1 turns a selected siren off; a positive remainder turns it on and
            // restarts progress; a remainder of zero or less otherwise changes nothing.
            if (BooleanUtils.orDefault(mView?.isSirenSelected)) {
                // 倒计时为-1时关闭
                if (info.countDownTime == -1) {
                    mView?.updateAlarmSoundState(false)
                }
            }
            if (sirenCount > 0) {
                mView?.updateAlarmSoundState(true)
                mView?.setSirenCountText(sirenCount.toString())
                mView?.startSirenProgress(sirenCount)
            }
        }
    }

    /**
     * Registers under the class simple name "FunctionPlugin"; onDestroy unregisters the same key.
     */
    override fun initPlugin(savedInstanceState: Bundle?, arguments: Bundle?) {
        super.initPlugin(savedInstanceState, arguments)
        findLivePreviewPlugin()
        SubscribeManager.getInstance().subscribe(FunctionPlugin::class.simpleName.toString(), this)

    }

    /**
     * Skipped when the activity is gone or finishing; otherwise sets the label badges of the PIP,
     * background audio, daily summary and sdcard backup buttons from the policy's visibility
     * answer.
     */
    fun refreshFunctionStatus() {
        val activity = fragment.activity
        if (activity == null || activity.isFinishing) {
            return
        }
        mView?.setPipScreenLabel(helper.isButtonVisible("PIP", deviceInfo))
        mView?.setBackgroundAudioLabel(helper.isButtonVisible("BACKGROUND_AUDIO", deviceInfo))
        mView?.setDailySummaryLabel(helper.isButtonVisible("DAILY_SUMMARY", deviceInfo))
        mView?.setSdcardBackupLabel(helper.isButtonVisible("SDCARD_BACKUP", deviceInfo))
    }

    override fun updateTlsForSources(did: String, cid: Int, pid: String, status: Boolean) {
    }

    override fun applyPlayState(did: String, cid: Int, pid: String, state: Boolean) {
    }

    override fun applyPlayStateWithPrefs(did: String, cid: Int, pid: String, state: Boolean) {

    }

    override fun stopSirenProgress() {
        mView?.stopSirenProgress()
    }

    /**
     * Shows the camera on/off confirmation; setUpCommonDialog chooses the message from the current
     * camera state, and confirm goes on through checkPrivacyMode.
     */
    fun showConfirmDialog() {
        CommonDialogs.showCommonDialog(fragment.requireActivity()) {
            setUpCommonDialog(
                this@FunctionPlugin,
                this
            )
        }
    }

    /**
     * Devices without countdown support only mirror isEnable into the white light selection,
     * returning early when it already matches. Otherwise the remainder is computed as in
     * onSoundCameraStatus; a positive remainder sets the count text and restarts progress, else
     * the selection follows isEnable.
     */
    override fun handleSoundCameraStatus(info: SoundCameraStatusInfo?) {
        info?.let {
            if (!MediaPlayFuncSupportUtils.isCountDownSupported(deviceInfo)) {
                if (mView?.isWhiteLightSelected == it.isEnable) {
                    return
                }
                mView?.setWhiteLightSelected(it.isEnable)
                mView?.setWhiteLightSelected(it.isEnable)
                return
            }
            var consumeTime =
                (System.currentTimeMillis() - it.clientLocalTime).toInt() / 1000 / 2
            LoggerProvider.getLogger()
                .debug("32752 sound camera System.currentTimeMillis -> ${System.currentTimeMillis()} || client time from server to mS -> ${it.clientLocalTime} || consume time -> $consumeTime")
            var whiteLightCount =
                info.countDownTime - consumeTime
            LoggerProvider.getLogger()
                .debug("32752 sound camera handlePollingQueryResult mWhiteLightCountTime -> $whiteLightCount")
            if (BooleanUtils.orDefault(mView?.isWhiteLightSelected)) {
                // 倒计时为-1时关闭
                if (info.countDownTime == -1) {
                    mView?.setWhiteLightSelected(false)
                }
            }
            if (whiteLightCount > 0) {
                mView?.setWhiteLightCountText(whiteLightCount.toString())
                mView?.startWhiteLightProgress(whiteLightCount)
            } else {
                if (mView?.isWhiteLightSelected == it.isEnable) {
                    return
                }
                mView?.setWhiteLightSelected(it.isEnable)
                mView?.setWhiteLightSelected(it.isEnable)
            }
        }
    }

    /**
     * Returns the play observer defined above, which reacts to the player's stop, loading,
     * success, error, camera and release callbacks.
     */
    override fun getObserver(): Observer {
        return observer
    }

    /**
     * Adds the given observer to notifier; java.util.Observable.addObserver throws
     * NullPointerException for a null observer.
     */
    override fun setObserver(observer: Observer?) {
        notifier.addObserver(observer)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    override fun stopWhiteLightProgress() {
        mView?.stopWhiteLightProgress()
    }


    private var toolbarHolder: FunctionToolbarHolder? = null
    private var panelHolder: FunctionPanelHolder? = null
    private var currentCount: Int = 0
    private var lastIndex: Int = -1
    private var vlogOpenTipDialog: VlogOpenTipDialog? = null
    private var labelItem: ImageViewWithTextLabelLayout? = null

    inner class ObservableChangeNotifier : Observable() {
        fun notifyChanged() {
            setChanged()
            notifyObservers(ChangeEvent())
        }
    }

    // Routes taps on the function bar buttons to dialogs, presenter actions and device pages.
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            // The custom live style setting opens through an action; only on success does
            // MainActivityNavCallback bring the main activity forward.
            R.id.iv_video_custumize -> {
                val activity = v?.context as? Activity
                if (activity != null) {
                    ActionHelper.doAction(activity, "media/openCustomLiveStyleSetting", MainActivityNavCallback(activity))
                }
            }
            R.id.work_mode_item -> {
                RouterProvider.getDeviceRouter().openWorkMode(
                    deviceInfo?.deviceId ?: "",
                    deviceInfo?.channelId.toString(),
                    deviceInfo?.productId ?: ""
                )
            }
            // With a product id, O2O doorbells get the reply dialog, whose add action opens the
            // voice list page, and other devices open that page directly; without a product id the
            // device router opens voice reply.
            R.id.voice_reply_item -> {
                if (deviceInfo?.productId?.isNotEmpty() == true) {
                    if (deviceInfo?.abilities?.hasAbility("cm_doorbellO2O") == true) {
                        deviceInfo?.let { channel ->
                            voiceReplyDialog = VoiceReplyDialog.newInstance(channel) { showIncreaseVoiceReplay(this@FunctionPlugin) }
                            voiceReplyDialog?.setCanCanceledDialogOnTouchOutside(true)
                            voiceReplyDialog?.setCancelable(true)
                            voiceReplyDialog?.show(fragment.requireActivity().supportFragmentManager, "VoiceReplyDialog")
                        }
                    } else {
                        openSettingPage("CommonVoiceList")
                    }
                } else {
                    deviceInfo?.let { channel ->
                        RouterProvider.getDeviceRouter().openVoiceReply(channel.deviceId, channel.channelId.toString(), channel.productId)
                    }
                }
            }
            R.id.iv_sound_alarm -> {
                deviceInfo?.let { showSirenDialog(true, it) }
            }
            R.id.iv_sound_alarm_count_text -> {
                deviceInfo?.let { showSirenDialog(false, it) }
            }
            // The direction comes from the view's current selection; the selection itself is not
            // changed here, only the open or close request is sent with a local timestamp.
            R.id.iv_light_white -> {
                if (deviceInfo != null) {
                    if (!view?.isWhiteLightSelected.orFalse()) {
                        presenter?.openWhiteLight(DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"), deviceInfo!!)
                    } else {
                        presenter?.closeWhiteLight(DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"), deviceInfo!!)
                    }
                }
            }
            R.id.iv_light_white_count_text -> {
                deviceInfo?.let {
                    presenter?.closeWhiteLight(DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"), it)
                }
            }
            R.id.iv_definition -> livePreviewPlugin?.onClick(v)
            R.id.camera_state_item -> showConfirmDialog()
            R.id.pip_screen_item -> livePreviewPlugin?.onClick(v)
            R.id.panorama_item -> livePreviewPlugin?.onClick(v)
            R.id.collection_point_item -> livePreviewPlugin?.onClick(v)
            // A set vlog push flag means the tap closes vlog mode; otherwise the open flow runs.
            R.id.vlog_model_item -> {
                if (view?.isVlogPushSet.orFalse()) {
                    showVlogCloseDialog()
                } else {
                    showVlogOpenDialog()
                }
            }
            R.id.vlog_album_item -> livePreviewPlugin?.onClick(v)
            R.id.tv_guide_vlog_known -> stopAlarmSoundIfPlaying()
            R.id.tv_guide_album_known -> stopWhiteLightIfPlaying()
            R.id.ptz_reset, R.id.two_ptz_reset -> {
                fragment.activity?.showCommonDialog { showCalibrationDialog(this@FunctionPlugin, this) }
            }
            R.id.bulb_switch_item -> {
                // A selected bulb sends 0 (off); an unselected one sends 1 (on).
                setSpotlight(if (!view?.isBulbSwitchSelected.orFalse()) 1 else 0)
            }
            R.id.shoot_delayed_item -> {
                // The time-lapse guide is shown only on the first tap.
                if (PreferenceStore.get(fragment.requireActivity()).getBoolean("shoot_delayed_item", true)) {
                    // The preference defaults to true, so the guide shows on the first tap; it is
                    // then stored as false and later taps open the detail page directly.
                    delayShotGuideDialog = DelayShotGuideDialog.Builder()
                        .withTitle(fragment.resources.getString(R.string.play_delayed_photography))
                        .withContent(fragment.resources.getString(R.string.play_delayed_photography_explain))
                        .withListener { openTimeLapseDetail() }
                        .withCancelable(true)
                        .create()
                    delayShotGuideDialog?.show(fragment.requireActivity().supportFragmentManager, null)
                    PreferenceStore.get(fragment.requireActivity()).putBoolean("shoot_delayed_item", false)
                } else {
                    openTimeLapseDetail()
                }
            }
            R.id.tempotaty_password_item -> {
                fragment.activity?.let { activity ->
                    RouterProvider.getDeviceRouter().openTemporaryPassword(
                        deviceInfo?.deviceId ?: "",
                        deviceInfo?.channelId.toString(),
                        deviceInfo?.productId,
                        activity
                    )
                }
            }
            R.id.password_manage_item -> {
                fragment.activity?.let { activity ->
                    RouterProvider.getDeviceRouter().openPasswordManage(
                        deviceInfo?.deviceId ?: "",
                        deviceInfo?.channelId.toString(),
                        deviceInfo?.productId,
                        activity
                    )
                }
            }
            R.id.eletric_antilock_item -> {
                RouterProvider.getDeviceRouter().openElectricAntiLock(
                    deviceInfo?.deviceId.orEmptyString(),
                    deviceInfo?.channelId.orZero().toString(),
                    deviceInfo?.productId
                )
            }
            R.id.weather_item -> openSettingPage("WeatherForcast")
            R.id.open_door_cheat_item -> openSettingPage("Memorandum")
            R.id.stop_sound_item -> {
                deviceInfo?.let { presenter?.stopSound(it) }
            }
            R.id.device_cast_item -> livePreviewPlugin?.onClick(v)
            R.id.open_door_item -> livePreviewPlugin?.onClick(v)
            // Flips the linkage flag first, then applies the new value to the player's linkage
            // controller, then lets the live preview handle the same tap.
            R.id.gun_ball_link_btn -> {
                view?.let { it.isGunBallLinked = !it.isGunBallLinked.orFalse() }
                livePreviewPlugin?.livePlayer?.linkageController?.setLinkage(view?.isGunBallLinked.orFalse())
                livePreviewPlugin?.onClick(v)
            }
            R.id.background_audio -> {
                val activity = fragment.activity
                val channel = deviceInfo
                if (channel != null && activity != null && !activity.isFinishing
                    && !helper.intercept(activity, "BACKGROUND_AUDIO", deviceInfo)
                ) {
                    // The request flag is set before a route is chosen; showAudioOnlyDialog sets
                    // it back to false when neither background playback nor audio-only is
                    // possible.
                    PlayStateManager.getInstance().setBackgroundAudioRequested(true)
                    // Without a stored blocked-audio state the current live source keeps playing in the background.
                    if (TextUtils.isEmpty(PreferenceStore.getDefault().getString("MEDIAL_BLOCKED_AUDIO_STATE", ""))) {
                        livePreviewPlugin?.let { plugin ->
                            val source = plugin.livePlayer?.getWindowManager()?.getRealSource() as? LCLiveSource
                            plugin.startBackgroundAudio(channel, source)
                        }
                    } else if (PlayAbilityUtils.supportsAudioOnly(deviceInfo)) {
                        livePreviewPlugin?.startAudioOnly(deviceInfo)
                    } else {
                        fragment.activity?.showCommonDialog { showAudioOnlyDialog(this@FunctionPlugin, this) }
                    }
                }
            }
            R.id.baby_sitter_mode -> {
                val activity = fragment.activity
                if (activity != null && !activity.isFinishing) {
                    helper.intercept(activity, "BABY_SITTER_MODE", deviceInfo)
                }
            }
            R.id.daily_summary -> {
                val activity = fragment.activity
                if (activity != null && !activity.isFinishing) {
                    helper.intercept(activity, "DAILY_SUMMARY", deviceInfo)
                }
            }
            // Devices without sdcard backup support go to the policy's intercept; supported ones
            // notify the observers registered through setObserver.
            R.id.sdcard_backup -> {
                val activity = fragment.activity
                if (activity != null && !activity.isFinishing) {
                    if (!DeviceFunctionUtils.supportsSdcardBackup(deviceInfo)) {
                        helper.intercept(activity, "SDCARD_BACKUP", deviceInfo)
                    } else {
                        notifier.notifyChanged()
                    }
                }
            }
            R.id.security_report_item, R.id.security_briefing_item -> {
                // Hide the report and briefing tips and remember when they were dismissed.
                if (view?.isSecurityTipShowing == true) {
                    // Hiding both tips and storing the close time under the channel's key happens
                    // only while a tip is showing; the report page opens either way.
                    view?.isReportShowing = false
                    view?.isBriefingShowing = false
                    deviceInfo?.channelUuid?.let {
                        PreferenceStore.get(AppContextHolder.getContext())
                            .putLong(SecurityTipKeys.closeTimeKey(it), System.currentTimeMillis())
                    }
                }
                DeviceFunctionUtils.openSecurityReport(fragment.activity, deviceInfo)
            }
            R.id.tv_link_unlock -> livePreviewPlugin?.onClick(v)
            R.id.album_item -> openDeviceAlbum()
            R.id.iv_vdp_unlock -> livePreviewPlugin?.onClick(v)
            R.id.iv_vdp_call_history -> openMessageRecord("callAlarm")
            R.id.iv_vdp_unlock_history -> openMessageRecord("accessAlarm")
        }
        // Every tap, whether or not a branch handled it, is reported to the analytics auto-track
        // helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private val emitter = ChangeNotifier()

    /**
     * Acts only for the matching channel; a start push resets the vlog step when channelIndex is
     * 2, as the siren paths do.
     */
    override fun onSoundCameraPush(did: String, cid: Int, pid: String, status: Boolean) {
        deviceInfo ?: return

        if (deviceInfo?.deviceId != did || deviceInfo?.channelId != cid || deviceInfo?.productId != pid) {
            return
        }

        if (status) {
            if (channelIndex == 2) {
                resetVlogStep()
            }
            // Only start the white light again once the previous countdown has run out
            if (view?.let { it.getWhiteLightRemaining() <= 0 } == true) {
                updateWhiteLightState(true)
            }
        } else {
            LoggerProvider.professionalLogger().log("32752 sound camera handleSoundCameraPushEvent recv stop and send WHITE_LIGHT_COUNT_DOWN_END")
            // A stop push ends the white light countdown.
            onWhiteLightCountDownEnd()
        }
    }

    /**
     * Acts only for the matching channel. For status true every play-dependent button goes off and
     * camera state shows selected; for false each button is recomputed from its own check and
     * camera state is unselected.
     */
    override fun onCloseCameraStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
        deviceInfo ?: return
        if (deviceInfo?.deviceId != did || deviceInfo?.channelId != cid || deviceInfo?.productId != pid) {
            return
        }
        if (status) {
            // 1. 禁用全部控件
            view?.setWhiteLightEnabled(false)
            view?.setSirenEnabled(false)
            view?.setPanoramaEnabled(false)
            view?.setTwoPtzEnabled(false)
            view?.setPipScreenEnabled(false)
            view?.setPtzResetEnabled(false)
            view?.setVlogModelEnabled(false)
            view?.setDefinitionEnabled(false)
            view?.setOpenDoorEnabled(false)
            view?.setDeviceCastEnabled(false)
            view?.setBackgroundAudioEnabled(false)
            view?.setCameraStateSelected(true)
            stopVlogPreview()
        } else {
            // 2. 恢复启用状态
            view?.setWhiteLightEnabled(isFunctionAvailable())
            view?.setSirenEnabled(isAlarmSoundReady())
            view?.setPanoramaEnabled(isVlogSwitchable(false))
            view?.setTwoPtzEnabled(isVlogPlayingReady())
            view?.setPipScreenEnabled(isVlogAvailableNoMonitor())
            view?.setPtzResetEnabled(isVideoMonitorEnabled())
            view?.setVlogModelEnabled(isDeviceReadyForPlayback())
            view?.setShootDelayedEnabled(canShootDelayed())
            view?.setDefinitionEnabled(isPlayFunctionEnabled())
            view?.setOpenDoorEnabled(isOpenDoorOn())
            view?.setDeviceCastEnabled(isDeviceCastOn())
            view?.setBackgroundAudioEnabled(isVlogAllowedWithoutSource())
            view?.setCameraStateSelected(false)
        }
    }


    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
    }

    /**
     * On any configuration change the vlog preview stops, the vlog open, vlog close and time-lapse
     * guide dialogs are dismissed, and alarm sound and white light controllers are stopped.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        stopVlogPreview()
        openTipDialog?.dismiss()
        delayShotGuideDialog?.dismiss()
        vlogCloseTipDialog?.dismiss()
        stopAlarmSoundIfPlaying()
        stopWhiteLightIfPlaying()
    }

    override fun onDeviceModeReported(did: String, cid: Int, pid: String, state: Boolean) {
    }

    override fun onDeviceStateReported(did: String, cid: Int, pid: String, state: Boolean) {
    }

    override fun onChannelStateReported(did: String, cid: Int, pid: String, state: Boolean) {
    }

    /**
     * Only a BottomBusNavFragment is kept as config; any other plugin leaves the current config
     * unchanged.
     */
    override fun onPluginAdded(plugin: PluginCallback) {
        val bottomPlugin = plugin as? BottomBusNavFragment
        if (bottomPlugin != null) {
            config = bottomPlugin
        }
    }

    /**
     * Sets the white light selection to the given open state.
     */
    override fun setOpen(isOpen: Boolean) {
        view?.setWhiteLightSelected(isOpen)
    }

    override fun setSirenCountTime(sirenCountTime: Int) {
        view?.startWhiteLightProgress(sirenCountTime)
    }

    override fun setBackgroundAudioEnabled(isOpen: Boolean) {
        view?.setBackgroundAudioSelected(isOpen)
    }

    /**
     * Forwards destroy to the policy only if it was created, unregisters the subscriber key,
     * dismisses the vlog and time-lapse dialogs, stops both controllers and releases the open-door
     * package.
     */
    override fun onDestroy() {
        super.onDestroy()
        onPresentDestroy()
        SubscriberManager.getInstance().unregister(FunctionPlugin::class.simpleName.toString())
        openTipDialog?.dismiss()
        vlogCloseTipDialog?.dismiss()
        delayShotGuideDialog?.dismiss()
        stopWhiteLightIfPlaying()
        stopAlarmSoundIfPlaying()
        openDoorPackage?.also {
            it.release()
            openDoorPackage = null
        }
    }


    // The open door, device cast and time-lapse checks, the vlog hints and the dialogs the bar's
    // buttons open.

    /** The open door button works while the live view plays the device, online and not busy. */
    private fun isVlogAllowedCached(plugin: FunctionPlugin, playSuccess: Boolean): Boolean =
        plugin.isVlogAvailableNoMonitor(playSuccess)

    /** Casting needs the device's video playing and monitored. */
    private fun isVlogReadyForLive(plugin: FunctionPlugin, playSuccess: Boolean): Boolean =
        plugin.isVlogAllowed(playSuccess)

    /**
     * Uses playSuccess false, so a real source matching the cached channel turns open door off at
     * refresh time.
     */
    private fun checkOpenDoorEnabled(): Boolean = isVlogAllowedCached(this, false)

    /**
     * Same as the open-door check but through isVlogAllowed, which also requires videoMonitor
     * support.
     */
    private fun checkDeviceCastEnabled(): Boolean = isVlogReadyForLive(this, false)

    private fun isOpenDoorOn(): Boolean = checkOpenDoorEnabled()

    private fun isDeviceCastOn(): Boolean = checkDeviceCastEnabled()

    /** Time-lapse shooting needs the device online with its camera open. */
    private fun canShootDelayed(): Boolean = isDeviceReadyForPlayback()

    /** The vlog-on hint goes away and is not shown again. */
    private fun dismissVlogHint() {
        imageLabelBubbleLayout?.setLabel(0, false)
        PreferenceStore.getInstance(fragment.context).putBoolean("had_open_vlog_model", true)
    }

    /**
     * Counterpart of dismissVlogHint for the close hint: hides the label and stores
     * had_close_vlog_model so updateVlogUi stops posting it.
     */
    private fun dismissVlogCloseHint() {
        imageLabelBubbleLayout?.setLabel(0, false)
        PreferenceStore.getInstance(fragment.context).putBoolean("had_close_vlog_model", true)
    }

    /** The camera state confirm: turning the camera off or on goes on through the privacy check. */
    private fun setUpCommonDialog(plugin: FunctionPlugin, builder: CommonDialogBuilder) {
        // isClose is true unless the camera is known to be closed, so a null channel gets the
        // close message.
        val isClose = plugin.deviceInfo?.isCloseCamera != true
        builder.setTitle(ResUtils.getString(R.string.common_notice))
        builder.setMessage(
            ResUtils.getString(if (isClose) R.string.play_camera_close_confirm else R.string.play_camera_open_confirm)
        )
        builder.setButtons(
            dialogButton(ResUtils.getString(R.string.common_cancel)) {},
            dialogButton(ResUtils.getString(R.string.common_confirm)) { plugin.checkPrivacyMode() }
        )
    }

    /** The PTZ calibration confirm: the device resets its PTZ (std_reset_ptz). */
    private fun showCalibrationDialog(plugin: FunctionPlugin, builder: CommonDialogBuilder) {
        builder.setTitle(ResUtils.getString(R.string.common_notice))
        builder.setMessage(ResUtils.getString(R.string.play_ptz_calibrate_confirm))
        builder.setButtons(
            dialogButton(ResUtils.getString(R.string.common_cancel)) {},
            dialogButton(ResUtils.getString(R.string.common_confirm)) {
                // Without a cached channel the confirm does nothing; success toasts that
                // calibration started, failure toasts the calibration failure and returns true.
                val channel = plugin.deviceInfo ?: return@dialogButton
                IotCameraControl("FunctionPlugin").resetPtz(channel, object : FailureInterceptor<Void>() {
                    override fun onSuccess(result: HttpResponse<Void>?) {
                        super.onSuccess(result)
                        ToastUtils.showToast(R.string.play_start_calibrating_toast)
                    }

                    override fun onFailure(result: HttpResponse<*>?): Boolean {
                        ToastUtils.showToast(R.string.play_calibrate_fail_toast)
                        return true
                    }
                })
            }
        )
    }

    /** Background sound asked for where the device cannot play sound alone: the user is told so. */
    private fun showAudioOnlyDialog(plugin: FunctionPlugin, builder: CommonDialogBuilder) {
        // Clears the background audio request flag that onClick set just before this dialog was
        // built.
        PlayStateManager.getInstance().setBackgroundAudioRequested(false)
        builder.setTitle(ResUtils.getString(R.string.common_notice))
        builder.setMessage(ResUtils.getString(R.string.play_audio_only_unsupported))
        builder.setButtons(dialogButton(ResUtils.getString(R.string.common_i_know)) {})
    }

    /** Adding a voice reply opens the device's voice list. */
    private fun showIncreaseVoiceReplay(plugin: FunctionPlugin) {
        plugin.openSettingPage("CommonVoiceList")
    }

    private fun onOpenDoorLongPress(
        plugin: FunctionPlugin,
        jobRef: Ref.ObjectRef<Any?>,
        state: MVWLongClickImageView.ClickState?,
        progress: Float,
        deviceId: String?
    ) {
        // Every assignment to this Ref in the class stores a Job or null, which the unchecked cast
        // to Ref<Job?> relies on.
        @Suppress("UNCHECKED_CAST")
        plugin.onOpenDoorClickStateChanged(jobRef as Ref.ObjectRef<Job?>, state, progress, deviceId)
    }

    /** The unlock request's answer goes to the unlock callback (toast, button reset, restore). */
    private fun onOpenDoorResult(result: HttpResponse<*>, deviceId: String?, jobRef: Ref.ObjectRef<Job?>, progress: Float) {
        // A null device id becomes an empty string for the callback; result.isSuccess picks
        // onSuccess or onFailure.
        val callback = UnlockCallback(this, deviceId.orEmpty(), jobRef, progress)
        if (result.isSuccess) {
            @Suppress("UNCHECKED_CAST")
            callback.onSuccess(result as HttpResponse<Any>)
        } else {
            callback.onFailure(result)
        }
    }

    // talk listener
    /** 对讲结束后语音回复按钮是否可用（与播放成功后同一判断） */
    fun isVideoMonitorEnabledOrDefault(): Boolean = isVideoMonitorAvailable()
}
