/*
 * Keeps the live-play page's feature controls in step with the channel of the selected play
 * window. Those controls are the portrait feature grid (liveFeatureHolder), the landscape panel
 * (viewHolder, also read as mediaControlHolder), the operation bar (controlView), the PTZ-only
 * holder and the title's status pills. Window events arrive through the EventObserver that
 * getObserver returns, device pushes through the FragmentSubscriber and SoundCameraView callbacks,
 * and taps through onClick, which calls the presenter, opens pages with ActionHelper or hands the
 * view back to the fragment. The shared state is the current channel, currentIndex (the last play
 * error code) and the holders, each null until createTopView, createLeftView or bindFeatureHolder
 * sets it.
 */
package com.mm.lc.media.preview.plugin
import app.base.plugin.BaseFragmentPlugin
import app.iot.preview.SoundCameraView
import media.MediaChannel
import app.observer.EventObserver
import com.lc.btl.image.impl.util.ImageConfig
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.GuideManager
import com.mm.lc.baseplaymodule.pip.PiPControler
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.media.recordbase.ui.roll.SelectViewDialog
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import com.mm.lc.media.preview.presenter.MediaPreviewPresenter
import com.mm.lc.media.preview.ui.CountdownTimer
import com.mm.lc.media.preview.ui.FeatureView
import com.mm.lc.media.preview.ui.PanoramaPlugin
import com.mm.lc.media.preview.utils.FreatureDragHelper
import com.mm.lc.media.preview.view_holder.LiveFeatureHolder
import com.mm.lc.media.preview.view_holder.LiveFeatureHolderBase
import com.mm.lc.media.preview.view_holder.PreviewOperViewHolder
import ptz.MbHelper
import com.lc.lib.helper.ActivityHelper as AppContextProvider
import app.channel.cache.ChannelCache
import com.lc.btl.image.impl.util.createImageConfig
import com.lc.media.components.live.source.LCLiveSource
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.helper.TrackingHelper
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import app.media.DeviceChannel
import logging.AppLogger
import app.host.UserSession
import ptz.MbHelper as LiveSettingsHelper
import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import analytics.AnalyticsTracker
import zl.attachToPlayer
import app.cast.CastManagerHolder
import appcontext.AppContextHolder
import app.device4.PasswordManager
import dialog.DialogHelper as DialogUtils
import errors.ErrorMessages
import app.http.FailureInterceptor
import download.manager.ImageConfig as ImageKey
import app.mine.filemanager.FileManagerHolder
import storage.PreferenceStore
import app.ptz.PtzManager
import app.ptzpanel.PtzPanelHelper
import toast.ToastUtils
import app.util.BooleanUtils
import app.window.ActivityDialog
import com.lc.base.permissions.PermissionRequester
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.stl.http.HttpResponse
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.mm.lc.media.recordbase.ui.roll.SelectViewAction
import com.mm.lc.media.recordbase.ui.roll.showDialog
import com.mm.lc.baseplaymodule.utils.isThirdPartyDeviceLinked
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.entity.StartRNHomeNewModule
import com.mm.lc.media.preview.entity.StartRNPageTagExtendParam
import com.lc.lib.rn.dispatch.protocol.bean.StartRNSettingModule
import android.content.res.Configuration
import android.view.View
import com.lc.lib.http.bean.IotManager
import com.lc.stl.http.HttpResult
import com.mm.lc.baseplaymodule.helper.LCGuideManagerLevel
import com.mm.lc.media.preview.ui.PtzController
import com.mm.lc.media.professional.ui.dialog.VlogOpenTipDialog
import dateutil.DateUtils
import common.CommonDialog
import router.DeviceDetailRouter as DeviceRouterProvider
import bundlecache.SpHelper
import flip.FlipListener
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.lc.device.cache.DeviceLitesMemoryCache
import com.lc.media.components.live.source.LCRealSource
import com.mm.lc.baseplaymodule.cache.entity.StreamClarity
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.lc.lib.rn.dispatch.protocol.bean.StartRNHomeModule
import com.lc.lib.rn.dispatch.protocol.bean.BaseStartRNExt as StartRNExtendParam
import com.mm.lc.media.preview.entity.StartRNMessageModule
import com.mm.lc.media.preview.report.AndroidReportBaseData
import com.mm.lc.media.preview.view_holder.TitleViewHolder
import com.mm.lc.media.record.MainActivityCallback
import app.liveplay.LivePlayController
import bundlecache.SpHelper as SettingsStore
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import com.mm.lc.baseplaymodule.cache.LCMediaAbilityConfig
import com.mm.lc.media.preview.view_holder.OnlyPtzViewHolder
import java.util.HashMap
import callback.GestureCallbackBase
import ui.ViewUtils
import functions.Consumer
import android.os.Bundle
import zl.ZoomController
import androidx.annotation.RequiresApi
import com.mm.lc.baseplaymodule.subscribe.SubscribeManager as SubscribeHelper
import com.mm.lc.baseplaymodule.utils.ZoomUtils
import com.mm.lc.media.preview.entity.SoundCameraStatusInfo
import operatelog.OperateLogger
import app.liveplayer.api.PlayerBase
import uikit.ProgressDialogUtils
import app.util4.PtzUtils
import android.app.Activity
import screen.ScreenUtils as ClickUtils
import com.lc.device.model.DeviceLite
import display.PlayerPlugin
import app.ext.safeInt
import app.ext.safeString
import provider.ServiceProvider as ServiceManager
import android.util.Log
import com.lc.lib.http.bean.IOTServiceParam
import com.mm.lc.baseplaymodule.subscribe.SubscribeManager
import com.mm.lc.baseplaymodule.utils.ActivityHelper
import com.mm.lc.baseplaymodule.utils.hasZoomAccessory
import ext.showToast

class LivePreviewPlugin(
    fragment: LCSTDLivePlayFragment,
    flipScreenHelper: FragmentOrientationHelper
) : BaseFragmentPlugin<SoundCameraView, MediaPreviewPresenter>(fragment, flipScreenHelper),
    FragmentSubscriber, SoundCameraView,
    PlayerPlugin {

    /**
     * Last play error code taken from onWindowResized. It starts at 0; onWindowFocused sets it to
     * -1 and resetFeatureViews sets it to 3026. isPlayError counts any value above 0 as an error,
     * and isDeviceBusy, canClearScreen, canShowAlarmMenu, canShowPlayerMenu, canShowRecordPlayback
     * and isPlaybackBlocked compare it with fixed codes. For example, after an error 11011 every
     * one of those menus stays off until a window is focused again.
     */
    private var currentIndex = 0
    /**
     * Channel that most feature checks read. It is null until onPlayStatusChanged,
     * onDeviceStateChanged2 or refreshChannel stores the play controller's window channel, which
     * is why many readers fall back to deviceManager.getChannelOfWindow() when it is null.
     */
    private var channel: MediaChannel? = null
    private var deviceId: String? = null
    private var isWindowSwitched: Boolean = false
    /**
     * Written by setSirenStatus and by onOnlineStatusChanged with the flag each of them receives.
     */
    private var deviceStatus: Boolean = false

    /**
     * Created on its first read from the page's context, then bound to the page through
     * bindOwner2; liveSoundHelper shares this same instance.
     */
    private val cache by lazy { getMediaCache(host().context()).bindOwner2(host()) }
    private val featureResulourse by lazy {
        FeatureReslover(
            host().context(),
            deviceId!!,
            0
        )
    }
    /**
     * On its first read the page's channelInfo() must be non-null, because the !! throws
     * otherwise; channel is passed as it stands at that moment, null included.
     */
    private val mediaPreviewHelp by lazy {
        MediaPreviewHelp(
            channel,
            host().channelInfo()!!,
            host().context()
        ).bindOwner2(host())
    }

    private val liveSoundHelper by lazy { LiveSoundHelper(host(), cache) }

    private var helper: GuideManager? = null

    /**
     * Orientation helper created on the main looper; orientationHelper points at the same object.
     * Its isLandscape() decides between the landscape and portrait refresh paths in
     * onWindowFocused, onVlogModeChanged, updateFeatureVisibility2 and applyZoomType.
     */
    private val featureHelper = FragmentOrientationHelper(host(), android.os.Handler(android.os.Looper.getMainLooper()))
    private var featureHolder: LiveFeatureHolder? = null
    private var viewHolder: LiveFeatureHolderBase? = null
    private var mbHelper: MbHelper? = null
    private var currentOperaItem: FreatureDragHelper.OperaItem? = null
    /**
     * Quick-operation items shown by the grid. It holds at most four, taken from
     * FreatureDragHelper.getOperaItems, and pickPtzItem may drop the first of them.
     * refreshPluginState and loadOperaItems clear and refill it before pushing it to the grid.
     */
    private val operaItems: MutableList<FreatureDragHelper.OperaItem> = ArrayList()
    private var toolPlugin: PreviewToolPlugin? = null
    private var assistPlugin: PreviewAssistPlugin? = null
    private var panoramaPlugin: PanoramaPlugin? = null
    private var countdownTimer: CountdownTimer? = null
    /**
     * Open-door panel, which menuController also returns. initPlugin dismisses the old one and
     * builds a new one on every call, and updateFeatureVisibility dereferences it with !!, so that
     * path needs initPlugin to have run first.
     */
    private var controller: FeatureView? = null
    private var extraController: FeatureView? = null
    /**
     * Operation bar read by getPreviewHolder. bindFeatureHolder fills it with the grid only while
     * it is null, and setPreviewHolder replaces it at any time.
     */
    private var controlView: PreviewOperViewHolder? = null
    /**
     * Channel choice dialog from showChannelSelectDialog. onSignKeyReady dismisses it through
     * playbackView, and onConfigurationChanged dismisses it and clears the field.
     */
    private var channelDialog: SelectViewDialog? = null
    private var pipController: PiPControler? = null
    private var onWindowRadioChanged: ((OnWindowRadioItemListener.WindowRadioTMode) -> Unit)? = null
    private val eventObserver = EventObserver()
    private var imageConfig: ImageConfig? = null


    companion object

    /**
     * fragment2 and livePlayFragment are the same page object under two names; host() reaches it
     * again with a cast.
     */
    private val fragment2: LCSTDLivePlayFragment = fragment
    private val livePlayFragment: LCSTDLivePlayFragment = fragment
    /**
     * Built on its first read through the deviceManager getter, from the page's play controller;
     * onConfigurationChanged reads it inside its try block.
     */
    private val deviceManagerLazy =
        lazy { createDeviceManager() }

    /**
     * Channel used for refreshEnableState and the full-screen mode lookup. Only onSignKeyReady
     * replaces it, and only when the sign key differs from its channelUuid.
     */
    private var channel2: DeviceChannel? = null
    private val busPlayerLazy = lazy { createBusPlayer() }

    /**
     * Siren timer handed in first by setSirenAndWhiteLight. The whiteLightTimer getter returns
     * this same object, so setSirenCountTime, showCameraStatus, onSirenStopped, resetSiren and
     * onDestroy all drive one timer.
     */
    private var sirenPanel: CountdownTimer? = null
    /**
     * MbHelper made in createLeftView around the landscape rudder container. ptzPanelHelper holds
     * the same object, so configurePlayer configures the rudder that adjustForOrientation,
     * applyZoomType and updateRecordingState update.
     */
    private var liveSettingsPresenter: LiveSettingsHelper? = null
    /**
     * Creates the LiveWindowController on the first read of windowController.
     * initPlugin(savedInstanceState, arguments) resets it, createLeftView attaches the play layout
     * and zoom ring to it, and onDestroy releases it.
     */
    private val helperLazy = lazy {
        createDialogHelper()
    }
    /**
     * Grid holder. createTopView or bindFeatureHolder sets it, and nearly every feature refresh
     * goes through it with ?. calls, so those calls do nothing while it is null.
     */
    @get:JvmName("liveFeatureHolderValue")
    var liveFeatureHolder: LiveFeatureHolder? = null

    /** The feature panel of the page's play view, bound by the page once that view is made. */
    fun bindFeatureHolder(holder: LiveFeatureHolder) {
        // Replaces any holder that createTopView made, so every later refresh and selection check
        // goes to this one.
        liveFeatureHolder = holder
        // The grid is also the operation bar whose talk, snapshot and record views the toolbar cells hand on.
        if (controlView == null) controlView = holder
    }

    fun getLiveFeatureHolder(): LiveFeatureHolder? = liveFeatureHolder

    fun getFeatureHolder(): LiveFeatureHolder? = liveFeatureHolder

    /** The full-screen panel made in createLeftView; null before the page asks for it. */
    fun getLandscapeViewHolder(): LiveFeatureHolderBase? = viewHolder

    fun getLandscapeHolder(): LiveFeatureHolderBase? = getLandscapeViewHolder()

    fun getFullScreenHolder(): LiveFeatureHolderBase? = getLandscapeViewHolder()

    /**
     * The title pills come from the page's titleViewHolder, not from the landscape panel.
     */
    fun getFullScreenTitleHolder(): TitleViewHolder? = findTitleViewHolder()
    /**
     * IotManager tagged "LivePreviewPlugin2", created on the first getIotManager() call;
     * requestZoomFocus sends its GetZoomFocus service through it.
     */
    private val cacheLazy =
        lazy { createDeviceCache() }

    /**
     * Same object as viewHolder, so it stays null until createLeftView runs.
     */
    val mediaControlHolder: LiveFeatureHolderBase?
        get() = getLandscapeViewHolder()

    /**
     * Kept in a field so that onDestroy passes removeWindowModeListener the same lambda instance
     * that initPlugin gave to addWindowModeListener; a new lambda would not match the registered
     * one.
     */
    private var windowModeCallback: ((OnWindowRadioItemListener.WindowRadioTMode) -> Unit)? =
        { mode: OnWindowRadioItemListener.WindowRadioTMode ->
            this.onRadioFullModeChanged(
                mode
            )
        }

    /**
     * Window event handler that getObserver returns. onWindowStarted, onWindowStopped and the
     * attach and detach wrappers call into it directly, so those entry points share one code path
     * with the play events.
     */
    private val lifecycleHelper: EventObserver = object : EventObserver() {
        // A new sign key first closes the channel dialog. When the key differs from channel2's
        // channelUuid, channel2 is reloaded from ChannelCache and initPlugin() rebuilds the PTZ
        // holder, opera items and panels. With the same key only the definition, stream name,
        // playing flag and full-screen mode are refreshed.
        override fun onSignKeyReady(signKey: String) {
            super.onSignKeyReady(signKey)
            playbackView?.dismiss()
            if (channel2?.channelUuid != signKey) {
                channel2 = ChannelCache.getChannel(signKey)
                initPlugin()
            }
            // The definition comes from the selected source's streamName; a source that is not an
            // LCLiveSource, or that has no name, gives "".
            liveFeatureHolder?.updateDefinition(
                (liveBusPlayer.livePlayer.getPlaySource() as? LCLiveSource)
                    ?.streamName ?: ""
            )
            // The full-screen panel's copy, as onWindowOpened sets both.
            mediaControlHolder?.streamName =
                (liveBusPlayer.livePlayer.getPlaySource() as? LCLiveSource)?.streamName ?: ""
            // True only while the selected window's play state reads "PLAYING".
            mediaControlHolder?.isFragmentPlaying = isLivePlaying()
            mediaControlHolder?.refreshPanel()
            // Full-screen mode is stored per user and device: the key is the session's user id and
            // channel2's device id, or "" when channel2 is null. The panel is full screen only for
            // RADIO_FULL.
            mediaControlHolder?.isFullScreenMode = TrackingHelper.obtain(
                UserSession.getInstance().userId.toString(),
                channel2?.deviceId ?: ""
            ).windowRadioMode == OnWindowRadioItemListener.WindowRadioTMode.RADIO_FULL
        }

        // A window starts loading. Its operation controls are turned off first, most feature items
        // are disabled, and then the items that depend on play success are derived again. While
        // loading, isPlaySuccessDefault is false unless the selected window already reads
        // "PLAYING" with no stored error.
        override fun onWindowOpened(winId: Int) {
            super.onWindowOpened(winId)
            setControlsEnabled(false, winId)
            // While the controller reports playing, the operation bar's panel is dismissed before
            // talk, intercom and locate-PTZ take the same playing flag.
            if (deviceManager.isPlaying()) {
                getPreviewHolder()?.dismissPanel()
            }
            getPreviewHolder()?.setTalkSelected(deviceManager.isPlaying())
            findTitleViewHolder()?.setIntercomSelected(deviceManager.isPlaying())
            mediaControlHolder?.isLocatePtzEnabled = deviceManager.isPlaying()
            AppLogger.get().log("onLiveLoading: ")
            // Unlike onSignKeyReady, this reads the source of the window that is opening
            // (getPlaySource(winId)), not that of the selected window.
            liveFeatureHolder?.updateDefinition(
                (liveBusPlayer.livePlayer.getPlaySource(winId) as? LCLiveSource)
                    ?.streamName ?: ""
            )
            mediaControlHolder?.streamName =
                (liveBusPlayer.livePlayer.getPlaySource(winId) as? LCLiveSource)
                    ?.streamName ?: ""

            liveFeatureHolder?.setResolutionEnabled(isPlaySuccessDefault())
            liveFeatureHolder?.setSirenEnabled(isSirenAllowed())
            liveFeatureHolder?.setWhitelightEnabled(isWhitelightAllowed())
            // Privacy, whole view, cast, PiP, far lock and locate PTZ stay off while the window
            // loads; onWindowFocused turns them back on through their allow checks.
            liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_privacy, false)
            liveFeatureHolder?.setWholeViewEnabled(false)
            liveFeatureHolder?.setCastEnabled(false)
            liveFeatureHolder?.setPipEnabled(false)
            liveFeatureHolder?.setFarLockEnabled(false)
            liveFeatureHolder?.setMuteItemEnabled(isMuteItemAllowed())
            liveFeatureHolder?.setLocatePtzEnabled(false)

            // Clears the title pills, so no talk, record, siren or light pill stays from the
            // previous play.
            clearTitleState()

            // The arguments are: configure support, channel offline, device status active, a fixed
            // true, and noPerm, which is true only when rules are enabled and hasAuth() returns
            // false. With channel2 null, offline and active fall back to false and noPerm is
            // false.
            liveFeatureHolder?.let { holder ->
                val allowed = MediaPlayFuncSupportUtils.isSupported(channel2, RulesConfig.Function.configure)
                val offline = channel2?.isChannelOffline ?: false
                val active = channel2?.isDeviceStatusActive ?: false
                val hasRule = channel2?.rules?.isEnabled == true
                val noPerm = hasRule && channel2?.hasAuth() == false

                holder.refreshEnableState(allowed, offline, active, true, noPerm)
            }
            refreshFeatureState()
            mediaControlHolder?.isIntercomEnabled = isPlaySuccessDefault()
            mediaControlHolder?.isSirenEnabled = isSirenAllowed()
            mediaControlHolder?.isWhitelightEnabled = isWhitelightAllowed()
            // In landscape the panorama and function state are refreshed; in portrait the
            // landscape panel is switched to its portrait layout.
            if (this@LivePreviewPlugin.flipScreenHelper?.isLandscape() == true) {
                updateFunctionState()
            } else {
                getLandscapeViewHolder()?.showPortrait()
            }

            getPreviewHolder()?.setCollectEnabled(false)
        }

        // Receives a play error code for the window (the log line says onPlayError) and keeps it
        // in currentIndex for the later menu checks. Fatal or recoverable codes turn off siren,
        // white light, resolution and PTZ; any other code gates those by blocked. A shared list of
        // items is then turned off, and the when block re-enables or disables items per code. For
        // example, code 1017 ends with siren and white light enabled in both grid and panel.
        override fun onWindowResized(winId: Int, code: Int) {
            super.onWindowResized(winId, code)
            AppLogger.get().log(deviceId + " onPlayError:" + winId + "  code:" + code)
            currentIndex = code
            // Only code 11001 sets blocked; every other code leaves those items to their allow
            // checks.
            val blocked = currentIndex == 11001
            if (PlayErrorHelper.isFatal(code) || PlayErrorHelper.isRecoverable(code)) {
                handlePlayErrorState()
            } else {
                liveFeatureHolder?.setSirenEnabled(
                    isSirenAllowed() && !blocked)
                liveFeatureHolder?.setWhitelightEnabled(
                    isWhitelightAllowed() && !blocked)
                liveFeatureHolder?.setResolutionEnabled(!blocked)
                getPreviewHolder()?.setPtzEnabled(!blocked)
            }
            // These items go off for every code before the when block applies its per-code
            // changes, so a case that wants one of them on has to enable it again itself.
            liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_privacy, false)
            liveFeatureHolder?.setWholeViewEnabled(false)
            getPreviewHolder()?.setCollectEnabled(false)
            liveFeatureHolder?.setCastEnabled(false)
            liveFeatureHolder?.setPipEnabled(false)
            liveFeatureHolder?.setFarLockEnabled(false)
            liveFeatureHolder?.setMuteItemEnabled(isMuteItemAllowed() && !blocked)
            getPreviewHolder()?.setPicEnabled(false)
            getPreviewHolder()?.setRecordEnabled(false)
            getPreviewHolder()?.setTalkEnabled(false)
            liveFeatureHolder?.setCallEnabled(false)
            getPreviewHolder()?.setAlarmEnabled(false)
            clearTitleState()
            liveFeatureHolder?.setLocatePtzEnabled(false)
            getPreviewHolder()?.exitSelection()
            when (code) {
                // For 1017 and 3015 siren and white light are enabled on both grid and panel
                // without consulting isSirenAllowed or isWhitelightAllowed.
                1017, 3015 -> {
                    liveFeatureHolder?.setPipEnabled(false)
                    liveFeatureHolder?.setCastEnabled(false)
                    liveFeatureHolder?.setWhitelightEnabled(true)
                    liveFeatureHolder?.setSirenEnabled(true)
                    mediaControlHolder?.isSirenEnabled = true
                    mediaControlHolder?.isWhitelightEnabled = true
                    refreshFeatureState()
                }
                // For 1014 and 3026 refreshEnableState gets active false and an extra sixth
                // argument true. Only the privacy item is enabled; resolution, PTZ, snapshot,
                // record, talk, call, alarm, white light and siren all go off.
                1014, 3026 -> {
                    liveFeatureHolder?.let { holder ->
                        val supported = MediaPlayFuncSupportUtils.isSupported(channel2, RulesConfig.Function.configure)
                        val offline = channel2?.isChannelOffline ?: false
                        val noAuth = channel2?.rules?.isEnabled == true && channel2?.hasAuth() == false
                        holder.refreshEnableState(supported, offline, false, true, noAuth, true)
                    }
                    liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_privacy, true)
                    liveFeatureHolder?.setResolutionEnabled(false)
                    getPreviewHolder()?.setPtzEnabled(false)
                    getPreviewHolder()?.setPicEnabled(false)
                    getPreviewHolder()?.setRecordEnabled(false)
                    getPreviewHolder()?.setTalkEnabled(false)
                    liveFeatureHolder?.setCallEnabled(false)
                    getPreviewHolder()?.setAlarmEnabled(false)
                    liveFeatureHolder?.setWhitelightEnabled(false)
                    liveFeatureHolder?.setSirenEnabled(false)
                    refreshFeatureState()
                }
                // For 11011 the device counts as active, the privacy item is enabled and
                // resolution is disabled; the other items keep what the shared list above set.
                11011 -> {
                    liveFeatureHolder?.let { holder ->
                        val supported = MediaPlayFuncSupportUtils.isSupported(channel2, RulesConfig.Function.configure)
                        val offline = channel2?.isChannelOffline ?: false
                        val noAuth = channel2?.rules?.isEnabled == true && channel2?.hasAuth() == false
                        holder.refreshEnableState(supported, offline, true, true, noAuth)
                    }
                    liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_privacy, true)
                    liveFeatureHolder?.setResolutionEnabled(false)
                    refreshFeatureState()
                }
                // For 19005 intercom, auto cruise, privacy, siren, white light, resolution, PiP,
                // cast and whole view are off in the grid, and the panel's close-camera control is
                // off as well.
                19005 -> {
                    liveFeatureHolder?.setResolutionEnabled(false)
                    liveFeatureHolder?.isIntercomEnabled = false
                    liveFeatureHolder?.setAutoCruiseEnabled(false)
                    liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_privacy, false)
                    liveFeatureHolder?.setSirenEnabled(false)
                    liveFeatureHolder?.setWhitelightEnabled(false)
                    liveFeatureHolder?.setResolutionEnabled(false)
                    liveFeatureHolder?.setPipEnabled(false)
                    liveFeatureHolder?.setCastEnabled(false)
                    liveFeatureHolder?.setWholeViewEnabled(false)
                    mediaControlHolder?.setCloseCameraEnabled(false)
                    refreshFeatureState()
                }
                else -> refreshFeatureState()
            }
        }

        // A window stopped. Siren, white light and resolution follow their allow checks again, PiP
        // follows isPipAllowed, and whole view, cast, far lock and locate PTZ stay off.
        override fun onWindowStopped(winId: Int) {
            super.onWindowStopped(winId)
            // privacy holds whether the live player still reports playing; it keeps the privacy
            // item enabled even when isPrivacyAllowed returns false.
            val privacy: Boolean = liveBusPlayer.livePlayer.isPlaying()
            liveFeatureHolder?.setResolutionEnabled(isPlaySuccessDefault())
            liveFeatureHolder?.setSirenEnabled(isSirenAllowed())
            liveFeatureHolder?.setWhitelightEnabled(isWhitelightAllowed())
            mediaControlHolder?.isSirenEnabled = isSirenAllowed()
            mediaControlHolder?.isWhitelightEnabled = isWhitelightAllowed()
            liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_privacy, isPrivacyAllowed() || privacy)
            liveFeatureHolder?.setWholeViewEnabled(false)
            getPreviewHolder()?.setCollectEnabled(false)
            liveFeatureHolder?.setCastEnabled(false)
            liveFeatureHolder?.setPipEnabled(isPipAllowed())
            liveFeatureHolder?.setFarLockEnabled(false)
            liveFeatureHolder?.setLocatePtzEnabled(false)
            liveFeatureHolder?.setMuteItemEnabled(isMuteItemAllowed())
            liveFeatureHolder?.let { holder ->
                val supported = MediaPlayFuncSupportUtils.isSupported(channel2, RulesConfig.Function.configure)
                val offline = channel2?.isChannelOffline ?: false
                val active = channel2?.isDeviceStatusActive ?: false
                val noAuth = channel2?.rules?.isEnabled == true && channel2?.hasAuth() == false
                holder.refreshEnableState(supported, offline, active, true, noAuth)
            }

            refreshFeatureState()
        }

        // Play succeeded in the window. Because the checks here pass playSuccess = true,
        // isFeatureUsable accepts the window before its state reads "PLAYING". The operation
        // controls are enabled only after the feature items, and the landscape layout is applied
        // last.
        override fun onWindowFocused(winId: Int) {
            super.onWindowFocused(winId)
            updateRecordingState()
            // -1 clears the error: isPlayError needs a value above 0, and no fixed code in the
            // menu checks matches -1.
            currentIndex = -1
            liveFeatureHolder?.setResolutionEnabled(true)
            liveFeatureHolder?.setSirenEnabled(isSirenAllowed(true))
            liveFeatureHolder?.setWhitelightEnabled(isWhitelightAllowed(true))
            mediaControlHolder?.isSirenEnabled = isSirenAllowed(true)
            mediaControlHolder?.isWhitelightEnabled = isWhitelightAllowed(true)
            liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_privacy, isPrivacyAllowed(true))
            liveFeatureHolder?.setWholeViewEnabled(isWholeViewAllowed(true))
            getPreviewHolder()?.setCollectEnabled(isCastAllowed(true))
            liveFeatureHolder?.setCastEnabled(isCastAllowed(true))
            liveFeatureHolder?.setPipEnabled(isPipAllowed(true))
            liveFeatureHolder?.setFarLockEnabled(isFarLockAllowed(true))
            liveFeatureHolder?.setLocatePtzEnabled(isLocatePtzAllowed(true))
            getPreviewHolder()?.setPtzEnabled(isPtzAllowed(true))
            getPreviewHolder()?.setCastEnabled(isCastAllowed(true))
            liveFeatureHolder?.setMuteItemEnabled(isMuteItemAllowed())
            // Here offline and active are passed as false, since a window that plays successfully
            // is taken to be neither offline nor in that active status.
            liveFeatureHolder?.let { holder ->
                val supported = MediaPlayFuncSupportUtils.isSupported(channel2, RulesConfig.Function.configure)
                val hasRule = channel2?.rules?.isEnabled == true
                val noAuth = hasRule && channel2?.hasAuth() == false

                holder.refreshEnableState(
                    supported,
                    false,
                    false,
                    true,
                    noAuth
                )
            }

            refreshFeatureState()
            // Runs after the feature items, so the talk, capture and call states set by
            // setControlsEnabled are the final ones.
            setControlsEnabled(true, winId)
            if (featureHelper.isLandscape()) {
                updateLandscapeUi()
            }
        }

        // A closed window closes the open-door panel and hides the landscape panel's talk control.
        override fun onWindowClosed(winId: Int) {
            super.onWindowClosed(winId)
            menuController?.dismiss()
            mediaControlHolder?.isTalkVisible = false
        }
    }

    /**
     * The block runs with the new config as its receiver, so onImageLoaded gives it the default
     * small cover as placeholder, error and fallback drawable.
     */
    private var imageHelper: ImageConfig? =
        createImageConfig(AppContextProvider.getAppContext()) { onImageLoaded(this) }



    private var countDownTimer: CountdownTimer? = null
    /**
     * Same object as featureHelper; updateFeatureVisibility and showDelayedPhotographyDialog reach
     * the orientation through this name.
     */
    private var orientationHelper: FragmentOrientationHelper? = featureHelper
    private var ptzPanelHelper: PtzPanelHelper? = null
    private var vlogGuideHolder: VlogGuideHolder? = null
    private var albumGuideHolder: AlbumGuideHolder? = null
    private var optionsPanel: PanoramaPlugin? = null
    private var isActive = false
    private val playController by lazy {
        livePlayFragment.getPlayController()
    }
    private val activityDialog by lazy {
        ActivityDialog(fragment.requireActivity())
    }

    /**
     * The page's bus player, fetched on first read; the window manager, source provider and play
     * status used throughout come from it.
     */
    private val liveBusPlayer by lazy {
        livePlayFragment.getLiveBusPlayer()
    }

    private var windowRadioListener: ((OnWindowRadioItemListener.WindowRadioTMode) -> Unit)? = null
    /**
     * The white light counts as on as soon as one source says so: the grid's selection, then the
     * landscape panel's open state, then the operation bar's element. When the first two say no
     * and controlView is null it returns false at once. siren uses the same order in
     * isSirenActive.
     */
    private val isWhitelightAvailable: Boolean
        get() {
            // 1. 检查 Panel View
            var isAvailable = liveFeatureHolder?.isWhitelightSelected() ?: false
            // 宫格里没有白光灯时，看横屏面板（setOpen 也设在那里）
            if (!isAvailable) isAvailable = getLandscapeViewHolder()?.isWhitelightOpen() == true

            // 2. 检查 Preview Interface (Overlay)
            if (!isAvailable) {
                val whitelightId = R.id.biz_media_preview_element_id_whitelight
                val overlay = controlView ?: return false
                if (overlay.isElementSelected(whitelightId)) {
                    isAvailable = true
                } else {
                    // When the element itself is not selected, the ImageView inside it
                    // (R.id.iv_whitelight) may carry the state; a missing view counts as off.
                    val iv =
                        overlay.findChildInOverlay(
                            whitelightId,
                            R.id.iv_whitelight
                        ) as ImageView?
                    if (iv?.isSelected == true) isAvailable = true
                }
            }
            return isAvailable
        }

    /**
     * Opens a page of the common setting module. The module key and the product id are both the
     * channel's product id, and the page tag selects the page. With channel null the ids are null,
     * and cid becomes the string "null" because toString() is called on a null Int?.
     */
    private fun openSettingPage(tag: String) {
        val module = StartRNSettingModule<StartRNPageTagExtendParam>()
        module.setModuleKey(channel?.getProductId())
        module.setProductId(channel?.getProductId())
        module.setModuleName("common")
        module.setUnpack(true)
        module.setDebug(false)
        val param = StartRNPageTagExtendParam()
        param.setDid(channel?.getDeviceId())
        param.setPid(channel?.getProductId())
        param.setCid(channel?.getChannelId().toString())
        param.setPageTag(tag)
        module.setExtendParam(param)
        // setLayout ignores the layout id and shows the progress dialog (see its override below);
        // both callbacks dismiss it.
        setLayout(R.layout.common_progressdialog_layout)
        ActionHelper.doAction(fragment.activity, module.getUrl(), object : Callback<Any?> {
            override fun onFail(code: String, message: String) {
                dismissProgressDialog()
                showToast(R.string.device_manager_load_failed)
            }

            override fun onSuccess(o: Any?) {
                dismissProgressDialog()
            }
        })
    }

    /**
     * Rebuilds the grid for the current channel in a fixed order: opera items, definition, feature
     * states, PTZ panel, landscape panel. refreshFeatureUi runs before configurePlayer, so the
     * items are already gated when the PTZ panel is configured.
     */
    private fun refreshPluginState() {
        operaItems.clear()
        liveFeatureHolder?.setMediaChannel(channel2)
        // Falls back to the window's channel when no channel is set.
        val target = channel ?: deviceManager.getChannelOfWindow()
        target?.let {
            val items = FreatureDragHelper.getOperaItems(it)
            // Example: a channel with seven opera items keeps the first four; pickPtzItem may then
            // remove the first of them, leaving three.
            operaItems.addAll(items.take(4))
            pickPtzItem(it)
        }
        liveFeatureHolder?.updateOperaList(operaItems)
        liveFeatureHolder?.let {
            // The definition is read from the bus player's current source; a missing provider or a
            // non-live source gives "".
            val source = liveBusPlayer.getSourceProvider()?.getSource() as? LCLiveSource
            val streamName = source?.getStreamName() ?: ""
            it.updateDefinition(streamName)
        }
        refreshFeatureUi(false)
        configurePlayer()
        refreshDeviceView()
        controlView?.noop()
    }

    private fun refreshDeviceView() {
        getLandscapeViewHolder()?.refresh()
    }

    /**
     * A single-camera channel, or a window with no channel, goes straight to startChannelPlayback.
     * A multi-camera channel gets a multi-select dialog listing its related channels with
     * thumbnails; its total comes from getMultiViewCount(), or 1 when the channel set is missing.
     */
    private fun showChannelSelectDialog() {
        clearTitleState()

        // The cast panel opens whenever a cast module exists, before the single- or multi-camera
        // decision below.
        val castModule = CastManagerHolder.getCastModule()
        if (castModule != null) {
            castModule.showCastPanel(
                fragment.requireContext(),
                fragment.view?.findViewById<ViewGroup>(R.id.popup_layout),
                helper
            )
        }
        val items = ArrayList<SelectViewDialog.Companion.Item>()

        val targetChannel = deviceManager.getChannelOfWindow()

        val isMultiCamera = targetChannel?.getChannelSet()?.isMultiCamera() ?: false
        if (!isMultiCamera) {
            startChannelPlayback(targetChannel)
            return
        }
        targetChannel?.getRelatedChannels()?.forEach { channel ->
            val item = SelectViewDialog.Companion.Item()
            item.setName(channel.getChannelName())
            item.setChannelIndex(channel.getChannelId())
            item.setChecked(false)
            // Each thumbnail path is looked up by device id and channel id in the file manager.
            val path = FileManagerHolder.instance.getFileManager()
                .getThumbPath(channel.getDeviceId(), channel.getChannelId().toString())
            item.setThumbUrl(path)
            items.add(item)
        }

        // Image key for the thumbnails; when the key API returns an empty value, the device id
        // takes its place.
        var cloudKeyId = PasswordManager.getCloudKeyApi().cloudKey(
            targetChannel?.getProductId(),
            targetChannel?.getDeviceId() ?: "",
            targetChannel?.getChannelId() ?: 0
        )
        if (TextUtils.isEmpty(cloudKeyId)) {
            cloudKeyId = targetChannel?.getDeviceId() ?: ""
        }

        channelDialog = showDialog(fragment.requireActivity()) {
            setMultiSelect(true)
            setItems(items)
            imageConfig?.setImageKey(
                ImageKey(cloudKeyId, targetChannel?.getDeviceId())
            )
            setImageOptions(imageConfig)
            setTotal(targetChannel?.getChannelSet()?.getMultiViewCount() ?: 1)

            // Each index selected on confirm picks the related channel at that position, and
            // startChannelPlayback runs once per pick.
            setConfirmButton(
                SelectViewAction.Confirm(
                    AppContextHolder.getString(R.string.common_select)
                ) { _, selectedIndices ->
                    selectedIndices.forEach { index ->
                        targetChannel?.getRelatedChannels()?.get(index)?.let { target ->
                            startChannelPlayback(target)
                        }
                    }
                })
        }
    }

    /**
     * Lays the album guide over the whole activity content. removeView comes first so the content
     * never holds the view twice, and LayoutParams(-1, -1) is MATCH_PARENT in both directions.
     * dismissVlogPlugin removes it again.
     */
    private fun attachPreviewPlugin() {
        if (isActivityGone) return
        val content = fragment.requireActivity().findViewById<ViewGroup>(android.R.id.content)
        val holder = AlbumGuideHolder(this, fragment.layoutInflater, content)
        albumGuideHolder = holder
        content.removeView(holder.view)
        content.addView(
            albumGuideHolder?.view,
            LinearLayout.LayoutParams(-1, -1)
        )
    }

    /**
     * On API 26 and up, casting starts only after the fine-location permission request returns; on
     * older versions it starts at once.
     */
    private fun startChannelPlayback(mediaChannel: MediaChannel?) {
        if (Build.VERSION.SDK_INT >= 26) {
            PermissionRequester.request(
                fragment,
                arrayOf("android.permission.ACCESS_FINE_LOCATION")
            ) {
                reportScreenMirroring(mediaChannel)
            }
            return
        }
        reportScreenMirroring(mediaChannel)
    }

    /**
     * The window's channel stands in when channel is unset; with neither, nothing is configured. A
     * two-PTZ channel only binds the landscape panel to the channel and controller and stops here;
     * the other channels configure the rudder through ptzPanelHelper, which is null until
     * createLeftView runs.
     */
    private fun configurePlayer() {
        // Nothing is configured without a channel; as in refreshPluginState, the window's channel stands in.
        val channel = channel ?: deviceManager.getChannelOfWindow() ?: return
        if (channel.getMediaAbility().supportTwoPTZ()) {
            viewHolder?.bind(channel, livePlayFragment, deviceManager)
            return
        }

        ptzPanelHelper?.setChannelRefs(
            BasicInfoCacheManager.getChannelRefs(
                channel.getProductId(),
                channel.getDeviceId(),
                channel.getChannelId().toString()
            )
        )
            ?.setDeviceId(channel.getDeviceId())
            ?.setProductId(channel.getProductId())
            ?.setChannelId(channel.getChannelId().toString())
            ?.setProductState(BooleanUtils.isTrue(channel.getDeviceStatus()?.productId))
            ?.setDeviceState(BooleanUtils.isTrue(channel.getDeviceStatus()?.deviceId))
            ?.setStartIndex(0)
            ?.setAuthPassed(BooleanUtils.isDevAuthPassed(channel.getDeviceStatus()?.isDevAuthPassed()))
            ?.setThirdPartyLinked(channel.isThirdPartyDeviceLinked())
            ?.setCompact(false)
            ?.setModeEight(MediaPlayFuncSupportUtils.isOnlyFourSupport(channel.getMediaAbility()) == "MODE_EIGHT")
            ?.setStreamUrlV4(channel.getMediaConfig().streamUrlV4 ?: "")
            ?.setStreamUrl(channel.getMediaConfig().streamUrl ?: "")
            ?.setOnScaleListener { }
            ?.setOnDirectionListener { direction, duration, isStop ->
                clearTitleState()
                // Each direction event looks up the PTZ manager again and attaches it to the bus
                // player before moving, so a move always uses the current player. A Short duration
                // is passed as the boolean flag; a stop event calls stop() instead.
                val ptzManager = deviceManager.getControlManager()
                    .findManager(PtzManager::class.java)
                ptzManager?.let { it.attachToPlayer(liveBusPlayer) }
                if (!isStop) {
                    direction?.let { dir ->
                        ptzManager?.move(
                            dir,
                            duration == PtzReqParams.Duration.Short
                        )
                    }
                } else {
                    ptzManager?.stop()
                }
            }
            ?.setOnPtzResultListener { result,
                                       record,
                                       code ->
                clearTitleState()
                // A failed result with code 3080 or 3085 shows the calibrating toast. Every
                // result, success or not, is tracked as a DEVICE_OPERATE / PTZ event and then
                // passed to onRecordResult.
                if (!result && (code == "3080" || code == "3085")) {
                    ToastUtils.show(R.string.play_calibrating_toast)
                }
                AnalyticsTracker.track(
                    channel,
                    "DEVICE_OPERATE",
                    "PTZ"
                )
                onRecordResult(result, record, code)
            }
            ?.setup(
                false,
                channel.getDeviceId(),
                channel.getChannelId(),
                true,
                !channel.isChannelOffline
            )
        // Set after the setup chain, with the support mode read from the channel's media ability.
        ptzPanelHelper?.setSupportMode(MediaPlayFuncSupportUtils.isOnlyFourSupport(channel.getMediaAbility()))
    }

    /**
     * Sets the device's vlog switch: showVlogOpenTip passes 1 and the close paths pass 0. The UI
     * changes only on success, through onVlogModeChanged(state == 1). Without a channel nothing is
     * sent and no dialog is shown.
     */
    private fun applyDeviceOptionInternal(state: Int) {
        val targetChannel = channel ?: return
        showProgressDialog()
        presenter?.setVlogSwitch(
            targetChannel,
            state,
            object : FailureInterceptor<Void>() {
                override fun onSuccess(result: HttpResponse<Void>?) {
                    super.onSuccess(result)
                    dismissProgressDialog()
                    // The UI change is posted to the grid's root view, so it runs on that view's
                    // thread after the current message; when the grid has no root view, no UI
                    // change happens.
                    getLiveFeatureHolder()?.rootView?.post {
                        onVlogModeChanged(state == 1)
                    }
                }

                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    dismissProgressDialog()
                    // The toast text comes from the response code, or from -1000 when the response
                    // is null; returning true marks the failure as handled.
                    showToast(
                        ErrorMessages.getErrorMessage(
                            result?.code() ?: -1000
                        )
                    )
                    return true
                }
            })
    }

    /**
     * Lays the vlog guide over the whole activity content, but only while the fragment is added
     * and not detached; dismissVlogGuide removes it.
     */
    private fun attachPlugin() {
        if (!fragment.isDetached && fragment.isAdded) {
            val content = fragment.requireActivity().findViewById<ViewGroup>(android.R.id.content)
            val holder = VlogGuideHolder(this, fragment.layoutInflater, content)
            vlogGuideHolder = holder
            content.removeView(holder.view)
            content.addView(
                vlogGuideHolder?.view,
                LinearLayout.LayoutParams(-1, -1)
            )
        }
    }

    /**
     * The "shoot_delayed_item" flag is set to false as soon as the dialog is shown, not when it is
     * confirmed, so the next tap on the delay cell in onClick opens the time-lapse page directly.
     * Confirming turns the screen to portrait and opens the same page.
     */
    private fun showDelayedPhotographyDialog() {
        fragment?.requireActivity()?.let { activity ->
            DialogUtils.showConfirmDialog(
                activity,
                fragment.requireActivity().resources.getString(R.string.play_delayed_photography),
                fragment.requireActivity().resources.getString(R.string.play_delayed_photography_explain),
                R.string.common_confirm
            ) { _ ->
                orientationHelper?.requestPortrait()
                val current = channel
                if (current != null) {
                    val module = StartRNHomeNewModule<Map<String, String?>>()
                    module.setProductId(current.getProductId())
                    module.setModuleKey(module.getProductId())
                    module.setExtendParam(
                        mapOf(
                            "pageTag" to "TimeLapsephotoGraphyDetail",
                            "pid" to module.getProductId(),
                            "did" to current.getDeviceId()
                        )
                    )
                    ActionHelper.doAction(fragment.requireActivity(), module.getUrl())
                }
            }
            PreferenceStore.getInstance(fragment.requireActivity()).putBoolean("shoot_delayed_item", false)
        }
    }

    private var loadingHelper: MbHelper? = null
    private var restricted: Boolean = false
    private var removedOperaItem: FreatureDragHelper.OperaItem? = null
    private var playerHelper: VlogGuideHolder? = null
    private var ptzController: PtzController? = null
    private var opened: Boolean = false
    @get:JvmName("iotManagerValue")
    private val iotManager by lazy { IotManager(tag) }
    private var tag: String? = null
    private var coverImageConfig: ImageConfig? = null

    /**
     * All four zoom views get the same values: the page's quick-zoom view and ring, and the
     * landscape panel's copies; the first argument is always 1.0.
     */
    private fun updateZoomViews(zoomFocus: Double, maxZoom: Double, keyZoom: Double, supportsDecimals: Boolean) {
        fragment2.playerViewHolder?.getQuickZoomView()
            ?.updateZoom(1.0, zoomFocus, maxZoom, keyZoom, supportsDecimals)
        fragment2.playerViewHolder?.getZoomRing()
            ?.updateZoom(1.0, zoomFocus, maxZoom, keyZoom = keyZoom, supportsDecimals = supportsDecimals)
        viewHolder?.getQuickZoomView()
            ?.updateZoom(1.0, zoomFocus, maxZoom, keyZoom, supportsDecimals)
        viewHolder?.getZoomRing()
            ?.updateZoom(1.0, zoomFocus, maxZoom, keyZoom = keyZoom, supportsDecimals = supportsDecimals)
    }

    /**
     * Playback stops before the time is sent. The time string is the phone's clock formatted as
     * zero-padded year, month, day, a literal T, then hour, minute and second.
     */
    private fun onSyncTimeConfirmed(channel: DeviceChannel, dialog: CommonDialog) {
        stopPlayback()
        presenter?.setDeviceTime(DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"), channel)
    }

    /**
     * Listener set on the window controller in initPlugin; only RADIO_FULL puts the landscape
     * panel into full-window mode.
     */
    private fun applyRadioFullMode(mode: OnWindowRadioItemListener.WindowRadioTMode, index: Int) {
        viewHolder?.setFullWindowMode(mode == OnWindowRadioItemListener.WindowRadioTMode.RADIO_FULL)
    }

    /**
     * The checks run in this order: setting support, a shared device, configure right; any one
     * failing returns false, and a null channel returns false at once.
     */
    private fun isConfigureEnabled(): Boolean {
        val current = channel ?: return false
        if (!MediaPlayFuncSupportUtils.isSupportSetting(current)) {
            return false
        }
        if (current.isSharedDevice) {
            return false
        }
        if (!MediaPlayFuncSupportUtils.hasRight(current, RulesConfig.Function.configure)) {
            return false
        }
        return true
    }

    /**
     * Clears the intercom, record, sound and light selections on grid, operation bar and landscape
     * panel.
     */
    private fun resetFeatureStates() {
        liveFeatureHolder?.setIntercomSelected(false, false)
        liveFeatureHolder?.setRecordSelected(false)
        liveFeatureHolder?.setSoundSelected(false)
        controlView?.setRecordSelected(false)
        viewHolder?.setSoundSelected(false)
        viewHolder?.setTalkSelected(false)
        viewHolder?.setRecordSelected(false)
        viewHolder?.setLightSelected(false)
    }

    private fun onVlogCloseConfirmed(dialog: CommonDialog) {
        applyDeviceOptionInternal(0)
    }

    /**
     * && binds tighter than ||, so the result is (playing && hasRight && notShared && !limited &&
     * !playError) || (limited && notShared). Example: a restricted, unshared channel returns true
     * even while its window is stopped.
     */
    private fun isConfigureVisible(playSuccess: Boolean = false): Boolean {
        val notShared = channel?.isSharedDevice == false
        val limited = isRestricted()
        val hasRight = MediaPlayFuncSupportUtils.hasRight(channel, RulesConfig.Function.configure)
        val playError = isPlayError(playSuccess)
        return deviceManager.getPlayState(liveBusPlayer.getWindowManager().getSelectedWinID()) == "PLAYING" &&
            hasRight && notShared && !limited && !playError || limited && notShared
    }

    /**
     * Updates the player view, title, grid and toast. The open guide is queued at high level 1800
     * ms after a first opening, as long as "had_open_vlog_model" is unset; the close guide appears
     * only in portrait, as long as "had_close_vlog_model" is unset. dismissVlogGuide and
     * dismissVlogPlugin set those flags.
     */
    private fun onVlogModeChanged(isOpenVlog: Boolean) {
        fragment2.playerViewHolder?.setVlogMode(isOpenVlog)
        fragment2.titleViewHolder?.setVlogVisible(isOpenVlog)
        liveFeatureHolder?.setVlogSelected(isOpenVlog)
        val tip = fragment.resources.getString(
            if (isOpenVlog) R.string.play_vlog_mode_start_log_suc_toast
            else R.string.play_vlog_mode_end_log_suc_toast
        )
        ToastUtils.show(tip)
        if (isOpenVlog) {
            // The open guide is shown only once
            if (!SpHelper.getInstance(fragment.context).getBoolean("had_open_vlog_model", false)) {
                // The delay is posted on the grid's anchor view, so when that view is null no
                // guide is queued.
                liveFeatureHolder?.getAnchorView()?.postDelayed({
                    helper?.addGuide({ attachPlugin() }, LCGuideManagerLevel.LCGuideManagerLevelHigh)
                }, 1800L)
            }
        } else if (!SpHelper.getInstance(fragment.context).getBoolean("had_close_vlog_model", false) &&
            !featureHelper.isLandscape()
        ) {
            liveFeatureHolder?.getAnchorView()?.postDelayed({
                helper?.addGuide({ attachPreviewPlugin() }, LCGuideManagerLevel.LCGuideManagerLevelHigh)
            }, 1800L)
        }
    }

    /**
     * Keeps the plugin's flag and the bus player's play status in step.
     */
    private fun updateOpenState(isOpen: Boolean) {
        opened = isOpen
        liveBusPlayer.getPlayStatus().setOpened(isOpen)
    }

    /**
     * When the landscape panel's panorama view is selected, panorama is switched off on the play
     * status and the panel, and the method returns. Otherwise panorama support is computed from
     * the channel's panorama ability and the current source's image size; with no ability it stays
     * false.
     */
    private fun updateFunctionState() {
        var isPanoramaSupported = false
        if (viewHolder?.getPanoramaView()?.isSelected == true) {
            liveBusPlayer.getPlayStatus().setPanoramaSupported(false)
            liveBusPlayer.getPlayStatus().setPanoramaOpened(false, true)
            viewHolder?.setPanoramaEntryVisible(false)
            viewHolder?.setPanoramaSelected(false)
            return
        }
        val panoramicSupport = channel?.getPanoramaAbility()
        if (panoramicSupport != null) {
            val source = liveBusPlayer.getSourceProvider().getSource()
            val liveSource = source as? LCLiveSource
            isPanoramaSupported = panoramicSupport.supports(liveSource?.imageSize)
        }
        liveBusPlayer.getPlayStatus().setPanoramaSupported(isPanoramaSupported)
        // The panorama entry is shown only for PTZ channels while the page is in full screen; this
        // method never hides it on this path.
        if (MediaPlayFuncSupportUtils.isSupportPtz(channel) && fragment2.isFullScreen()) {
            viewHolder?.setPanoramaEntryVisible(true)
        }
    }

    private fun refreshFeatureVisibility() {
        deviceManager.getChannelOfWindow()
        updateFeatureVisibility()
    }

    private fun resetPlayView() {
        fragment2.playerViewHolder?.let { holder ->
            holder.reset()
            holder.setZoomVisible(false)
            holder.setRecordVisible(false)
            holder.setTalkVisible(false)
        }
    }

    /**
     * Marks the door as opened for the selected window. In landscape the panel's open-door
     * selection is set to its own value again; in portrait the open-door panel is expanded, which
     * needs controller to exist.
     */
    private fun updateFeatureVisibility() {
        setDoorOpened(liveBusPlayer.getWindowManager().getSelectedWinID(), true)
        if (orientationHelper?.isLandscape() == true) {
            viewHolder?.let { it.setOpenDoorSelected(it.isOpenDoorSelected() == true) }
            return
        }
        controller!!.setExpanded(true)
    }

    /**
     * A checked "don't show again" box is stored per channel sign key; once it is stored, later
     * taps switch the vlog on at once. Both paths call applyDeviceOptionInternal(1), and the
     * dialog cannot be cancelled.
     */
    private fun showVlogOpenTip() {
        if (!fragment.isDetached && fragment.isAdded) {
            val spHelper = SpHelper.getInstance(fragment.context)
            if (spHelper.getBoolean("close_show_vlog_model_dialog_" + channel?.getSignKey(), false)) {
                applyDeviceOptionInternal(1)
                return
            }
            val activity = fragment.requireActivity()
            VlogOpenTipDialog.Builder(activity).setOnConfirmListener(object : VlogOpenTipDialog.OnConfirmListener {
                override fun onConfirm(isChecked: Boolean, dialog: VlogOpenTipDialog) {
                    if (isChecked) {
                        SpHelper.getInstance(fragment.context)
                            .putBoolean("close_show_vlog_model_dialog_" + channel?.getSignKey(), true)
                    }
                    applyDeviceOptionInternal(1)
                }
            }).setCancelable(false).build().show(fragment.requireActivity().supportFragmentManager, null)
        }
    }

    /**
     * Uses the same small default cover as placeholder, error and fallback drawable.
     */
    private fun ImageConfig.applyDefaultCover() {
        placeholder(R.drawable.play_module_common_defaultcover_small)
        error(R.drawable.play_module_common_defaultcover_small)
        fallback(R.drawable.play_module_common_defaultcover_small)
    }

    /**
     * Pauses the page's play before the controller stops all windows.
     */
    private fun stopPlayback() {
        fragment2.pausePlay()
        deviceManager.stopAll()
    }

    private fun onOrientationChanged(newConfig: Configuration?) {
        // The landscape layout is used only while the page plays live (not records); a null
        // configuration falls back to portrait.
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE &&
            PlayStatusManager.getInstance().getIsLivePreview()
        ) {
            viewHolder?.showLandscape()
        } else {
            viewHolder?.showPortrait()
        }
    }

    /**
     * After the orientation changed (the first commit's second onOrientationChanged): in landscape
     * the PTZ button and rudder follow the selected window; in portrait the open state and the
     * portrait rudder's channel.
     */
    private fun adjustForOrientation(newConfig: Configuration?) {
        // Other orientations, and a null configuration, change nothing here.
        val orientation = newConfig?.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // As in configurePlayer, the window's channel stands in while no play-status push has set it.
            val channel = channel ?: deviceManager.getChannelOfWindow()
            // The selected window's blocked state from the stats tracker counts against PTZ here.
            val isWindowBlocked = deviceManager.statsTracker.isBlocked(
                selectedWinId()
            )
            val isMonitorSupported = MediaPlayFuncSupportUtils.isFunctionSupported(
                channel,
                RulesConfig.Function.videoMonitor
            )
            val mediaSupported = isMediaSupported(channel)
            val isChannelPlaying = channel != null && !channel!!.isChannelOffline
            // The PTZ button is enabled only for an online channel whose window is not blocked,
            // that supports video monitoring and is not restricted (isMediaSupported returns the
            // restriction), and, on the next condition, whose window plays or is tracked.
            val isSupportTalk = isChannelPlaying && !isWindowBlocked && isMonitorSupported && !mediaSupported
            val isOpenTalk = MediaPlayFuncSupportUtils.isSupportPtzControl(channel)
            // The sound-open state per channel uuid ("" without a channel) decides below whether a
            // rudder is shown; null counts as closed.
            val isOpen = deviceManager?.stateHelper?.isSoundOpen(channel?.channelUuid.orEmpty())
            var hasChannelStatus =
                deviceManager?.getPlayState(selectedWinId()) == "PLAYING" || deviceManager.statsTracker.isTracked(
                    selectedWinId(),
                    channel?.channelUuid.orEmpty()
                )
            viewHolder?.setPtzEnabled(isSupportTalk && hasChannelStatus)
            if (isOpenTalk && isChannelPlaying) {
                liveSettingsPresenter?.updateDeviceInfo(
                    channel?.deviceId ?: "0",
                    channel?.channelId ?: 0
                )
            }
            // Two-PTZ channels use twoRudderContainer and the others rudderContainer; the PTZ
            // button's selection follows the same state.
            if (isOpen == true) {
                val supportTwoPTZ =
                    channel?.mediaAbility != null && channel?.mediaAbility?.supportTwoPTZ() == true
                if (supportTwoPTZ) {
                    viewHolder?.twoRudderContainer?.let { ViewUtils.show(it) }
                } else {
                    viewHolder?.rudderContainer?.let { ViewUtils.show(it) }
                }
                viewHolder?.setPtzSelected(true)
            } else {
                val supportTwoPTZ = channel?.mediaAbility?.supportTwoPTZ() == true
                if (supportTwoPTZ) {
                    viewHolder?.twoRudderContainer?.let { ViewUtils.hide(it) }
                } else {
                    viewHolder?.rudderContainer?.let { ViewUtils.hide(it) }
                }
                viewHolder?.setPtzSelected(false)
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait pushes the sound state to the page and the operation bar, and points the
            // talk rudder at the channel when the channel controls PTZ and is online.
            val channel = channel ?: deviceManager.getChannelOfWindow()
            val isChannelPlaying = channel != null && !channel!!.isChannelOffline
            val isOpenTalk = MediaPlayFuncSupportUtils.isSupportPtzControl(channel)
            val isOpen = deviceManager.stateHelper.isSoundOpen(channel?.channelUuid.orEmpty())
            fragment2.setSoundOpen(isOpen)
            controlView?.setSoundOpen(isOpen)
            if (isOpenTalk && isChannelPlaying) {
                controlView?.talkRudder?.updateDeviceInfo(
                    channel?.deviceId ?: "0",
                    channel?.channelId ?: 0
                )
            }
        }
    }


    /**
     * Example: a channel that does not support TOOLBAR_PTZ and whose list starts with a supported
     * LOCATE_PTZ loses that first item, which is kept in removedOperaItem. When the first item is
     * TOOLBAR_PTZ itself, the second support check repeats the failed one, so it is not removed. A
     * channel with no ability config returns with removedOperaItem null.
     */
    private fun pickPtzItem(ch: DeviceChannel) {
        removedOperaItem = null
        val config = ch.getAbilityConfig() ?: return
        val dragHelper = FreatureDragHelper
        val ptzItem = FreatureDragHelper.OperaItem.TOOLBAR_PTZ
        if (!dragHelper.isItemSupported(ptzItem, config, ch) && operaItems.isNotEmpty()) {
            val first = operaItems[0]
            if ((first == FreatureDragHelper.OperaItem.LOCATE_PTZ || first == ptzItem) &&
                dragHelper.isItemSupported(first, config, ch)
            ) {
                removedOperaItem = operaItems.removeAt(0)
            }
        }
    }

    private fun isNotShared(): Boolean {
        return channel?.isSharedDevice == false
    }

    /**
     * True only when the selected window plays and the channel has the monitor right, is not
     * shared, restricted, in privacy mode or dormant, and has no stored error. isMonitorEnabled
     * applies the same checks.
     */
    private fun isMonitorVisible(playSuccess: Boolean = false): Boolean {
        val notShared = channel?.isSharedDevice == false
        val limited = isRestricted()
        val hasRight = MediaPlayFuncSupportUtils.hasRight(channel, RulesConfig.Function.videoMonitor)
        val playError = isPlayError(playSuccess)
        val privacyMode = channel?.isPrivacyMode() ?: false
        val dormant = channel?.isDormant() ?: false
        return deviceManager.getPlayState(liveBusPlayer.getWindowManager().getSelectedWinID()) == "PLAYING" &&
            hasRight && notShared && !limited && !playError && !privacyMode && !dormant
    }

    /**
     * Stops the siren timer, clears the grid's and panel's counts and tells the presenter to
     * cancel the siren.
     */
    private fun resetSiren() {
        sirenPanel?.stop()
        liveFeatureHolder?.resetSirnCountView()
        liveFeatureHolder?.setSirenSelected(false)
        liveFeatureHolder?.setSirenCount("")
        viewHolder?.resetSiren()
        viewHolder?.setSirenCountText("")
        presenter?.cancelSiren(false)
    }

    /**
     * With no channel only the restricted flag counts.
     */
    private fun isRestricted(channel: DeviceChannel? = this.channel): Boolean {
        return restricted || channel != null && channel.isLimited()
    }

    private fun isMonitorEnabled(playSuccess: Boolean = false): Boolean {
        val notShared = channel?.isSharedDevice == false
        val limited = isRestricted()
        val hasRight = MediaPlayFuncSupportUtils.hasRight(channel, RulesConfig.Function.videoMonitor)
        val playError = isPlayError(playSuccess)
        val privacyMode = channel?.isPrivacyMode() ?: false
        val dormant = channel?.isDormant() ?: false
        return deviceManager.getPlayState(liveBusPlayer.getWindowManager().getSelectedWinID()) == "PLAYING" &&
            hasRight && notShared && !limited && !playError && !privacyMode && !dormant
    }

    /**
     * For door-lock channels the open-door panel closes and the switch state of the selected
     * window is mirrored into the tracker and the panel; other channels show the open-door button
     * unselected.
     */
    private fun refreshPtzState() {
        val playUnit = deviceManager.getChannelOfWindow()
        if (MediaPlayFuncSupportUtils.isSupportOpenDoorLock(playUnit)) {
            controller?.dismiss()
            val isLoading = deviceManager.getSwitchStates().isOpenDoorOpened(liveBusPlayer.getWindowManager().getSelectedWinID())
            setDoorOpened(liveBusPlayer.getWindowManager().getSelectedWinID(), isLoading)
            viewHolder?.setOpenDoorSelected(isLoading)
        } else {
            viewHolder?.setOpenDoorSelected(false)
        }
    }

    /**
     * d is 1 to switch the light on and 0 to switch it off, as onClick passes. Success marks the
     * light on all holders; failure codes 13908, 14804 and 41205 show the spotlight notice, any
     * other code the generic failure toast.
     */
    private fun setSpotlightMode(d: Int) {
        val current = deviceManager.getChannelOfWindow() ?: return
        showLoading()
        presenter?.setLightSwitch(current, d, object : FailureInterceptor<Void>() {
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                hideLoading()
                val code = result?.code()
                if (code != 13908 && code != 14804 && code != 41205) {
                    showToast(R.string.common_open_failed)
                } else {
                    showToast(R.string.paly_spotlight_night_vision_spotlight_notice)
                }
                return true
            }

            override fun onSuccess(result: HttpResponse<Void>?) {
                super.onSuccess(result)
                hideLoading()
                getLiveFeatureHolder()?.setLightSelected(d == 1)
                getFeatureHolder()?.setLightSelected(d == 1)
                getLandscapeViewHolder()?.setLightSelected(d == 1)
            }
        })
    }

    /**
     * Channels without panorama (or without the right) that support PTZ get their PTZ state back
     * from the switch states, their PTZ view hidden, and the method returns. Otherwise PTZ is
     * deselected, locate PTZ follows the switch state, and the PTZ store's state is only logged.
     */
    private fun updatePanoramaView() {
        val manager = deviceManager
        val current = manager.getChannelOfWindow()
        val hasRight = MediaPlayFuncSupportUtils.hasRight(current, RulesConfig.Function.videoMonitor)
        val panoramaSupported = MediaPlayFuncSupportUtils.isSupportPanorama(current) && hasRight
        current?.isLimited()
        val winId = liveBusPlayer.getWindowManager().getSelectedWinID()
        viewHolder?.setPanoramaSupported(panoramaSupported)
        if (!panoramaSupported && MediaPlayFuncSupportUtils.isSupportPtz(current)) {
            ptzController?.dismiss()
            val ptzOpened = deviceManager.getSwitchStates().isPtzOpened(winId)
            setWindowPtz(winId, ptzOpened)
            viewHolder?.setPtzSelected(ptzOpened)
            viewHolder?.setPtzVisibility(View.GONE)
            return
        }
        viewHolder?.setPtzSelected(false)
        if (deviceManager.getSwitchStates().isLocatePtzOpened(winId)) {
            updateLocatePtzState(winId, true)
        } else {
            updateLocatePtzState(winId, false)
        }
        val ptzStore = deviceManager.getPtzStore()
        val isPtzOpen = ptzStore.isPtzOpen(current?.getSignKey() ?: "")
        AppLogger.getInstance().log(
            tag + "  updatePanormaView , isPtzOpen == " + isPtzOpen + " signKey == " + current?.getSignKey()
        )
    }

    /**
     * The flag is stored before the view is removed, so the guide is not queued again even when
     * the fragment is no longer added.
     */
    private fun dismissVlogGuide() {
        SpHelper.getInstance(fragment.context).putBoolean("had_open_vlog_model", true)
        if (!fragment.isDetached && fragment.isAdded) {
            val group = fragment.requireActivity().findViewById<ViewGroup>(android.R.id.content)
            group.removeView(vlogGuideHolder?.view)
        }
        helper?.setPerforming(false)
    }

    private fun isStreamEncrypted(mediaChannel: DeviceChannel?): Boolean {
        if (mediaChannel == null) {
            return false
        }
        return MediaPlayFuncSupportUtils.isEncryptedStream(
            mediaChannel.getProductId(), mediaChannel.getDeviceId(), mediaChannel.getChannelNum(),
            mediaChannel.mediaConfig.streamEncryModel
        )
    }

    /**
     * Talk and a running recording stop before the device detail page opens; without a channel
     * nothing is opened.
     */
    private fun openDeviceDetail() {
        deviceManager.stopTalk()
        if (controlView?.isRecording() == true) {
            deviceManager.stopRecording(liveBusPlayer.getWindowManager().getSelectedWinID())
        }
        channel?.let { c ->
            DeviceRouterProvider.getInstance().openDeviceDetail(
                fragment.requireActivity(), c.getDeviceId(), c.getProductId(), c.getChannelNum().toString()
            )
        }
    }

    private var pluginHost: AlbumGuideHolder? = null
    private val deviceManager: LivePlayController
        get() = deviceManagerLazy.value

    /** The plugin's device manager is the page's play controller. */
    private fun createDeviceManager(): LivePlayController = livePlayFragment.getPlayController()

    // Switches the operation view to full screen when the full window radio mode is chosen
    private var windowRadioModeListener: (OnWindowRadioItemListener.WindowRadioTMode) -> Unit = {
        viewHolder?.setFullScreen(it == OnWindowRadioItemListener.WindowRadioTMode.RADIO_FULL)
    }

    /**
     * Counterpart of dismissVlogGuide for the album guide; it stores "had_close_vlog_model", which
     * onVlogModeChanged checks.
     */
    private fun dismissVlogPlugin() {
        SettingsStore.getInstance(this.fragment.context).putBoolean("had_close_vlog_model", true)
        // 隐藏VLOG插件
        if (!this.fragment.isDetached && this.fragment.isAdded) {
            this.fragment.requireActivity().findViewById<ViewGroup>(android.R.id.content)
                .removeView(this.albumGuideHolder?.view)
        }
        this.helper?.setPerforming(false)
    }

    /**
     * Returns false when playSuccess is true or the channel is null. Otherwise true when the
     * stream is encrypted and isAnhengEncry is false, when the PSK key is empty and the rules do
     * not allow an empty key, or when currentIndex is a key or decrypt error.
     */
    private fun isPlayingAndConfigurable(playSuccess: Boolean): Boolean {
        val mediaChannel = this.channel ?: return false

        if (playSuccess) {
            return false
        }

        val productId = mediaChannel.productId
        val deviceId = mediaChannel.deviceId

        val channelId = mediaChannel.channelId
        val streamEncryMode = mediaChannel.mediaConfig.streamEncryModel

        if (MediaPlayFuncSupportUtils.isEncryptedStream(productId, deviceId, channelId, streamEncryMode)
            && this.channel?.mediaConfig?.isAnhengEncry == false
        ) {
            return true
        }

        val currentChannelKey = this.getChannelKey()

        if (TextUtils.isEmpty(currentChannelKey) && this.channel?.rules?.allowsEmptyKey() == false) {
            return true
        }

        return PlayErrorHelper.isKeyError(currentIndex)
                || PlayErrorHelper.isDecryptError(currentIndex)
    }

    /**
     * The record menu needs the selected window to play a usable, monitor-capable channel that is
     * not busy, not held back by encryption, and has no IoT device or accessory.
     */
    private fun canShowRecordMenu(playSuccess: Boolean = false): Boolean {
        val isPlaying = deviceManager.getPlayState(liveBusPlayer.getWindowManager().getSelectedWinID()) == "PLAYING"
        val isChannelPlayable = this.isChannelPlayable()
        val isBusy = isDeviceBusy()
        val supportsMonitor = MediaPlayFuncSupportUtils.isFunctionSupported(channel, RulesConfig.Function.videoMonitor)
        val isEncrypted = isPlayingAndConfigurable(playSuccess)
        val hasIotDevice = channel?.hasIotDevice() ?: false
        val hasAccessory = channel?.hasAccessory() ?: false

        val showRecordMenu = isPlaying
                && supportsMonitor
                && isChannelPlayable
                && !isBusy
                && !isEncrypted
                && !hasIotDevice
                && !hasAccessory
        return showRecordMenu
    }

    /**
     * Stops countDownTimer (the white-light timer from setSirenAndWhiteLight), resets feature and
     * operation views on grid and panel, and asks the presenter to cancel the white light without
     * further UI.
     */
    private fun resetFeatureViews2() {
        countDownTimer?.stop()
        liveFeatureHolder?.resetFeatures()
        liveFeatureHolder?.setFeatureSelected(false)
        liveFeatureHolder?.setFeatureColor("")

        viewHolder?.resetOperations()
        viewHolder?.setOperationSelected(false)
        viewHolder?.setDefaultColor("")
        this.presenter?.cancelWhiteLight(false)
    }

    /**
     * Returns "" when there is no channel.
     */
    private fun getChannelKey(): String {
        return this.channel?.let {
            PlaySourceFactory.getPskKey(
                it.mediaConfig,
                it.deviceId
            )
        }.orEmpty()
    }

    /**
     * Like canShowRecordMenu, but also false while the stored error is 11011 or 19005.
     */
    private fun canClearScreen(playSuccess: Boolean = false): Boolean {
        val isChannelPlayable = this.isChannelPlayable()
        val isBusy = isDeviceBusy()
        val supportsMonitor = MediaPlayFuncSupportUtils.isFunctionSupported(channel, RulesConfig.Function.videoMonitor)
        val isEncrypted = isPlayingAndConfigurable(playSuccess)
        val hasIotDevice = channel?.hasIotDevice() ?: false
        val hasAccessory = channel?.hasAccessory() ?: false
        val isPlaying = deviceManager.getPlayState(liveBusPlayer.getWindowManager().getSelectedWinID()) == "PLAYING"

        return isPlaying
                && supportsMonitor
                && isChannelPlayable
                && !isBusy
                && !isEncrypted
                && !hasIotDevice
                && !hasAccessory
                && (this.currentIndex != 11011
                && this.currentIndex != 19005)
    }

    private fun canShowAlarmMenu(playSuccess: Boolean = false): Boolean {
        val isChannelPlayable = this.isChannelPlayable()
        val isBusy = isDeviceBusy()
        val isEncrypted = this.isPlayingAndConfigurable(playSuccess)
        val hasIotDevice = channel?.hasIotDevice() ?: false
        val hasAccessory = channel?.hasAccessory() ?: false

        val isPlayingState = deviceManager.getPlayState(liveBusPlayer.getWindowManager().getSelectedWinID()) == "PLAYING"
        val isStoppedState = deviceManager.getPlayState(liveBusPlayer.getWindowManager().getSelectedWinID()) == "STOPPED"
        val isErrorState = deviceManager.getPlayState(liveBusPlayer.getWindowManager().getSelectedWinID()) == "PLAY_ERROR"

        // Stopped and error states count here too, so the alarm menu can stay available after the
        // play ends.
        val isPlaying = isPlayingState || isStoppedState || isErrorState

        val host = this.channel?.channelUuid
        // A capability tracked for the selected window and channel uuid hides the menu; without a
        // channel the flag is false.
        val hasCapability = host?.let {
            deviceManagerLazy.value.capabilityTracker.hasCapability(this.liveBusPlayer.getWindowManager().getSelectedWinID(), it)
        } ?: false

        return isPlaying
                && isChannelPlayable
                && !isBusy
                && !isEncrypted
                && !hasIotDevice
                && !hasAccessory
                && !hasCapability
                && (this.currentIndex != 11011
                && this.currentIndex != 19005)
    }

    private fun getIotManager(): IotManager {
        return this.cacheLazy.value
    }

    /**
     * A tap turns the PTZ over. The panel's isPtzClosed() is read again after setWindowPtz changed
     * it, so the selection below follows the new state; a null panel counts as closed on both
     * reads. In landscape the function state is refreshed afterwards.
     */
    private fun updateFeatureVisibility2() {
        // A tap turns the selected window's PTZ over (its switch state and the PTZ buttons) before the panel follows it.
        setWindowPtz(selectedWinId(), this.viewHolder?.isPtzClosed() != false)
        val isConfigReady = this.viewHolder?.isPtzClosed() != false
        this.updatePtzSelection(!isConfigReady)

        if (this.featureHelper.isLandscape()) {
            this.updateFunctionState()
        }
    }

    /**
     * The config entry's enabled state is set only for channels that support media config; for
     * other channels it is left as it is.
     */
    private fun refreshLiveFeatures() {
        if (MediaPlayFuncSupportUtils.supportsMediaConfig(this.channel)) {
            this.liveFeatureHolder?.setConfigEnabled(this.isConfigureSupported())
        }
    }

    /**
     * Same checks as canShowAlarmMenu, but only the "PLAYING" state counts.
     */
    private fun canShowSnapshotMenu(playSuccess: Boolean = false): Boolean {
        val isChannelPlayable = this.isChannelPlayable()
        val isBusy = isDeviceBusy()
        val isEncrypted = this.isPlayingAndConfigurable(playSuccess)
        val hasIotDevice = channel?.hasIotDevice() ?: false
        val hasAccessory = channel?.hasAccessory() ?: false
        val isPlaying = deviceManager.getPlayState(liveBusPlayer.getWindowManager().getSelectedWinID()) == "PLAYING"
        val host = this.channel?.channelUuid
        val hasCapability = host?.let {
            deviceManagerLazy.value.capabilityTracker.hasCapability(this.liveBusPlayer.getWindowManager().getSelectedWinID(), it)
        } ?: false

        val showSnapshot = isPlaying
                && isChannelPlayable
                && !isBusy
                && !isEncrypted
                && !hasIotDevice
                && !hasAccessory
                && !hasCapability
                && (this.currentIndex != 11011
                && this.currentIndex != 19005)
        return showSnapshot
    }

    /**
     * The same steps as in refreshPluginState; without any channel it returns before clearing, so
     * the old list stays.
     */
    private fun loadOperaItems() {
        val currentChannel = this.channel ?: this.deviceManager.getChannelOfWindow() ?: return
        operaItems.clear()
        operaItems.addAll(FreatureDragHelper.getOperaItems(currentChannel).take(4))
        pickPtzItem(currentChannel)
        liveFeatureHolder?.updateOperaList(operaItems)
    }

    /**
     * The landscape panel is hidden unless picture-in-picture is active.
     */
    private fun closeInactivePlayer() {
        if (this.isPiPActive()) {
            return
        }
        viewHolder?.hide()
    }

    /**
     * Selection is checked in the feature grid and the landscape panel, the operation element, then
     * the siren image view inside it.
     */
    private fun isSirenActive(): Boolean {
        if (liveFeatureHolder?.isSirenSelected() == true || getLandscapeViewHolder()?.isSirenSelected() == true) {
            return true
        }
        val sirenId = R.id.biz_media_preview_element_id_siren
        val operView = controlView ?: return false
        if (operView.isElementSelected(sirenId)) {
            return true
        }
        val view: View? = operView.findElementView(sirenId, R.id.iv_sirn) as ImageView?
        return view != null && view.isSelected
    }

    /**
     * The cast manager is bound to the target channel and started. The report event uses the
     * selected window's channel, which can differ from the target when the target came from the
     * dialog's related channels.
     */
    private fun reportScreenMirroring(target: DeviceChannel?) {
        // A window without a channel has nothing to cast.
        val mediaChannel = target ?: return
        CastManagerHolder.getCastManager()?.hideLoading()
        CastManagerHolder.getCastManager()?.bindChannel(mediaChannel)
        CastManagerHolder.getCastManager()?.releaseView()
        CastManagerHolder.getCastManager()?.startPlayback()
        CastManagerHolder.getCastManager()?.onResumeView()
        CastManagerHolder.getCastManager()?.setFlipListener(object : FlipListener {})

        val channel = this.deviceManager.getChannelOfWindow()
        if (null != channel) {
            AndroidReportBaseData().setEvId("a_media_screenMirroring")
                .setDid(channel.deviceId).setCid(channel.channelId.toString())
                .setPid(channel.productId)
                .setDeviceModel(DeviceLitesMemoryCache.getDeviceLiteById(-1L, channel.productId, channel.deviceId)?.deviceModel)
                .report()
        }
    }

    /**
     * Also false while talk is available, or while the stored error is 11011, 19005, 1014, 3026 or
     * 3028.
     */
    private fun canShowPlayerMenu(playSuccess: Boolean = false): Boolean {
        return this.isChannelPlayable()
                && MediaPlayFuncSupportUtils.isFunctionSupported(this.channel, RulesConfig.Function.videoMonitor)
                && !isDeviceBusy()
                && !this.deviceManager.isTalkAvailable()
                && !isPlayingAndConfigurable(playSuccess)
                && !(this.channel?.hasAccessory() ?: false)
                && (this.currentIndex != 11011
                && this.currentIndex != 19005
                && this.currentIndex != 1014
                && this.currentIndex != 3026
                && this.currentIndex != 3028)
    }

    /**
     * Returns the first clarity whose main-stream flag and image size match the source; a null
     * source or no match gives the factory default.
     */
    private fun findStreamClarity(source: LCLiveSource?, mediaChannel: DeviceChannel): StreamClarity {
        for (clarity in mediaChannel.mediaConfig.streamClarity) {
            if (source != null && clarity.isMainStream == source.isMainStream
                && clarity.imageSize == source.imageSize
            ) {
                return clarity
            }
        }
        return PlaySourceFactory.getDefaultClarity()
    }

    private fun isVideoMonitorOn(): Boolean {
        val mediaChannel = this.channel
        return MediaPlayFuncSupportUtils.isFunctionSupported(this.channel, RulesConfig.Function.videoMonitor)
                && mediaChannel != null && !mediaChannel.isUnavailable()
    }

    /**
     * True only when the window's channel has a media setup that supports the current source's
     * image size.
     */
    private fun hasMatchingSource(): Boolean {
        val currentChannel = this.deviceManager.getChannelOfWindow()
        if (currentChannel != null) {
            val sizeConfig = currentChannel.mediaSetup
            if (sizeConfig != null) {
                val source: LCRealSource? = this.liveBusPlayer.sourceProvider.getSource()
                val liveSource = source as? LCLiveSource
                if (sizeConfig.supportsImageSize(liveSource?.imageSize)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Records the PTZ state for the window, then turns window dragging off whenever canControl
     * holds: (matching source and zoom enabled) or (PTZ open and supported). Example: opening PTZ
     * on a PTZ channel sets drag enabled to false. Panel and bar show the new state.
     */
    private fun setWindowPtz(winID: Int, isOpen: Boolean) {
        // 更新当前状态
        deviceManager.capabilityTracker.setPtzOpened(winID, isOpen)
        val isDeviceSupport = MediaPlayFuncSupportUtils.supportsPtz(deviceManager.getChannelOfWindow(winID))
        val canControl = hasMatchingSource() && liveBusPlayer.windowController.isZoomEnabled() || isOpen && isDeviceSupport

        this.liveBusPlayer.windowController.setDragEnabled(winID, !canControl)
        // 更新PTZ
        this.viewHolder?.setPtzOpened(isOpen)
        this.controlView?.setPtzOpened(isOpen)
    }

    /**
     * False for channels with the cm_doorbellO2O ability or a typeInfo type of 3.
     */
    private fun isStandardChannel(): Boolean {
        if (this.channel?.abilities()?.has("cm_doorbellO2O") == true) {
            return false
        }
        if (this.channel?.typeInfo?.type == 3) {
            return false
        }
        return true
    }

    private fun findTitleViewHolder(): TitleViewHolder? {
        return this.fragment2.titleViewHolder
    }

    private fun hasMediaChannel(): Boolean {
        val mediaChannel = this.channel
        return mediaChannel != null && !mediaChannel.isUnavailable()
    }

    private fun closeVlog() {
        liveFeatureHolder?.setVlogSelected(false)
        setVlogOpen(false)
    }

    private fun isChannelPlayable(): Boolean {
        val mediaChannel = this.channel
        return mediaChannel != null && !mediaChannel.isUnavailable()
    }

    /**
     * Keeps the capability tracker and the landscape panel's open-door state equal.
     */
    private fun setDoorOpened(winID: Int, isOpenDoorOpened: Boolean) {
        this.deviceManager.capabilityTracker.setDoorOpened(winID, isOpenDoorOpened)
        this.viewHolder?.setDoorOpened(isOpenDoorOpened)
    }

    /**
     * Opens the message record page filtered by messageType; onClick passes "accessAlarm" or
     * "callAlarm". Without a channel nothing opens and no dialog shows.
     */
    private fun sendMessageRecord(messageType: String) {
        val mediaChannel = this.channel
        if (mediaChannel != null) {
            val home = StartRNMessageModule<Map<String, String?>>().apply {
                productId = mediaChannel.productId
                moduleName = "CommonMessageRecord"
                moduleKey = "DeviceAlbum"
                extendParam = mapOf(
                    "labelType" to messageType,
                    "productId" to productId,
                    "deviceId" to mediaChannel.deviceId
                )
            }
            // The progress layout is set before the action starts. Success and failure both call
            // dismissProgressDialog.
            this.setLayout(R.layout.common_progressdialog_layout)
            val url = home.url
            ActionHelper.doAction(
                this.fragment.requireActivity(),
                url,
                object : Callback<Any?> {
                    override fun onSuccess(t: Any?) {
                        dismissProgressDialog()
                    }

                    override fun onFail(id: String?, msg: String?) {
                        dismissProgressDialog()
                    }
                }
            )
        }
    }

    /**
     * The same as canShowPlayerMenu, except that available talk does not block it.
     */
    private fun canShowRecordPlayback(playSuccess: Boolean = false): Boolean {
        return this.isChannelPlayable()
                && MediaPlayFuncSupportUtils.isFunctionSupported(this.channel, RulesConfig.Function.videoMonitor)
                && !isDeviceBusy()
                && !isPlayingAndConfigurable(playSuccess)
                && !(this.channel?.hasAccessory() ?: false)
                && (this.currentIndex != 11011
                && this.currentIndex != 19005
                && this.currentIndex != 1014
                && this.currentIndex != 3026
                && this.currentIndex != 3028)
    }

    /**
     * Failure dismisses the progress dialog and shows the load-failed toast, like openSettingPage.
     * With channel null the channel id string becomes "null".
     */
    private fun openAlbumPage() {
        val home = StartRNHomeModule<StartRNExtendParam>().apply {
            moduleKey = "DeviceAlbum"
            productId = "AlbumPage"
            setDebug(false)
            extendParam = StartRNExtendParam().apply {
                deviceId = channel?.deviceId
                productId = channel?.productId
                channelId = channel?.channelId.toString()
            }
        }

        this.setLayout(R.layout.common_progressdialog_layout)
        val url = home.url

        ActionHelper.doAction(
            this.fragment.activity,
            url,
            object : Callback<Any?> {
                override fun onSuccess(t: Any?) {
                    dismissProgressDialog()
                }

                // The failure path closes the loading dialog and shows a toast.
                override fun onFail(id: String, msg: String) {
                    dismissProgressDialog()
                    showToast(R.string.device_manager_load_failed)
                }
            }
        )
    }

    private var onlyPtzViewHolder: OnlyPtzViewHolder? = null

    private var pluginHelper: LivePluginHelper? = null

    private var isVisible = false

    /**
     * Also called from onSignKeyReady whenever the channel changes, so everything here must be
     * safe to repeat. The PTZ holder is made once, from the page's control view holder, then
     * refreshPluginState, the zoom gestures, the panorama plugin and a new open-door panel follow.
     */
    fun initPlugin() {
        // The page's PTZ button and rudder, once its play view is made
        if (onlyPtzViewHolder == null) onlyPtzViewHolder = fragment2.getControlViewHolder()?.let { OnlyPtzViewHolder(it) }
        onlyPtzViewHolder?.initView(channel, liveBusPlayer)
        refreshPluginState()
        registerZoomListener()
        val activity: FragmentActivity? = fragment2.activity
        optionsPanel = activity?.let {
            PanoramaPlugin(
                it,
                this,
                null,
                liveBusPlayer,
                deviceManager.statsTracker,
            )
        }
        // The old panel is dismissed before the new one replaces it, so no earlier panel stays on
        // screen.
        controller?.dismiss(false)
        controller = FeatureView(this, deviceManager, liveBusPlayer)
    }

    /**
     * Window scaling is off when a matching source is shown in window mode 1, or for fisheye
     * channels. PTZ zoom is enabled only when PTZ is open, the channel supports PTZ zoom, and its
     * refs allow PTZ moves or it is fisheye. The PTZ control shows only in landscape with PTZ
     * open; onlyPtzViewHolder must exist, as the !! throws otherwise.
     */
    private fun updatePtzButtonUi(winID: Int, isPTZOpened: Boolean) {
        val channelInfo = deviceManager.getChannelOfWindow(winID) ?: return
        deviceManager.statsTracker.setPtzOpened(winID, isPTZOpened)
        AppLogger.getInstance().log(deviceId + " setPTZBtnUI", "winID:$winID isPTZOpened:$isPTZOpened")
        val isFish = MediaPlayFuncSupportUtils.isFishEye(channelInfo)
        val isClosedWindowZoom =
            hasMatchingSource() && liveBusPlayer.getWindowManager().getWindowMode() == 1 || isFish
        liveBusPlayer.getWindowManager().setScaleEnabled(winID, !isClosedWindowZoom)
        val canPtzZoom = MediaPlayFuncSupportUtils.supportPtzZoom(channelInfo)
        val isEnable = isPTZOpened && canPtzZoom &&
            (channelInfo.getChannelRefSet().hasPtzMove() || isFish)
        deviceManager.statsTracker.setPtzZoomEnable(winID, isEnable)
        onlyPtzViewHolder?.setPTZBtnUI(isPTZOpened)
        controlView?.setPTZBtnUI(isPTZOpened)
        onlyPtzViewHolder!!.setPtzControlVisibility(
            if (isLandscape() && isPTZOpened) {
                View.VISIBLE
            } else {
                View.GONE
            },
        )
    }

    /**
     * 告警音状态更新。
     *
     * @param isFromPush 告警音状态获取接口
     */
    fun updateAlarmSoundUi(isFromPush: Boolean) {
        val currentDeviceInfo =
            channel ?: return

        val mediaAbility = currentDeviceInfo.getMediaAbility() ?: return
        val deviceAlarmSoundSwitch =
            mediaAbility.supportAlarmSound()
        val isDeviceOffline =
            currentDeviceInfo.isChannelOffline
        // The siren's selection is read from the views themselves (grid, landscape panel,
        // operation bar) through isSirenActive.
        val isOpened = isSirenActive()

        liveFeatureHolder?.setSirenSelected(isOpened)
        onlyPtzViewHolder?.setAlarmStatus(isOpened)
        // A refresh that does not come from a push also resets the countdown views through
        // resetFeatureViews2.
        if (!isFromPush) {
            resetFeatureViews2()
        }
        // Without alarm sound support, or offline, the method stops before setting the alpha and
        // starting the query.
        if (!deviceAlarmSoundSwitch || isDeviceOffline) {
            return
        }
        // A resource dimension is used as the alpha when the siren is off; without an activity it
        // is 0.0.
        val normalAlpha =
            fragment.activity?.resources?.getDimension(
                R.dimen.play_module_siren_count_tv_alpha,
            )
                ?: 0.0f
        liveFeatureHolder?.setSirenAlpha(if (isOpened) 1.0f else normalAlpha)
        // 已开启,重置倒计时按钮,并查询倒计时
        presenter?.startSiren(DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"), channel!!)
    }

    /**
     * 白光灯状态更新。
     *
     * @param isFromPush 告警音状态获取接口
     */
    fun updateWhiteLightUi(isFromPush: Boolean) {
        val currentDeviceInfo =
            channel ?: return
        val mediaAbility = currentDeviceInfo.getMediaAbility() ?: return

        val deviceWhiteLightSwitch =
            mediaAbility.supportWhiteLight()
        // Channels with a center light (taken as fisheye here) only mark light, white light and
        // PTZ-holder status; other channels also show or hide the grid by white-light support.
        val isFish = MediaPlayFuncSupportUtils.supportCenterLight(channel)
        val isDeviceOffline =
            currentDeviceInfo.isChannelOffline
        val isOpen = isWhitelightAvailable

        if (isFish) {
            liveFeatureHolder?.setLightSelected(isOpen)
            liveFeatureHolder?.setWhitelightSelected(isOpen)
            onlyPtzViewHolder?.setWhiteLightStatus(isOpen)
        } else {
            liveFeatureHolder?.setVisible(deviceWhiteLightSwitch)
            liveFeatureHolder?.setWhitelightSelected(isOpen)
            onlyPtzViewHolder?.setWhiteLightStatus(isOpen)
        }
        if (!isFromPush) {
            resetFeatureViews2()
        }
        // Returns when neither white light nor center light is supported, or when offline; after
        // that the presenter is asked for the white-light state with the phone's time.
        if ((!deviceWhiteLightSwitch && !isFish) || isDeviceOffline) {
            return
        }

        val normalAlpha =
            fragment.activity?.resources?.getDimension(
                R.dimen.play_module_siren_count_tv_alpha,
            )
                ?: 0.0f
        val normalAlphaL =
            fragment.activity?.resources?.getDimension(
                R.dimen.play_module_h_siren_count_tv_alpha,
            )
                ?: 0.0f
        if (isFish) {
            liveFeatureHolder?.setWhitelightAlpha(if (isOpen) 1.0f else normalAlpha)
            liveFeatureHolder?.setWhitelightAlpha(if (isOpen) 1.0f else normalAlphaL)
        }
        presenter?.startWhiteLight(DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"), channel!!)
    }

    /**
     * The grid is created with the fragment's inflater and starts hidden; returning null hands no
     * view back for the top slot.
     */
    override fun createTopView(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View? {
        liveFeatureHolder =
            LiveFeatureHolder(
                this@LivePreviewPlugin,
                fragment.layoutInflater,
                container,
            )
        liveFeatureHolder?.rootView?.visibility = View.GONE
        return null
    }

    /**
     * Two-PTZ channels show or hide ptzControlView, the others llVertical. The selection is stored
     * per channel cacheKey, or "" without a channel.
     */
    fun updatePtzSelection(isSelected: Boolean) {
        if (isSelected) {
            val mediaAbility = channel?.getMediaAbility()
            if (channel != null && mediaAbility != null && mediaAbility.supportTwoPTZ()) {
                onlyPtzViewHolder?.ptzControlView?.let {
                    ViewUtils.show(it)
                }
            } else {
                onlyPtzViewHolder?.llVertical?.let {
                    ViewUtils.show(it)
                }
            }
            onlyPtzViewHolder?.ptzLayer?.isSelected = true
            deviceManager.stateHelper.setPtzSelected(channel?.cacheKey ?: "", true)
        } else {
            val mediaAbility = channel?.getMediaAbility()
            if (channel != null && mediaAbility != null && mediaAbility.supportTwoPTZ()) {
                onlyPtzViewHolder?.ptzControlView?.let {
                    ViewUtils.hide(it)
                }
            } else {
                onlyPtzViewHolder?.llVertical?.let {
                    ViewUtils.hide(it)
                }
            }
            onlyPtzViewHolder?.ptzLayer?.isSelected = false
            deviceManager.stateHelper.setPtzSelected(channel?.cacheKey ?: "", false)
        }
    }

    override fun onDisplayOrdersChanged(
        did: String,
        pid: String,
        displayOrders: List<HashMap<String, Int>>,
    ) {
    }

    /**
     * The count text and the control view's count go to the PTZ holder, and sirenPanel starts from
     * the same number of seconds.
     */
    override fun setSirenCountTime(sirenCountTime: Int) {
        onlyPtzViewHolder?.setSirenCountTime(sirenCountTime.toString())
        onlyPtzViewHolder?.setControlViewSirenCountTime(sirenCountTime)
        sirenPanel?.start(sirenCountTime)
    }

    /**
     * A null config changes nothing. With no window channel only the bar's updateFunctionsUI runs,
     * with a null channel.
     */
    fun updateFunctionsUi(functionsConfig: LCMediaAbilityConfig?) {
        functionsConfig?.let {
            val deviceInfo =
                deviceManager.getChannelOfWindow()
            controlView?.updateFunctionsUI(functionsConfig, deviceInfo)

            deviceInfo?.let {
                val isCloseCamera = it.isCloseCamera
                val isPTZ = MediaPlayFuncSupportUtils.supportPtz(it)
                val isFish = MediaPlayFuncSupportUtils.isFishEye(it)
                // PTZ功能(长方形大PTZ)
                controlView?.setPTZBtnStatus((isPTZ || isFish) && !isCloseCamera)
                // The PTZ button is on for PTZ or fisheye channels, unless the camera is closed.
                onlyPtzViewHolder?.setPTZBtnStatus((isPTZ || isFish) && !isCloseCamera)

                val isOffline = it.isChannelOffline
                // Normal functions need the channel online, play success and a live window, all
                // three.
                val isPlaySuccess = MediaPlayFuncSupportUtils.isPlaySuccess(it)
                // The channel counts as live if the selected window reports "PLAYING" or the
                // tracker marks that window as living on a still cached channel.
                val isLiving = (deviceManager.getPlayState(liveBusPlayer.getWindowManager().getSelectedWinID()) == "PLAYING" || deviceManager.statsTracker.isLiving(liveBusPlayer.getWindowManager().getSelectedWinID(), it.channelUuid))
                controlView?.setNormalFunctionEnable(!isOffline && isPlaySuccess && isLiving)
                onlyPtzViewHolder?.setNormalFunctionEnable(!isOffline && isPlaySuccess && isLiving)
                liveFeatureHolder?.setFeatureEnabled(!isOffline && isPlaySuccess && isLiving)

                // 带聚焦放大按钮(CONTROL栏)
                controlView?.setControlStatus(
                    !isCloseCamera &&
                        !isOffline &&
                        isLiving &&
                        isPTZ,
                )
                // The control status is for PTZ channels and quick zoom for fisheye channels, both
                // only with an open camera, online and live.
                setQuickZoomEnabled(!isCloseCamera && !isOffline && isLiving && isFish)
            }
        }
    }

    /**
     * 注册放大监听。
     */
    fun registerZoomListener() {
        // Only zoom changes act: each one goes to zoomWindow. Begin and finish only pass through
        // to the base callback.
        liveBusPlayer.setGestureListener(
            object : GestureCallbackBase() {
                override fun onZoomBegin(
                    winId: Int,
                    zoomFocusType: String,
                ) {
                    super.onZoomBegin(winId, zoomFocusType)
                }

                override fun onZoomChanged(
                    winId: Int,
                    dScale: Float,
                    zoomFocusType: String,
                ) {
                    super.onZoomChanged(winId, dScale, zoomFocusType)
                    zoomWindow(winId, dScale, zoomFocusType)
                }

                override fun onZoomFinish(winId: Int) {
                    super.onZoomFinish(winId)
                }
            },
        )
    }

    /**
     * 更新当前窗口设备特性列表。
     * @param softRefreshSirenWhiteLight 软刷新告警音和白光灯
     */
    fun refreshFeatureUi(softRefreshSirenWhiteLight: Boolean) {
        liveFeatureHolder?.let {
            val isConfigVisible = MediaPlayFuncSupportUtils.isFunctionSupported(channel, RulesConfig.Function.configure)
            val isChannelOffline = channel?.isChannelOffline ?: false
            val isDeviceStatusActive = channel?.isDeviceStatusActive ?: false
            val rules = channel?.getRules()
            // This noAuth uses rules.needsAuth(), while the window handlers above use
            // rules.isEnabled; both require hasAuth() to be false.
            val isDeviceNoAuth = (
                rules != null &&
                    rules.needsAuth() &&
                    channel != null &&
                    channel?.hasAuth()?.not() ?: false
                )
            it.refreshEnableState(isConfigVisible, isChannelOffline, isDeviceStatusActive, true, isDeviceNoAuth)
        }
        if (MediaPlayFuncSupportUtils.supportVideoMonitor(channel)) {
            liveFeatureHolder?.setVideoMonitorOpen(isVideoMonitorOn())
        }

        if (MediaPlayFuncSupportUtils.supportFillLight(channel)) {
            // 补光灯功能
            liveFeatureHolder?.setLightSelected(channel?.lightSwitch == 1 && channel?.isChannelOffline == false)
            liveFeatureHolder?.setLightEnabled(!(channel?.isChannelOffline ?: false))
            onlyPtzViewHolder?.setPtzLightStatus(!(channel?.isChannelOffline ?: false))
        }

        // For camera-switch channels the switch is enabled on play success, and its selection is
        // refreshed only then.
        if (MediaPlayFuncSupportUtils.supportCameraSwitch(channel)) {
            isPlaySuccessDefault().let {
                liveFeatureHolder?.setCloseCameraEnabled(it)
                if (it) {
                    liveFeatureHolder?.setCloseCameraSelected(
                        channel?.isCloseCamera ?: false,
                    )
                }
            }
        }

        if (MediaPlayFuncSupportUtils.supportAlarmSound(channel)) {
            liveFeatureHolder?.setSirenSelected(isSirenActive())
            // The soft flag is passed on as isFromPush, so a soft refresh keeps the countdown
            // views.
            updateAlarmSoundUi(softRefreshSirenWhiteLight)
        }
        val isSupportAlarmRed = MediaPlayFuncSupportUtils.supportAlarmRed(channel)
        val isSupportWhiteLightRed = MediaPlayFuncSupportUtils.supportWhiteLightRed(channel)
        if (isSupportAlarmRed || isSupportWhiteLightRed) {
            liveFeatureHolder?.setWhitelightSelected(isWhitelightAvailable)
            updateWhiteLightUi(softRefreshSirenWhiteLight)
        }
        val mediaAbility =
            channel?.getMediaAbility()
        val isSupportDefinition =
            channel != null && mediaAbility != null && mediaAbility.supportDefinition()
        // The definition follows the real source's stream name; a non-live source gives "".
        if (isSupportDefinition) {
            liveFeatureHolder?.setResolutionEnabled(isPlaySuccessDefault())
            onlyPtzViewHolder?.setDefinitionStatus(isPlaySuccessDefault())
            liveFeatureHolder?.let {
                // 获取当前码流
                val streamInfo = liveBusPlayer.getSourceProvider().getRealSource()
                // 码流名
                val mMediaStreamName = (streamInfo as? LCLiveSource)?.getStreamName() ?: ""

                it.updateDefinition(mMediaStreamName)
            }
        }

        val hasRelateDevice =
            channel?.getChannelRefSet()
        val isDevicePtzHide =
            channel != null && hasRelateDevice != null && hasRelateDevice.isDormant()
        // PiP is skipped when the channel's ref set is dormant.
        if (!isDevicePtzHide) {
            liveFeatureHolder?.setPipEnabled(isPipEnabled())
        }

        if (MediaPlayFuncSupportUtils.supportWholeView(channel)) {
            liveFeatureHolder?.setWholeViewEnabled(isWholeViewEnabled())
        }
        refreshLiveFeatures()
        if (MediaPlayFuncSupportUtils.supportChannelReady(channel)) {
            liveFeatureHolder?.setChannelEntryEnable(isChannelReady())
        }

        MediaPlayFuncSupportUtils.isMixDivide(channel)
        // 数字化入口（UI控件）
        if (MediaPlayFuncSupportUtils.supportDigitalEntry(channel)) {
            liveFeatureHolder?.setDigitalEntryEnable(isChannelPlayable())
            liveFeatureHolder?.setDigitalEntryOpen(channel?.entrySwitch == 1 && channel?.isChannelOffline == false)
        }
        // 文件管理入口
        if (MediaPlayFuncSupportUtils.supportFileManage(channel)) {
            liveFeatureHolder?.setFileManageEnable(hasMediaChannel())
        }
        if (MediaPlayFuncSupportUtils.supportCast(channel)) {
            liveFeatureHolder?.setCastEnabled(isCastEnabled())
        }
        MediaPlayFuncSupportUtils.supportSmartFunction(channel)
        MediaPlayFuncSupportUtils.supportCEventConfig(channel)
        MediaPlayFuncSupportUtils.supportCloudAIService(channel)
        MediaPlayFuncSupportUtils.supportRedAlarmEntry(channel)
        MediaPlayFuncSupportUtils.supportWhiteLightEntry(channel)

        if (MediaPlayFuncSupportUtils.supportFarLock(channel)) {
            liveFeatureHolder?.setFarLockEnabled(isFarLockEnabled())
        }

        // The grid's monitor support follows canMonitor; its visibility and the advanced bar's
        // entry also need the plugin's isVisible flag. Channels without monitor support hide that
        // entry.
        if (MediaPlayFuncSupportUtils.supportMonitor(channel)) {
            val isSupport =
                canMonitor(false)
            liveFeatureHolder?.setMonitorSupport(isSupport)
            val isVisible = isSupport && isVisible
            liveFeatureHolder?.setMonitorVisible(isVisible)
            fragment2.getAdvancedOperationViewHolder()?.setMonitorEntryVisible(isVisible)
        } else {
            fragment2.getAdvancedOperationViewHolder()?.setMonitorEntryVisible(false)
        }
    }

    /**
     * 返回当前设备信息，为空时返回播放控制器当前的设备信息。
     * @return deviceInfo [DeviceChannel]
     */
    fun getDeviceInfoOrDefault(): DeviceChannel? =
        channel ?: deviceManager.getChannelOfWindow()

    /**
     * 设置快速放大是否可用
     */
    fun setQuickZoomEnabled(isEnable: Boolean) {
        // Both quick-zoom views, on the page's control holder and on the PTZ holder, get the same
        // state, and the value is logged.
        val quickZoomHolder = fragment2.getControlViewHolder()
        quickZoomHolder?.getQuickZoomView()?.setEnable(isEnable)
        onlyPtzViewHolder?.getQuickZoomView()?.setEnable(isEnable)
        AppLogger.getInstance().log("quickZoomEnabled=$isEnable")
    }

    fun updateAlarmSoundState(isEnabled: Boolean) {
        liveFeatureHolder?.setSirenSelected(isEnabled)
    }

    /**
     * Applied only when device id, channel id and product id all match the selected window's
     * channel.
     */
    override fun onZoomFocusChanged(
        zoomFocus: Float,
        did: String,
        cid: Int,
        pid: String,
    ) {
        val deviceInfo = deviceManager.getChannelOfWindow()
        if (deviceInfo != null && deviceInfo.deviceId == did && deviceInfo.channelId == cid && deviceInfo.productId == pid) {
            applyZoomFocus(zoomFocus.toDouble())
        }
    }

    /**
     * Without a window channel the open-door panel is dismissed; otherwise it is shown with the
     * selected window id under "SELECTED_WINID".
     */
    fun showPopupForSelection() {
        if (deviceManager.getChannelOfWindow() == null) {
            controller?.dismiss()
        } else {
            val bundle = Bundle()
            bundle.putInt(
                "SELECTED_WINID",
                liveBusPlayer.getWindowManager().getSelectedWinID()
            )
            controller?.show(bundle)
        }
    }

    /**
     * Only the plugin's own channel is matched; the light shows as on only when status is true and
     * the channel is online.
     */
    override fun onChannelStatusChanged(
        did: String,
        cid: Int,
        pid: String,
        status: Boolean
    ) {
        if (channel?.deviceId == did && channel?.channelId == cid && channel?.productId == pid) {
            viewHolder?.setLightSelected(status && channel != null && !channel!!.isChannelOffline)
            liveFeatureHolder?.setLightSelected(status && channel != null && !channel!!.isChannelOffline)
        }
    }

    /**
     * Starting asks for confirmation first, and the confirm handler (syncTimeFormat) opens the
     * siren. Stopping closes it at once with the phone's time and the talk flag. Without an
     * activity nothing happens.
     */
    fun handleSirenToggle(
        isStartSiren: Boolean,
        mediaChannel: MediaChannel,
        isTalkSuccess: Boolean
    ) {
        if (fragment2.activity == null) {
            return
        }
        if (isStartSiren) {
            fragment2.activity?.let { activity ->
                DialogUtils.showConfirmDialog(
                    activity,
                    activity.getString(R.string.play_module_start_siren_tips),
                    R.string.common_confirm,
                    R.string.common_cancel,
                    { b -> this@LivePreviewPlugin.syncTimeFormat(this@LivePreviewPlugin, mediaChannel, b) },
                    null
                )
            }
        } else {
            presenter?.closeSiren(
                DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"),
                mediaChannel,
                isTalkSuccess
            )
        }
    }

    /**
     * Only the device id is compared here, so any channel of the same device updates the vlog
     * selection.
     */
    override fun onRecordingStatusChanged(
        did: String,
        cid: Int,
        pid: String,
        status: Boolean
    ) {
        if (did == channel?.deviceId) {
            liveFeatureHolder?.setVlogSelected(status)
        }
    }

    /**
     * Confirming calls resetWindowState, which switches the device's vlog off through
     * applyDeviceOptionInternal(0).
     */
    fun showVlogEndDialog() {
        if (!fragment.isDetached && fragment.isAdded) {
            val activity = fragment.requireActivity()
            DialogUtils.showNoticeDialog(
                activity,
                activity.getString(R.string.common_notice),
                activity.getString(R.string.play_vlog_mode_end_vlog_popup_3),
                R.string.common_confirm,
                R.string.common_cancel,
                { b -> this@LivePreviewPlugin.resetWindowState(this@LivePreviewPlugin, b) },
                null,
                false
            )
        }
    }

    /**
     * Hides the locate-PTZ pill, clears the title, closes PTZ on the selected window and lets the
     * page check its feature tip.
     */
    fun releaseLiveResources() {
        fragment2.titleViewHolder?.hideLocatePtz()
        clearTitleState()
        resetPtzFeatures()
        fragment2.checkLiveFeatureTip()
    }

    fun onWindowSelected(winID: Int) {
        // Locks the screen orientation for the user first. Casting restarts only when a cast
        // manager exists and reports that it is not playing.
        flipScreenHelper?.setUserLocked(true)
        if (CastManagerHolder.getCastManager()?.isPlaying() == false) {
            startChannelPlayback(channel)
        }
    }

    fun setSirenAndWhiteLight(
        siren: CountdownTimer,
        whiteLight: CountdownTimer
    ) {
        this.sirenPanel = siren
        this.countDownTimer = whiteLight
    }

    /**
     * Clears the tracking flag on the first index from 0 to channelSet.lastIndex that tracks this
     * channel; when none does, the window's own id is used. Example: lastIndex 2 with the channel
     * tracked at 1 clears index 1. Casting then stops, the bar and panel show, and the window
     * plays again by type 259.
     */
    fun resetWindow(winID: Int) {
        deviceManager.getChannelOfWindow(winID)?.let { window ->
            // Use the first index that already tracks this channel, otherwise the window itself
            val lastIndex = window.channelSet.lastIndex
            var adjustedWinID = winID
            if (lastIndex >= 0) {
                for (i in 0..lastIndex) {
                    if (deviceManager.statsTracker.isTracked(i, window.channelUuid)) {
                        adjustedWinID = i
                        break
                    }
                }
            }
            deviceManager.statsTracker.setTracked(
                adjustedWinID,
                window.channelUuid,
                false
            )
        }
        CastManagerHolder.getCastManager()?.stopPlayback()
        CastManagerHolder.getCastManager()?.showLoading()
        controlView?.rootView?.let { ViewUtils.show(it) }
        viewHolder?.rootView?.let { ViewUtils.show(it) }
        deviceManager.playByType(259, winID, false)
    }

    override fun onDisplayOrdersChanged(
        did: String,
        cid: Int,
        pid: String,
        displayOrders: List<HashMap<String, Int>>?
    ) {
    }

    /**
     * isSupportedChannel returns the restriction, so !isSupported means not restricted. The result
     * also needs "PLAYING", monitor support, online, no encryption block, not armed and device
     * status not active.
     */
    fun isPlayingStable(playSuccess: Boolean): Boolean {
        val currentChannel = deviceManager.getChannelOfWindow()
        val isOnline = currentChannel != null && !currentChannel.isChannelOffline
        val isSupported = isSupportedChannel(currentChannel)
        val isMonitorSupported = MediaPlayFuncSupportUtils.isFunctionSupported(
            currentChannel,
            RulesConfig.Function.videoMonitor
        )
        val isBlocked = isEncryptedPlaybackBlocked(false)
        val isArmed = currentChannel?.isArmed ?: false
        val isStatusActive = currentChannel?.isDeviceStatusActive ?: false
        return deviceManager.getPlayState(liveBusPlayer.getWindowManager().getSelectedWinID()) == "PLAYING" && isMonitorSupported
                && isOnline && !isSupported
                && !isBlocked && !isArmed
                && !isStatusActive
    }

    override fun onSirenStatusChanged(
        did: String,
        cid: Int,
        pid: String,
        status: Boolean
    ) {
    }

    /**
     * Builds the landscape panel in a fixed order: the panel, the rudder helper on its container,
     * the helper also as ptzPanelHelper, the play layout and player on the window controller, then
     * the zoom ring. Panel visibility changes are forwarded to the operation bar.
     */
    override fun createLeftView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View? {
        viewHolder = LiveFeatureHolderBase(
            this,
            fragment2,
            null
        )
        liveSettingsPresenter = MbHelper(
            inflater,
            viewHolder?.rudderContainer
        )
        viewHolder!!.setRudder(liveSettingsPresenter)
        ptzPanelHelper = liveSettingsPresenter
        viewHolder?.playLayout?.let {
            windowController.attachLayout(it)
            windowController.bindPlayer(liveBusPlayer)
        }
        viewHolder?.zoomRing?.let { windowController.attachZoomRing(it) }
        viewHolder?.setVisibilityListener(object : LiveFeatureHolderBase.VisibilityListener {
            override fun onVisibilityChanged(isShow: Boolean) {
                getPreviewHolder()?.onFeatureBarVisibilityChanged(isShow)
            }
        })
        return viewHolder?.rootView
    }

    fun resetTitleStateAndPtz() {
        resetPtzFeatures()
        fragment2.titleViewHolder?.hideLocatePtz()
    }

    /**
     * Returns true only when no block applies: device status not active, not restricted, online,
     * no encryption block, not armed, and no stored error 11011, 19005, 3026 or 3028.
     */
    fun isPlaybackBlocked(playSuccess: Boolean): Boolean {
        val isStatusActive = channel?.isDeviceStatusActive ?: false
        val isRestricted = isChannelRestricted()
        val isOffline = channel?.isChannelOffline ?: false
        val isBlocked = isEncryptedPlaybackBlocked(playSuccess)
        val isArmedOrBusy = channel?.isArmed == true || currentIndex == 3026 || currentIndex == 3028
        return !isStatusActive && !isRestricted && !isOffline
                && !isBlocked &&
                currentIndex != 11011 && currentIndex != 19005 && !isArmedOrBusy
    }


    /**
     * Acts only while the player plays and the selected window has a channel. "large" maps to zoom
     * type 1 and every other value to 2; in landscape the rudder helper shows the zoom, in
     * portrait the talk rudder.
     */
    fun applyZoomType(zoomType: String) {
        if (liveBusPlayer.playerInfo.playState == "PLAYING" && deviceManager.getChannelOfWindow(
                liveBusPlayer.getWindowManager().getSelectedWinID()
            ) != null
        ) {
            val zoom = if (zoomType == "large") 1 else 2
            val controller = deviceManager.controlManager.getController(ZoomController::class.java)
            controller?.let { attachToPlayer(it, liveBusPlayer) }?.setZoomType(
                zoom
            )
            if (featureHelper.isLandscape()) {
                liveSettingsPresenter?.setZoomLarge(zoomType == "large")
            } else {
                controlView?.talkRudder?.setZoomLarge(zoomType == "large")
            }
        }
    }

    fun resetFeatureViews(winID: Int) {
        // Storing 3026 makes isDeviceBusy true and keeps the alarm, snapshot, player and playback
        // menus off until a window is focused again.
        currentIndex = 3026
        liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_privacy, true)
        liveFeatureHolder?.setResolutionEnabled(false)
        liveFeatureHolder?.setMuteEnabled(false)
        liveFeatureHolder?.setSirenEnabled(false)
        liveFeatureHolder?.setWhitelightEnabled(false)
        liveFeatureHolder?.setPipEnabled(false)
        liveFeatureHolder?.setCastEnabled(false)
        liveFeatureHolder?.setWholeViewEnabled(false)
        controlView?.setSetPresetEnabled(false)
        controlView?.setPicEnabled(false)
        controlView?.setRecordEnabled(false)
        controlView?.setTalkEnabled(false)
        liveFeatureHolder?.setCallEnabled(false)
        controlView?.setPtzEnabled(false)
        viewHolder?.setPresetEnabled(false)
        viewHolder?.setPicEnabled(false)
        viewHolder?.setRecordEnabled(false)
        viewHolder?.setTalkEnabled(false)
        viewHolder?.setPtzEnabled(false)
        viewHolder?.setSoundEnabled(false)
        viewHolder?.setResolutionEnabled(false)
        viewHolder?.setZoomEnabled(false)
        // The bar leaves any selection mode and quick zoom goes off; only the privacy item stays
        // enabled.
        controlView?.exitSelection()
        setQuickZoomEnabled(false)
    }

    fun dismissAllPopups() {
        // Returns when neither panel is showing and casting is not playing; otherwise both panels
        // close and the cast manager shows loading.
        if (!(optionsPanel != null && optionsPanel!!.isShowing()) && !(controller != null && controller!!.isShowing()) && CastManagerHolder.getCastManager()?.isPlaying() != true) {
            return
        }
        optionsPanel?.dismiss()
        controller?.dismiss()
        CastManagerHolder.getCastManager()?.showLoading()
    }

    /**
     * Without any channel nothing is refreshed.
     */
    fun refreshCurrentChannel() {
        val mediaChannel = channel ?: deviceManager.getChannelOfWindow()
        mediaChannel?.let { refreshChannel(false, it) }
    }

    fun refreshMedia() {
        loadOperaItems()
    }

    override fun onExtraInfoChanged(
        did: String,
        cid: Int,
        pid: String,
        map: HashMap<*, *>?
    ) {
    }

    override fun onPlayStatusChanged(
        did: String,
        cid: Int,
        pid: String,
        status: Boolean
    ) {
        // channel is replaced by the window's channel on every push, before the push is matched
        // against it.
        channel = deviceManager.getChannelOfWindow()
        if (did == channel?.deviceId && channel?.channelId == cid && channel?.productId == pid) {
            if (status) {
                // View mode 2 releases locate PTZ and the title pills once play starts. The siren
                // state is refreshed from the push only while no siren countdown runs (progress at
                // or below 0).
                if (fragment2.viewMode == 2) {
                    releaseLiveResources()
                }
                if (liveFeatureHolder != null && liveFeatureHolder!!.getSirenProgress() <= 0) {
                    updateAlarmSoundUi(true)
                }
            } else {
                // A stopped play resets the white light's countdown and feature views.
                resetFeatureViews2()
            }
        }
    }

    fun setTitleProgress(progress: Int) {
        findTitleViewHolder()?.setSirenDuration(progress)
    }

    override fun createPresenter(): MediaPreviewPresenter {
        return MediaPreviewPresenter(fragment as LCSTDLivePlayFragment)
    }

    
    fun handleStop() {
        resetFeatureViews2()
    }

    // The white light's timer is the one the page hands in first (setSirenAndWhiteLight), which
    // setSirenCountTime (the white light on) starts too.
    private val whiteLightTimer: CountdownTimer? get() = sirenPanel
    /**
     * Shows the white-light duration on the title, if the page has one.
     */
    fun setTitleProgress2(progress: Int) {
        val titleViewHolder: TitleViewHolder? = findTitleViewHolder()
        if (titleViewHolder != null) {
            titleViewHolder.setWhitelightDuration(progress)
        }
    }

    /**
     * The status is stored and drives the grid's close-camera selection.
     */
    override fun setSirenStatus(status: Boolean) {
        this.deviceStatus = status
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.setCloseCameraSelected(status)
        }
    }

    /**
     * The grid's siren progress and the title's siren duration get the same remaining seconds.
     */
    fun updateCountdown(remainingSeconds: Int) {
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.updateSirenProgress(remainingSeconds)
        }
        setTitleProgress(remainingSeconds)
    }

    /**
     * 设置全部按钮显示或者消失
     */
    fun setControlsEnabled(isEnable: Boolean, winID: Int) {
        if (controlView != null) {
            controlView!!.setPicEnabled(isEnable)
        }
        if (viewHolder != null) {
            viewHolder!!.playEnabled = isEnable
        }
        if (controlView != null) {
            controlView!!.setRecordEnabled(isEnable)
        }
        if (viewHolder != null) {
            viewHolder!!.callEnabled = isEnable
        }
        // The window's channel decides sub-features: multi-play needs it online with video
        // monitoring.
        val channel = deviceManager.getChannelOfWindow()
        val hasMonitoringFunction =
            MediaPlayFuncSupportUtils.hasFunction(channel, RulesConfig.Function.videoMonitor)
        val enableSub = MediaPlayFuncSupportUtils.isOnline(channel) && hasMonitoringFunction
        if (viewHolder != null) {
            viewHolder!!.setMultiPlayEnabled(enableSub)
        }
        val isCloudVideoSupportType = MediaPlayFuncSupportUtils.supportsPlayback(channel)
        val isEncodeCapSupported = MediaPlayFuncSupportUtils.supportsCapture(channel)

        // contain is true when the stats tracker holds a valid key for the selected window and
        // channel uuid ("" without a channel); it keeps talk, capture, call and PTZ on even when
        // isEnable is false.
        val statsTracker = deviceManager.statsTracker
        val serverId = liveBusPlayer.playWindow.selectedWindowId
        val deviceId = channel?.channelUuid ?: ""
        val contain = statsTracker.isKeyValid(serverId, deviceId)

        // 对讲
        if (controlView != null) {
            controlView!!.setTalkEnabled((isEnable || contain) && isEncodeCapSupported)
        }
        if (viewHolder != null) {
            viewHolder!!.setCaptureEnabled((isEnable || contain) && isEncodeCapSupported)
        }
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.setCallEnabled((isEnable || contain) && isEncodeCapSupported)
        }
        if (viewHolder != null) {
            viewHolder!!.isDelayEnabled =
                isEnable && !deviceManager.isTalkAvailable() && MediaPlayFuncSupportUtils.supportsQuickZoom(
                    channel
                )
        }
        if (fragment2.controlViewHolder != null) {
            fragment2.controlViewHolder!!.setSoundEnabled(isEnable && !deviceManager.isTalkAvailable() && MediaPlayFuncSupportUtils.supportsQuickZoom(channel))
        }

        if (controlView != null) {
            // PTZ and snapshot need monitoring online or playback support, and either isEnable or
            // a valid key.
            controlView!!.setPtzEnabled((enableSub || isCloudVideoSupportType) && (isEnable || contain))
        }
        if (viewHolder != null) {
            viewHolder!!.setSnapEnabled((enableSub || isCloudVideoSupportType) && (isEnable || contain))
        }
        // Quick zoom follows playback support and isEnable.
        setQuickZoomEnabled(MediaPlayFuncSupportUtils.supportsPlayback(channel) && isEnable)
        val isVlogSupport = MediaPlayFuncSupportUtils.supportsVlog(channel)
        if (viewHolder != null) {
            viewHolder!!.zoomEnabled = isVlogSupport
        }

        // These calls run after the ones above, so the final picture, record, talk, capture and
        // call states follow isEnable alone, and delay drops the quick-zoom condition.
        if (controlView != null) {
            controlView!!.setPicEnabled(isEnable)
        }
        if (viewHolder != null) {
            viewHolder!!.playEnabled = isEnable
        }
        if (controlView != null) {
            controlView!!.setRecordEnabled(isEnable)
        }
        if (viewHolder != null) {
            viewHolder!!.callEnabled = isEnable
        }
        if (controlView != null) {
            controlView!!.setTalkEnabled(isEnable)
        }
        if (viewHolder != null) {
            viewHolder!!.setCaptureEnabled(isEnable)
        }
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.setCallEnabled(isEnable)
        }
        if (viewHolder != null) {
            viewHolder!!.isDelayEnabled = isEnable && !deviceManager.isTalkAvailable()
        }

        if (viewHolder != null) {
            viewHolder!!.setPanelEnabled(isEnable)
        }
        if (viewHolder != null) {
            viewHolder!!.zoomEnabled = isVlogSupport
        }
    }

    /**
     * Registers for pushes under the class's simple name, which onDestroy unregisters; resets the
     * window controller before its radio listener is set, and adds the window-mode callback that
     * onDestroy removes.
     */
    override fun initPlugin(savedInstanceState: Bundle?, arguments: Bundle?) {
        super.initPlugin(savedInstanceState, arguments)
        SubscribeHelper.Companion.getInstance()
            .register(LivePreviewPlugin::class.simpleName ?: "", this)
        windowController.reset()
        windowController.setRadioModeListener { mode, index ->
            applyRadioFullMode(
                mode,
                index
            )
        }
        TrackingHelper.addWindowModeListener(
            windowModeCallback
        )
    }

    /**
     * The siren is selected and its countdown starts on the grid, and the title shows the same
     * seconds.
     */
    fun startCountdown(remainingSeconds: Int) {
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.setSirenSelected(true)
        }
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.startSiren(remainingSeconds)
        }
        setTitleProgress(remainingSeconds)
    }

    override fun reportUserOperate(userOperateType: String, subOperateType: String) {
        // Without a window channel nothing is tracked.
        val channel = deviceManager.getChannelOfWindow() ?: return
        AnalyticsTracker.track(channel, userOperateType, subOperateType)
    }

    override fun onDeviceStateChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    /**
     * 重置窗口
     *
     * @param winID 窗口id
     */
    fun resetWindow2(winID: Int) {
        // Refreshes the open-door panel, panorama and PTZ state, in that order.
        showPopupForSelection()
        updatePanoramaView()
        refreshPtzState()
    }

    override fun onDeviceOnline(did: String, cid: Int, pid: String, state: Boolean) {
    }

    /**
     * Tapping the white light's count text calls closeWhiteLight with the phone's time; without a
     * channel or presenter nothing is sent.
     */
    fun sendSnapshotTime() {
        val currentChannel = channel
        if (currentChannel != null) {
            val mPresenter = presenter
            if (mPresenter != null) {
                val time = DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d")
                mPresenter.closeWhiteLight(time, currentChannel)
            }
        }
    }

    /**
     * The page's and panel's quick-zoom views each get the focus when they exist.
     */
    fun applyZoomFocus(zoomFocus: Double) {
        if (fragment2.controlViewHolder != null && fragment2.controlViewHolder!!.quickZoomView != null) {
            fragment2.controlViewHolder!!.quickZoomView!!.setZoomFocus(zoomFocus)
        }

        if (viewHolder != null && viewHolder!!.quickZoomView != null) {
            viewHolder!!.quickZoomView!!.setZoomFocus(zoomFocus)
        }
    }

    /**
     * The layout id is ignored: the common progress dialog shows on the fragment's activity, if it
     * has one.
     */
    override fun setLayout(layoutId: Int) {
        val activity = fragment?.activity
        if (activity != null) {
            ProgressDialogUtils.showProgressDialog(activity)
        }
    }

    override fun onDeviceEvent(did: String, cid: Int, pid: String, state: Boolean) {
    }

    /**
     * Stops countDownTimer, resets the grid's siren count and the panel's siren UI, and passes -1
     * to the title as its siren duration.
     */
    override fun onSirenStarted() {
        if (countDownTimer != null) {
            countDownTimer!!.stop()
        }
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.resetSirnCountView()
        }
        if (viewHolder != null) {
            viewHolder!!.resetSirenUi()
        }
        setTitleProgress(-1)
    }

    /**
     * Updates the feature buttons from the state of the channel in the selected window.
     */
    fun refreshFeatureButtons() {
        // Everything reads the selected window's channel; without one, delay, sound and quick zoom
        // are turned off.
        val winId = liveBusPlayer.playWindow.selectedWindowId
        val channel = deviceManager.getChannelOfWindow(winId)
        if (channel != null) {
            val isOffline = channel.isChannelOffline
            val isAvailable = !isOffline
            val isRestricted = channel.isLimited()
            val isOnline = MediaPlayFuncSupportUtils.isOnline(channel)
            val hasFeatureSwitch = MediaPlayFuncSupportUtils.supportsFeatureSwitch(channel)
            val isCloudVideoSupportType = MediaPlayFuncSupportUtils.supportsPlayback(channel)
            val isEncodeCapSupported = MediaPlayFuncSupportUtils.supportsCapture(channel)
            val source = liveBusPlayer.livePlayer.getSource()
            // The clarity text follows the live source, with no toast.
            switchClarity(findStreamClarity(source as? LCLiveSource, channel), false)
            val hasMonitoringFunction =
                MediaPlayFuncSupportUtils.hasFunction(channel, RulesConfig.Function.videoMonitor)
            if (controlView != null) {
                // PTZ and snapshot need monitoring online or playback support, no restriction, the
                // video monitor function and the channel online.
                controlView!!.setPtzEnabled((isOnline || isCloudVideoSupportType) && !isRestricted && hasMonitoringFunction && !isOffline)
            }
            if (viewHolder != null) {
                viewHolder!!.setSnapEnabled((isOnline || isCloudVideoSupportType) && !isRestricted && hasMonitoringFunction && !isOffline)
            }
            if (hasFeatureSwitch) {
                val featureSwitch = MediaPlayFuncSupportUtils.supportsFeatureSwitch(channel)
                if (viewHolder != null) {
                    viewHolder!!.setFeatureSwitchEnabled(featureSwitch)
                }
            }
            if (controlView != null) {
                controlView!!.setTalkVisible(isEncodeCapSupported)
            }
            if (viewHolder != null) {
                viewHolder!!.setCaptureVisible(isEncodeCapSupported)
            }
            setQuickZoomEnabled(MediaPlayFuncSupportUtils.supportsPlayback(channel) && !isRestricted && !isOffline)
            if (controlView != null) {
                controlView!!.setPicEnabled(isAvailable)
            }
            if (viewHolder != null) {
                viewHolder!!.playEnabled = isAvailable
            }
            if (controlView != null) {
                controlView!!.setRecordEnabled(isAvailable)
            }
            // Record selection comes from the controller for all holders; talk selection from the
            // selected window.
            val isRecording = deviceManager.isRecording()
            if (controlView != null) {
                controlView!!.setRecordSelected(isRecording)
            }
            if (viewHolder != null) {
                viewHolder!!.callEnabled = isAvailable
            }
            if (viewHolder != null) {
                viewHolder!!.setRecordSelected(isRecording)
            }
            val isTalking = deviceManager.isTalking(winId)
            if (controlView != null) {
                controlView!!.setTalkEnabled(!isOffline && isEncodeCapSupported)
            }
            if (controlView != null) {
                controlView!!.setTalkSelected(isTalking)
            }
            val titleViewHolder: TitleViewHolder? = findTitleViewHolder()
            if (titleViewHolder != null) {
                titleViewHolder.setIntercomSelected(isTalking)
            }
            if (viewHolder != null) {
                viewHolder!!.setCaptureEnabled(!isOffline && isEncodeCapSupported)
            }
            if (viewHolder != null) {
                viewHolder!!.setCaptureSelected(isTalking)
            }
            if (liveFeatureHolder != null) {
                liveFeatureHolder!!.setCallEnabled(!isOffline && isEncodeCapSupported)
            }
            if (viewHolder != null) {
                viewHolder!!.setSoundSelected(deviceManager.isSoundOn(winId))
            }
            // Delay needs the channel online, no available talk and quick-zoom support.
            if (viewHolder != null) {
                viewHolder!!.isDelayEnabled =
                    !isOffline && !deviceManager.isTalkAvailable() && MediaPlayFuncSupportUtils.supportsQuickZoom(channel)
            }
            return
        }
        if (viewHolder != null) {
            viewHolder!!.isDelayEnabled = false
        }
        if (viewHolder != null) {
            viewHolder!!.setSoundSelected(false)
        }
        setQuickZoomEnabled(false)
    }

    fun refreshLiveState() {
        this.resetFeatureViews2()
    }

    /**
     * For countdown channels the elapsed time is halved: remaining = countDownTime - (now -
     * clientLocalTime) / 1000 / 2. Example: countDownTime 60 and 20000 ms elapsed give 60 - 10 =
     * 50, which the panel shows and the white-light timer starts from. A countDownTime of -1
     * deselects a selected white light.
     */
    override fun showCameraStatus(data: SoundCameraStatusInfo) {
        if (data != null) {
            if (MediaPlayFuncSupportUtils.isCountdownSupported(channel)) {
                val diff =
                    ((System.currentTimeMillis() - data.clientLocalTime).toInt()) / 1000 / 2

                val remaining = data.countDownTime - diff
                if (liveFeatureHolder != null && liveFeatureHolder!!.isWhitelightSelected() && data.countDownTime == -1) {
                    if (liveFeatureHolder != null) {
                        liveFeatureHolder!!.setWhitelightSelected(false)
                    }
                    if (viewHolder != null) {
                        viewHolder!!.setSirenEnabled(false)
                    }
                }
                if (remaining > 0) {
                    if (viewHolder != null) {
                        viewHolder!!.setSirenCountText(remaining.toString())
                    }
                    if (viewHolder != null) {
                        viewHolder!!.setSirenProgress(remaining)
                    }
                    if (whiteLightTimer != null) {
                        whiteLightTimer!!.start(remaining)
                    }
                } else {
                    // With no time left the selection follows isEnable, and the method returns
                    // early when the grid already matches.
                    val active = data.isEnable
                    if (liveFeatureHolder != null && liveFeatureHolder!!.isWhitelightSelected() == active) {
                        return
                    }
                    if (liveFeatureHolder != null) {
                        liveFeatureHolder!!.setWhitelightSelected(active)
                    }
                    if (viewHolder != null) {
                        viewHolder!!.setSirenEnabled(active)
                    }
                }
            } else {
                // Channels without a countdown only sync the selection, and the title pill's
                // visibility always follows isEnable.
                val active = data.isEnable
                if (liveFeatureHolder == null || liveFeatureHolder!!.isWhitelightSelected() != active) {
                    if (liveFeatureHolder != null) {
                        liveFeatureHolder!!.setWhitelightSelected(active)
                    }
                    if (viewHolder != null) {
                        viewHolder!!.setSirenEnabled(active)
                    }
                }
                val titleViewHolder: TitleViewHolder? = findTitleViewHolder()
                if (titleViewHolder != null) {
                    titleViewHolder.setWhitelightVisible(active)
                }
            }
        }
    }

    /**
     * Returns "" for non-live sources or a source without a stream name.
     */
    val streamName: String
        get() {
            val source = liveBusPlayer.livePlayer.getSource()
            if (source is LCLiveSource) {
                val name = source.streamName
                if (name != null) {
                    return name
                }
            }
            return ""
        }

    fun updateRemainingSeconds(remainingSeconds: Int) {
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.updateWhitelightProgress(remainingSeconds)
        }
        setTitleProgress2(remainingSeconds)
    }

    /**
     * Ignored unless the live player plays. Playback channels clamp the device's zoom focus to
     * 1..12: zooming in ("large") scales the window at 12 and asks the device to zoom below it.
     * Zooming out first undoes window scale above 1, then device zoom above 1. Other channels
     * always scale the window.
     */
    fun zoomWindow(winID: Int, dScale: Float, zoomType: String) {
        val state = liveBusPlayer.livePlayer.playStatus
        if (state != "PLAYING") return
        val channel = deviceManager.getChannelOfWindow(winID)
        if (channel != null) {
            if (MediaPlayFuncSupportUtils.supportsPlayback(channel)) {
                var zoomFocus = PtzUtils.getZoomFocus(channel.deviceId, channel.channelId)
                zoomFocus = ZoomUtils.clamp(zoomFocus, 1.0, 12.0)
                if (zoomType == "large") {
                    if (zoomFocus >= 12) {
                        (liveBusPlayer.playWindow
                            .setWindowScale(winID, dScale))
                    } else if (MediaPlayFuncSupportUtils.supportsPlayback(channel)) {
                        applyZoomType(zoomType)
                    }
                } else {
                    if (liveBusPlayer.playWindow
                            .getWindowScale(winID) > 1
                    ) {
                        liveBusPlayer.playWindow.setWindowScale(winID, dScale)
                    } else if (zoomFocus > 1 && MediaPlayFuncSupportUtils.supportsPlayback(
                            channel
                        )
                    ) {
                        applyZoomType(zoomType)
                    }
                }
            } else {
                liveBusPlayer.playWindow.setWindowScale(winID, dScale)
            }
        }
    }

    fun updateCountdownMinutes(remainingSeconds: Int) {
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.setSirenCount(remainingSeconds.toString())
        }
        setTitleProgress2(remainingSeconds)
    }

    /**
     * Created on the first read with the page's activity; the getter requires API O (26).
     */
    @get:RequiresApi(Build.VERSION_CODES.O)
    val piPControler: PiPControler?
        get() {
            if (this.pipController == null) {
                this.pipController = PiPControler(fragment2.requireActivity())
            }
            return this.pipController
        }

    /**
     * Online playback channels log the operation and point both rudders at the channel. Their
     * enabled state needs the selected window playing or a valid tracker key, and the channel
     * online.
     */
    fun updateRecordingState() {
        val channel = channel
        if (channel != null) {
            val active = MediaPlayFuncSupportUtils.isOnline(channel)
            if (MediaPlayFuncSupportUtils.supportsPlayback(this.channel)) {
                if (!channel.isChannelOffline) {
                    OperateLogger.log(
                        channel.deviceId,
                        channel.productId,
                        channel.channelId.toString()
                    )
                    if (liveSettingsPresenter != null) {
                        liveSettingsPresenter!!.updateDeviceInfo(
                            channel.deviceId,
                            channel.channelId
                        )
                    }
                    if (controlView != null && controlView!!.talkRudder != null) {
                        controlView!!.talkRudder!!.updateDeviceInfo(
                            channel.deviceId,
                            channel.channelId
                        )
                    }
                }
            }
            if (liveSettingsPresenter != null) {
                liveSettingsPresenter!!.setEnabledState((deviceManager.getPlayState(
                    liveBusPlayer.playWindow
                        .selectedWindowId
                ) == "PLAYING" || deviceManager.statsTracker.isKeyValid(
                    liveBusPlayer.playWindow.selectedWindowId, channel.channelUuid
                )) && active)
            }
            if (controlView != null && controlView!!.talkRudder != null) {
                controlView!!.talkRudder!!.setEnabledState((deviceManager.getPlayState(
                    liveBusPlayer.playWindow
                        .selectedWindowId
                ) == "PLAYING" || deviceManager.statsTracker.isKeyValid(
                    liveBusPlayer.playWindow.selectedWindowId, channel.channelUuid
                )) && active)
            }
        }
    }

    /**
     * Stops whiteLightTimer (the timer handed in as siren), resets the white-light count views and
     * passes -1 to the title's white-light duration.
     */
    override fun onSirenStopped() {
        if (whiteLightTimer != null) {
            whiteLightTimer!!.stop()
        }
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.resetWhitelightCountView()
        }
        if (viewHolder != null) {
            viewHolder!!.resetWhitelightUi()
        }
        setTitleProgress2(-1)
    }

    /**
     * Always false below API O.
     */
    fun isPiPActive(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val controler = this.piPControler
            return controler?.isActive()!!
        }
        return false
    }

    /**
     * The remaining seconds use the same halved elapsed time as showCameraStatus; when time is
     * left, the panel's definition text and record count show it and countDownTimer starts from
     * it.
     */
    override fun updateCameraStatus(data: SoundCameraStatusInfo) {
        if (data != null) {
            val diff = (System.currentTimeMillis() - data.clientLocalTime).toInt()
            val remaining = data.countDownTime - (diff / 1000 / 2)
            if (liveFeatureHolder != null && liveFeatureHolder!!.isSirenSelected() && data.countDownTime == -1) {
                if (liveFeatureHolder != null) {
                    liveFeatureHolder!!.setSirenSelected(false)
                }
            }
            if (remaining > 0) {
                if (viewHolder != null) {
                    viewHolder!!.setDefinitionText(remaining.toString())
                }
                if (viewHolder != null) {
                    viewHolder!!.setRecordCount(remaining)
                }
                if (countDownTimer != null) {
                    countDownTimer!!.start(remaining)
                }
            }
        }
    }

    @get:JvmName("windowControllerValue")
    val windowController: LiveWindowController
        get() = helperLazy.value

    fun isPlaybackAllowed(playSuccess: Boolean): Boolean {
        val notOffline = channel != null && !channel!!.isChannelOffline
        // isMediaSupported returns the restriction, so true needs the channel online, not
        // restricted, no encryption block, not armed, and device status not active.
        val hasMedia = isMediaSupported()
        val encryptedChecked = isEncryptedPlaybackBlocked(playSuccess)
        val isInDefenseArea = if (channel != null) channel!!.isArmed else false
        val isDeviceDisabled = if (channel != null) channel!!.isDeviceStatusActive else false
        return notOffline && !hasMedia && !encryptedChecked && !isInDefenseArea && !isDeviceDisabled
    }

    fun onRecordResult(isSucceed: Boolean, time: Long, result: String) {
        deviceManager.getChannelOfWindow(liveBusPlayer.playWindow.selectedWindowId)
    }

    // Routes a tap on a toolbar or feature view to the matching presenter, dialog or navigation action.
    override fun onClick(view: View?) {
            // The base handler runs first for every view, then one branch at most acts on the id.
            super.onClick(view)
            if (R.id.biz_media_preview_element_id_video_costumize == view?.id) {
                val context = view?.context
                if (context is Activity) {
                    ActionHelper.doAction(
                        context,
                        "media/openCustomLiveStyleSetting",
                        MainActivityCallback()
                    )
                }
            } else if (R.id.biz_media_preview_element_id_privacy == view?.id) {
                //打开隐私按钮
                val channel = channel ?: deviceManager.getChannelOfWindow()
                // A closed camera calls closeCamera with false. Otherwise a running recording
                // stops first, then closeCamera is called with true; the channel can be null here.
                if (channel != null && channel.isCloseCamera) {
                        presenter?.closeCamera(channel, deviceManager, false)
                } else {
                    if (controlView?.isRecordSelected == true) {
                        //视频录制中，点击隐私按钮之后隐私关闭，视频录制停止
                        deviceManager.onRecordStopped(liveBusPlayer.getRecorder().stopRecord())
                    }
                    // 为打开隐私处理
                        presenter?.closeCamera(channel, deviceManager, true)
                }
            } else if (R.id.iv_whitelight == view?.id || R.id.iv_light_white == view?.id || R.id.biz_media_preview_element_id_whitelight == view?.id) {
                //白光灯开关
                val channel = channel ?: deviceManager.getChannelOfWindow()
                if (channel != null) {
                    // The current state from isWhitelightAvailable picks close or open, each with
                    // the phone's time.
                    if(isWhitelightAvailable){
                        //白光灯开着，点击关闭
                            presenter?.closeWhiteLight(DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"), channel)
                    }else{
                            presenter?.openWhiteLight(DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"), channel)
                    }
                }
            } else if (R.id.iv_whitelight_count_text == view?.id || R.id.iv_light_white_count_text == view?.id) {
                sendSnapshotTime()
            } else if (R.id.iv_sirn == view?.id || R.id.iv_sound_alarm == view?.id || R.id.biz_media_preview_element_id_siren == view?.id) {
                //声光报警开关
                val channel = channel ?: deviceManager.getChannelOfWindow()
                // isSirenActive picks stop or start, and starting asks for confirmation in
                // handleSirenToggle.
                if (channel != null) {
                    if(isSirenActive()){
                        //声光报警开着，点击关闭
                        switchSiren(false, channel)
                    }else{
                        switchSiren(true, channel)
                    }
                }
            } else if (R.id.iv_sirn_count_text == view?.id || R.id.iv_sound_alarm_count_text == view?.id) {
                // Tapping the siren's count text reloads the channel's features.
                refreshCurrentChannel()
            } else if (R.id.biz_media_preview_element_id_mute == view?.id) {
                val channel = channel
                if (channel != null) {
                    presenter?.muteDevice(channel)
                }
            } else if (R.id.biz_media_preview_element_id_light == view?.id || R.id.bulb_switch_item == view?.id) {
                // 灯开着时传0关闭，否则传1打开
                setSpotlightMode(if (liveFeatureHolder?.isLightSelected() == true || getLandscapeViewHolder()?.isLightSelected() == true) 0 else 1)
            } else if (R.id.definition_view == view?.id || R.id.iv_definition == view?.id) {
                fragment2.onClick(view)
            } else if (R.id.biz_media_preview_element_id_resolution == view?.id) {
                // The resolution cell hands on its inner definition_view, or itself when that view
                // is missing.
                fragment2.onClick((view as? ViewGroup)?.findViewById<View>(R.id.definition_view) ?: view)
            } else if (R.id.biz_media_preview_element_id_pip == view?.id) {
                clearTitleState()
                fragment2.onClick(view)
                // After the page handles PiP, a picInPic event is reported for the window's
                // channel with its device model.
                val channel = deviceManager.getChannelOfWindow()
                if (channel != null) {
                    val data = AndroidReportBaseData()
                        .setEvId("a_media_picInPic")
                        .setDid(channel.deviceId)
                        .setCid(channel.channelId.toString())
                        .setPid(channel.productId)
                    val deviceLiteById: DeviceLite? = DeviceLitesMemoryCache.getDeviceLiteById(
                        -1L,
                        channel.productId,
                        channel.deviceId
                    )
                    data.setDeviceModel(deviceLiteById?.deviceModel).report()
                }
            } else if (view?.id == R.id.iv_vc_talk_land) {
                //语音通话
                fragment2.onClick(view)
            } else if (R.id.biz_media_preview_element_id_cast == view?.id) {
                showChannelSelectDialog()
            } else if (R.id.biz_media_preview_element_id_wholeview == view?.id) {
                // The whole view cell shows the panorama plugin; it is null when initPlugin found
                // no activity.
                optionsPanel?.show()
            } else if (R.id.biz_media_preview_element_id_auto_cruise == view?.id) {
                // Fast repeated taps are ignored.
                if (ClickUtils.isFastClick()) {
                    return
                }
                val channel = channel
                if (channel != null) {
                    ServiceManager.getDeviceService()
                        .openAutoCruise(channel.deviceId, channel.channelId.toString(), channel.productId)
                }
            } else if (R.id.biz_media_preview_element_id_delay == view?.id) {
                // "shoot_delayed_item" is true until showDelayedPhotographyDialog first shows, so
                // the first tap queues the explanation dialog and later taps open the page
                // directly.
                if (PreferenceStore.getInstance(fragment.requireActivity())
                        .getBoolean("shoot_delayed_item", true)
                ) {
                    helper?.addGuide(
                        { showDelayedPhotographyDialog() },
                        LCGuideManagerLevel.LCGuideManagerLevelHigh
                    )
                } else {
                    // 打开延时摄影详情RN页面
                    val channel = channel
                    if (channel != null) {
                        val module = StartRNHomeNewModule<Any?>()
                        module.productId = channel.productId
                        module.moduleKey = module.productId
                        module.extendParam = mapOf(
                            "pageTag" to "TimeLapsephotoGraphyDetail",
                            "pid" to module.productId,
                            "did" to channel.deviceId
                        )
                        ActionHelper.doAction(fragment.requireActivity(), module.url)
                    }
                }
            } else if (R.id.biz_media_preview_element_id_replay == view?.id) {
                // A channel with a product id opens the "CommonVoiceList" setting page; without
                // one, the device service's quick reply opens.
                if (!channel?.productId.isNullOrEmpty()) {
                    openSettingPage("CommonVoiceList")
                } else {
                    ServiceManager.getDeviceService().openQuickReply(
                        channel?.deviceId.safeString(),
                        channel?.channelId.safeInt().toString(),
                        channel?.productId
                    )
                }
            } else if (R.id.biz_media_preview_element_id_workmode == view?.id) {
                ServiceManager.getDeviceService().openWorkMode(
                    channel?.deviceId ?: "",
                    channel?.channelId.toString(),
                    channel?.productId ?: ""
                )
            } else if (R.id.biz_media_preview_element_id_temp_password == view?.id) {
                ServiceManager.getDeviceService().openTempPassword(
                    channel?.deviceId.safeString(),
                    channel?.channelId.safeInt().toString(),
                    channel?.productId
                )
            } else if (R.id.biz_media_preview_element_id_password_manager == view?.id) {
                ServiceManager.getDeviceService().openPasswordManager(
                    channel?.deviceId.safeString(),
                    channel?.channelId.safeInt().toString(),
                    channel?.productId
                )
            } else if (R.id.biz_media_preview_element_id_elec_lock == view?.id) {
                val channel = channel
                if (channel != null) {
                    ServiceManager.getDeviceService()
                        .openElecLock(channel.deviceId, channel.channelId.toString(), channel.productId)
                }
            } else if (R.id.biz_media_preview_element_id_w_forecast == view?.id) {
                openSettingPage("WeatherForcast")
            } else if (R.id.biz_media_preview_element_id_dooropeningmemo == view?.id) {
                openSettingPage("Memorandum")
            } else if (R.id.biz_media_preview_element_id_vlog == view?.id) {
                // An active vlog is only deselected here (the device switch is not sent); an
                // inactive one goes through the open tip.
                if (liveFeatureHolder?.isVlogActive() == true) {
                    closeVlog()
                } else {
                    showVlogOpenTip()
                }
            } else if (R.id.biz_media_preview_element_id_vlog_list == view?.id) {
                //vlog列表
                openDeviceDetail()
            } else if (view?.id == R.id.tv_guide_vlog_known) {
                //点击vlog了解
                dismissVlogGuide()
            } else if (view?.id == R.id.tv_guide_album_known) {
                //点击云相册了解
                dismissVlogPlugin()
            } else if (R.id.iv_sound == view?.id || R.id.iv_live_land_sound == view?.id || R.id.iv_four_split == view?.id || R.id.iv_live_land_multi_play == view?.id) {
                fragment2.onClick(view)
            } else if (R.id.iv_ptz == view?.id || R.id.iv_ptz_land == view?.id ||
                R.id.biz_media_preview_element_id_toolbar_sort_ptz == view?.id
            ) {
                updateFeatureVisibility2()
            } else if (R.id.iv_talk_land == view?.id || R.id.iv_talking_land == view?.id ||
                R.id.iv_talk_root_plain == view?.id || R.id.iv_talk_land_plain == view?.id ||
                R.id.iv_feature_call == view?.id || R.id.iv_feature_call_label == view?.id ||
                R.id.biz_media_preview_element_id_call == view?.id
            ) {
                fragment2.onClick(view)
            } else if (R.id.biz_media_preview_element_id_toolbar_sort_intercom == view?.id) {
                // The intercom, capture and record toolbar cells hand on the operation bar's
                // matching views, or do nothing when the bar lacks them.
                controlView?.getVideo_voice_view()?.let { fragment2.onClick(it) }
            } else if (R.id.iv_record_land == view?.id || R.id.iv_record == view?.id ||
                R.id.iv_pic == view?.id || R.id.iv_pic_land == view?.id
            ) {
                fragment2.onClick(view)
            } else if (R.id.biz_media_preview_element_id_toolbar_sort_capture == view?.id) {
                controlView?.getCaptureView()?.let { fragment2.onClick(it) }
            } else if (R.id.biz_media_preview_element_id_toolbar_sort_record == view?.id) {
                controlView?.getRecordView()?.let { fragment2.onClick(it) }
            } else if (R.id.iv_live_land_back == view?.id) {
                // 横屏关闭预览
                val fragment = fragment.activity
                // Landscape back sends a back press to the activity.
                fragment?.onBackPressed()
            } else if (view?.id == R.id.biz_media_preview_element_id_farlockopen) {
                refreshPlayer()
            } else if (R.id.iv_landscape_window_radio == view?.id) {
                fragment2.onClick(view)
            } else if (view?.id == R.id.biz_media_preview_element_id_locate_ptz) {
                // The cell flips the grid's vlog state, then the read-back state drives the
                // title's vlog and locate pills and the page's tip. With two views, opening it
                // collapses the bar's panel.
                clearTitleState()
                liveFeatureHolder?.apply {
                    val isOpen = !isVlogActive()
                    setVlogOpen(isOpen)
                }
                val isOpen = liveFeatureHolder?.isVlogActive() == true
                setVlogOpen(isOpen)
                fragment2.titleViewHolder?.setLocatePtzVisible(isOpen)
                fragment2.checkLiveFeatureTip()
                if (isOpen) {
                    //如果是两个画面，当vlog打开时，缩回去vog列表
                    deviceManager.getChannelOfWindow().takeIf {
                        (it != null) && (it.channelSet?.multiViewCount == 2)
                    }?.let {
                        controlView?.collapsePanel()
                    }
                }
            } else if (view?.id == R.id.biz_media_preview_element_id_album) {
                openAlbumPage()
            } else if (view?.id == R.id.biz_media_preview_element_id_vdp_unlock) {
                fragment2.onClick(view)
            } else if (view?.id == R.id.biz_media_preview_element_id_unlock_history) {
                sendMessageRecord("accessAlarm")
            } else if (view?.id == R.id.biz_media_preview_element_id_call_history) {
                sendMessageRecord("callAlarm")
            }
        }

    /**
     * Read-only from outside; this class never writes it.
     */
    var operaItem: FreatureDragHelper.OperaItem? = null
        private set
    /**
     * Dialogs and guide dialogs close and the title clears before the layout switches.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        channelDialog?.dismiss()
        channelDialog = null
        controlView?.getPresetGuideDialog()?.dismiss()
        controlView?.getConfirmDialog()?.dismiss()
        controlView?.getCollectGuideDialog()?.dismiss()
        clearTitleState()

        try {
            // Reading deviceManager creates the controller on first use, here inside the try, so a
            // failure there is logged like the orientation handlers' failures.
            deviceManager
            onOrientationChanged(newConfig)
            adjustForOrientation(newConfig)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
            Log.e("con_ForPtz", "onConfigurationChanged Exception")
        }

        // Landscape refreshes the panorama state; portrait sets track support from the media setup
        // and the real source's image size, false without a setup.
        if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateFunctionState()
        } else {
            val mediaSetup = channel?.mediaSetup
            val supported = mediaSetup?.let {
                val source = liveBusPlayer.getSourceProvider().getRealSource() as? LCLiveSource
                it.isTrackSupported(source?.getImageSize())
            } ?: false
            liveBusPlayer.getMenuPlayer().setTrackSupported(supported)
        }
    }

    /**
     * Undoes initPlugin's registrations: both timers stop, the subscriber and window-mode callback
     * are removed, and the window controller is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        sirenPanel?.stop()
        countDownTimer?.stop()
        liveFeatureHolder?.onRelease()
        SubscribeManager.getInstance().unregister(LivePreviewPlugin::class.simpleName ?: "")
        CastManagerHolder.getCastManager()?.hideControls()
        TrackingHelper.removeWindowModeListener(windowModeCallback)
        getWindowController().release()
    }


    /**
     * The panel's controls hide while picture-in-picture is active.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        viewHolder?.setControlsVisible(!isInPictureInPictureMode)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun showProgressDialog() {
        fragment.activity?.let {
            ProgressDialogUtils.showProgressDialog(it)
        }
    }

    override fun getObserver(): EventObserver {
        return lifecycleHelper
    }

    /**
     * Both the panel and grid show the clarity name; isTips adds a toast.
     */
    fun switchClarity(streamClarity: StreamClarity, isTips: Boolean) {
        viewHolder?.setClarityText(streamClarity.name)
        liveFeatureHolder?.setDefinitionText(streamClarity.name)
        if (isTips){
            //清晰度切换成功提示toast
            fragment.activity?.let { it.showToast("Switched to resolution " + streamClarity.name) }
        }
    }



    fun getPreviewHolder(): PreviewOperViewHolder? {
        return controlView
    }

    /**
     * Grid, panel and title pill all follow the white light's open state.
     */
    override fun setOpen(isOpen: Boolean) {
        liveFeatureHolder?.setWhitelightSelected(isOpen)
        viewHolder?.setWhitelightOpen(isOpen)
        findTitleViewHolder()?.setWhitelightVisible(isOpen)
    }

    fun setFeatureEnabled3(isEnbale: Boolean){
        liveFeatureHolder?.setFeatureEnabled(isEnbale)
    }

    fun setPreviewHolder(holder: PreviewOperViewHolder?) {
        controlView = holder
    }

    fun getDeviceId(): String? {
        return deviceId
    }

    fun setLcGuideManager(lcGuideManager: GuideManager) {
        helper = lcGuideManager
    }

    /**
     * The panel's siren count shows the seconds, and countDownTimer starts from them.
     */
    override fun showSirenCountTime(sirenCountTime: Int) {
        viewHolder?.setSirenCountText(sirenCountTime.toString())
        viewHolder?.setSirenCountTime(sirenCountTime)
        countDownTimer?.start(sirenCountTime)
    }

    /**
     * The zoom views first show preset values (max 12, key 4, a coerced 4.0 focus), then
     * GetZoomFocus is sent for the window's channel; ZoomFocusCallback receives the answer.
     */
    fun requestZoomFocus() {
        val channel = deviceManager.getChannelOfWindow() ?: return
        var maxZoom = ActivityHelper.coerceZoom(4.0,1.0,12.0)
        updateZoomViews(zoomFocus = maxZoom, 12.0,4.0,channel.hasZoomAccessory())
        val serviceParam = IOTServiceParam.Builder(channel.getDeviceId(), channel.getProductId())
            .channelId(channel.getChannelId().toString())
            .service("GetZoomFocus").builder()
        getIotManager().doService(
            serviceParam,
            ZoomFocusCallback(channel,this)
        )
    }

    override fun onRemoteEventOne(
        did: String,
        cid: Int,
        pid: String,
        state: Boolean
    ) {
    }

    override fun onRemoteEventTwo(
        did: String,
        cid: Int,
        pid: String,
        state: Boolean
    ) {
    }

    override fun onRemoteEventThree(
        did: String,
        cid: Int,
        pid: String,
        state: Boolean
    ) {
    }

    override fun onDeviceStateChanged2(did: String, cid: Int, pid: String, status: Boolean) {

        // channel is replaced by the window's channel, as in onPlayStatusChanged.
        this.channel = deviceManager.getChannelOfWindow()
        if (channel?.getDeviceId() == did && channel?.getChannelId() == cid && channel?.getProductId() == pid) {
            if (status) {
                if (fragment2.getViewMode() == 2)
                    releaseLiveResources()
                // The white light is refreshed from the push only while no white-light countdown
                // runs (progress at or below 0).
                if (liveFeatureHolder?.let { it.getWhitelightProgress() <= 0 } == true) {
                    updateWhiteLightUi(true)
                }
            } else {
                resetFeatureViews2()
            }
        }
    }

    /**
     * Only the device id is matched, against the window's channel.
     */
    override fun onOnlineStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
        val channel = deviceManager.getChannelOfWindow()
        if (did == channel?.getDeviceId()) {
            deviceStatus = status
            liveFeatureHolder?.setOnlineStatus(status)
            // When status is true the listed items, monitor, alarm, feature bars, panorama
            // selection, PTZ and extras are all turned off and the title cleared; when false each
            // item is derived again from its check.
            if (status) {
                listOf(
                    R.id.biz_media_preview_element_id_wholeview,
                    R.id.biz_media_preview_element_id_auto_cruise,
                    R.id.biz_media_preview_element_id_cast,
                    R.id.biz_media_preview_element_id_pip,
                    R.id.biz_media_preview_element_id_dooropeningmemo,
                ).forEach { id ->
                    liveFeatureHolder?.setItemEnabled(id, false)
                }
                liveFeatureHolder?.setMonitorEnabled(false)
                liveFeatureHolder?.setAlarmMenuEnabled(false)
                liveFeatureHolder?.setFeatureEnabled(false)
                viewHolder?.setFeatureEnabled(false)
                optionsPanel?.setSelection(0)
                controlView?.setPanelEnabled(false)
                controlView?.setPresetEnabled(false)
                controlView?.setCollectEnabled(false)
                liveFeatureHolder?.setToolbarEnabled(false)
                controlView?.setZoomEnabled(false)
                updatePtzSelection(false)
                liveFeatureHolder?.setExtraFeatureEnabled(false)
                clearTitleState()
            } else {
                liveFeatureHolder?.setMonitorEnabled(canMonitor())
                liveFeatureHolder?.setAlarmMenuEnabled(canShowAlarmMenu())
                liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_privacy, canShowPrivacy())
                liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_wholeview, canShowWholeView())
                liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_auto_cruise, isConfigureSupported())
                liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_cast, canShowRecordPlayback())
                liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_pip, canShowPip())
                liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_dooropeningmemo, canShowDoorOpeningMemo())
                liveFeatureHolder?.setItemEnabled(R.id.biz_media_preview_element_id_delay, isChannelReady())
                liveFeatureHolder?.setFeatureEnabled(isPlaySuccessDefault())
                viewHolder?.setFeatureEnabled(isPlaySuccessDefault())
                liveFeatureHolder?.setExtraFeatureEnabled(canEnableExtraFeature())
            }
        }
    }

    // live preview plugin: the checks and resets the plugin makes of itself
    private fun selectedWinId(): Int = liveBusPlayer.getWindowManager().getSelectedWinID()

    /**
     * Reads the selected window's play state from the controller.
     */
    private fun isLivePlaying(): Boolean = deviceManager.getPlayState(selectedWinId()) == "PLAYING"

    /** The last play attempt ended in an error code (kept until a window is focused again), unless the caller reports success. */
    private fun isPlayError(playSuccess: Boolean = false): Boolean = !playSuccess && currentIndex > 0

    /**
     * True only for "PLAYING" with no stored error code.
     */
    private fun isPlaySuccessDefault(): Boolean = isLivePlaying() && !isPlayError()

    /** Codes 3026 and 3028: the device is busy serving others. */
    private fun isDeviceBusy(): Boolean = currentIndex == 3026 || currentIndex == 3028

    /**
     * A live feature can be used while this channel plays (or the caller reports success) and no
     * rule, privacy mode or sleep blocks it.
     */
    private fun isFeatureUsable(playSuccess: Boolean): Boolean {
        // Without a window channel it returns false. A caller's playSuccess replaces the "PLAYING"
        // check and also masks the stored error.
        val ch: DeviceChannel = deviceManager.getChannelOfWindow() ?: return false
        return (playSuccess || isLivePlaying()) && !isPlayError(playSuccess) && !ch.isUnavailable() &&
            !isRestricted(ch) && !ch.isPrivacyMode() && !ch.isDormant()
    }

    /**
     * All allow checks below combine isFeatureUsable with the window channel's own support check.
     */
    private fun isSirenAllowed(playSuccess: Boolean = false): Boolean =
        isFeatureUsable(playSuccess) && MediaPlayFuncSupportUtils.supportAlarmSound(deviceManager.getChannelOfWindow())

    private fun isWhitelightAllowed(playSuccess: Boolean = false): Boolean =
        isFeatureUsable(playSuccess) && MediaPlayFuncSupportUtils.supportWhiteLight(deviceManager.getChannelOfWindow())

    private fun isMuteItemAllowed(): Boolean = isFeatureUsable(false)

    private fun isCastAllowed(playSuccess: Boolean = false): Boolean =
        isFeatureUsable(playSuccess) && MediaPlayFuncSupportUtils.supportCast(deviceManager.getChannelOfWindow())

    private fun isPipAllowed(playSuccess: Boolean = false): Boolean =
        isFeatureUsable(playSuccess) && MediaPlayFuncSupportUtils.hasAbility(deviceManager.getChannelOfWindow(), "PIP")

    /** The camera switch stays usable while the camera is closed, so that it can be opened again. */
    private fun isPrivacyAllowed(playSuccess: Boolean = false): Boolean {
        // Only availability, restriction and camera-switch support are checked, not play state, so
        // the switch stays usable.
        val ch = deviceManager.getChannelOfWindow() ?: return false
        return !ch.isUnavailable() && !isRestricted(ch) && MediaPlayFuncSupportUtils.supportCameraSwitch(ch)
    }

    private fun isWholeViewAllowed(playSuccess: Boolean = false): Boolean =
        isFeatureUsable(playSuccess) && MediaPlayFuncSupportUtils.supportWholeView(deviceManager.getChannelOfWindow())

    private fun isFarLockAllowed(playSuccess: Boolean = false): Boolean =
        isFeatureUsable(playSuccess) && MediaPlayFuncSupportUtils.supportFarLock(deviceManager.getChannelOfWindow())

    private fun isLocatePtzAllowed(playSuccess: Boolean = false): Boolean =
        isFeatureUsable(playSuccess) && MediaPlayFuncSupportUtils.hasAbility(deviceManager.getChannelOfWindow(), "LocatePTZ")

    private fun isPtzAllowed(playSuccess: Boolean = false): Boolean =
        isFeatureUsable(playSuccess) && MediaPlayFuncSupportUtils.isPtzSupported(deviceManager.getChannelOfWindow())

    private fun isConfigureSupported(): Boolean =
        MediaPlayFuncSupportUtils.isSupported(deviceManager.getChannelOfWindow(), RulesConfig.Function.configure)

    private fun isChannelReady(): Boolean = MediaPlayFuncSupportUtils.supportChannelReady(deviceManager.getChannelOfWindow())

    private fun canMonitor(playSuccess: Boolean = false): Boolean = isMonitorEnabled(playSuccess)

    private fun canShowPrivacy(): Boolean = isPrivacyAllowed()

    private fun canShowWholeView(): Boolean = isWholeViewAllowed()

    private fun canShowPip(): Boolean = isPipAllowed()

    private fun canShowDoorOpeningMemo(): Boolean = isFeatureUsable(false)

    /**
     * Needs play success and no restriction.
     */
    private fun canEnableExtraFeature(): Boolean = isPlaySuccessDefault() && !isRestricted()

    private fun isCastEnabled(): Boolean = isCastAllowed()

    private fun isPipEnabled(): Boolean = isPipAllowed()

    private fun isWholeViewEnabled(): Boolean = isWholeViewAllowed()

    private fun isFarLockEnabled(): Boolean = isFarLockAllowed()

    private fun isChannelRestricted(): Boolean = isRestricted()

    /** Playback is blocked by the stream's encryption or a key error. */
    private fun isEncryptedPlaybackBlocked(playSuccess: Boolean): Boolean = isPlayingAndConfigurable(playSuccess)

    /** The title bar's status pills (talk, record, siren, white light, vlog, locate PTZ) are cleared. */
    private fun clearTitleState() {
        findTitleViewHolder()?.reset()
    }

    /** After the feature items were enabled or disabled, the overlay copies and the landscape panel follow. */
    private fun refreshFeatureState() {
        getPreviewHolder()?.refreshEditState()
        getLandscapeViewHolder()?.refreshPanel()
    }

    /** The page this plugin sits on. */
    private fun host(): LCSTDLivePlayFragment = fragment as LCSTDLivePlayFragment

    private fun createBusPlayer(): LCLiveBusPlayer = livePlayFragment.getLiveBusPlayer()

    private fun createDeviceCache(): IotManager = IotManager("LivePreviewPlugin2")

    private fun showLoading() = showProgressDialog()

    private fun hideLoading() = dismissProgressDialog()

    /** The vlog item and the title's vlog pill follow the vlog switch. */
    private fun setVlogOpen(isOpen: Boolean) {
        liveFeatureHolder?.setVlogSelected(isOpen)
        findTitleViewHolder()?.setVlogVisible(isOpen)
    }

    /** PTZ closes on the selected window and its selection is cleared. */
    private fun resetPtzFeatures() {
        // Closes PTZ on the selected window, then hides the rudder and clears the stored
        // selection.
        setWindowPtz(selectedWinId(), false)
        updatePtzSelection(false)
    }

    /** The locate-PTZ item and the title's locate pill follow the window's locate mode. */
    private fun updateLocatePtzState(winId: Int, isOpen: Boolean) {
        liveFeatureHolder?.setLocatePtzSelected(isOpen)
        findTitleViewHolder()?.setLocatePtzVisible(isOpen)
    }

    /** The siren switch; stopping tells the presenter whether talk is on in the selected window. */
    private fun switchSiren(isStart: Boolean, mediaChannel: MediaChannel) {
        // Stopping passes whether the selected window is talking.
        handleSirenToggle(isStart, mediaChannel, deviceManager.isTalking(selectedWinId()))
    }

    /** The page lays its player out again: the feature grid above it may have changed its height. */
    fun refreshPlayView() {
        fragment.view?.requestLayout()
    }

    /** The siren's start confirmed: the device starts it, told the phone's time. */
    private fun syncTimeFormat(plugin: LivePreviewPlugin, mediaChannel: MediaChannel, result: uicontract.DialogResult) {
        // Opens the siren on the device, passing the phone's time.
        plugin.presenter?.openSiren(DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"), mediaChannel)
    }

    /** The vlog's end confirmed: the device's vlog switch goes off. */
    private fun resetWindowState(plugin: LivePreviewPlugin, result: uicontract.DialogResult) {
        plugin.applyDeviceOptionInternal(0)
    }

    /** A play error that stops the window: siren, white light, resolution and PTZ go off. */
    private fun handlePlayErrorState() {
        // Used for fatal or recoverable error codes in onWindowResized.
        liveFeatureHolder?.setSirenEnabled(false)
        liveFeatureHolder?.setWhitelightEnabled(false)
        liveFeatureHolder?.setResolutionEnabled(false)
        getPreviewHolder()?.setPtzEnabled(false)
    }

    /** In landscape the full-screen panel shows and its functions follow the play state. */
    private fun updateLandscapeUi() {
        getLandscapeViewHolder()?.showLandscape()
        updateFunctionState()
    }

    /** The window's ratio changed: the full-screen panel tells whether it fills the screen. */
    private fun onRadioFullModeChanged(mode: OnWindowRadioItemListener.WindowRadioTMode) {
        // Full-screen mode holds only for RADIO_FULL, then the panel redraws.
        mediaControlHolder?.isFullScreenMode = mode == OnWindowRadioItemListener.WindowRadioTMode.RADIO_FULL
        mediaControlHolder?.refreshPanel()
    }

    /** The far-lock entry's tap plays the selected channel again. */
    private fun refreshPlayer() = liveBusPlayer.restart()

    /** The plugin takes [mediaChannel] as its channel and its feature items follow it; [softRefreshSirenWhiteLight] as in refreshFeatureUi. */
    private fun refreshChannel(softRefreshSirenWhiteLight: Boolean, mediaChannel: MediaChannel) {
        // Stores the channel before refreshing, so refreshFeatureUi reads the new one.
        channel = mediaChannel
        refreshFeatureUi(softRefreshSirenWhiteLight)
    }

    // live preview fragment
    /** The page's operation bar, as the page reads it. */
    @get:JvmName("previewHolderValue")
    val previewHolder: PreviewOperViewHolder?
        get() = getPreviewHolder()

    fun setFeatureEnabled(isEnbale: Boolean) = setFeatureEnabled3(isEnbale)

    /** Quick zoom is usable while the selected window plays a channel that zooms. */
    fun setPlayingState(isPlaying: Boolean) = setQuickZoomEnabled(isPlaying)

    fun isPlaying(): Boolean = deviceManager.isPlaying()

    fun isPlayingFromDefault(): Boolean = isPlaySuccessDefault()

    /** A preset is set through the PTZ, so it needs what the PTZ needs. */
    fun canSetPreset(): Boolean = isPtzAllowed()

    /** A window that starts or stops playing enables or disables the features as the play events do. */
    fun onWindowStarted(winID: Int) = lifecycleHelper.onWindowFocused(winID)

    fun onWindowStart(winID: Int) = onWindowStarted(winID)

    fun onWindowStopped(winID: Int) = lifecycleHelper.onWindowStopped(winID)

    fun onWindowStop(winID: Int) = onWindowStopped(winID)

    /** The features follow the channel of the window switched to. */
    fun onWindowSwitched(winID: Int) {
        isWindowSwitched = true
        deviceManager.getChannelOfWindow(winID)?.let { refreshChannel(false, it) }
    }

    /** The panel shows the selected window's playing state. */
    fun updatePlayState(isPlaying: Boolean, winId: Int) {
        // Events for other windows are ignored.
        if (winId != selectedWinId()) return
        mediaControlHolder?.isFragmentPlaying = isPlaying
        mediaControlHolder?.refreshPanel()
    }

    /**
     * Same as setControlsEnabled.
     */
    fun onPlayEnableChanged(isEnable: Boolean, winID: Int) = setControlsEnabled(isEnable, winID)

    /** A sleeping device keeps only its privacy switch. */
    fun onSleep(winId: Int) = resetFeatureViews(winId)

    /** The zoom the device answers with shows on the quick-zoom views. */
    fun updateZoom(progress: Float) = applyZoomFocus(progress.toDouble())

    fun updateMediaAbility(ability: LCMediaAbilityConfig?) = updateFunctionsUi(ability)

    fun updateWhiteLightState(isOpen: Boolean) = setOpen(isOpen)

    fun refreshFunctions() = refreshFeatureButtons()

    /** The status pills switch the siren and the white light as their feature cells do. */
    fun toggleSiren() {
        channel?.let { switchSiren(!isSirenActive(), it) }
    }

    fun toggleWhiteLight() {
        // Like the white-light branch in onClick, but without falling back to the window's
        // channel.
        val channel = channel ?: return
        val time = DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d")
        if (isWhitelightAvailable) presenter?.closeWhiteLight(time, channel) else presenter?.openWhiteLight(time, channel)
    }

    /** The PTZ button of the page opens or closes the PTZ as the feature's own button does. */
    fun showPtz() = updateFeatureVisibility2()

    /** The locate-PTZ pill acts as the locate-PTZ cell. */
    fun showLocatePtz() = onClick(liveFeatureHolder?.rootView?.findViewById(R.id.biz_media_preview_element_id_locate_ptz))

    /** The running vlog's pill asks to end it, as the recording pill stops the recording. */
    fun openVlog() = showVlogEndDialog()

    /** A window comes (is attached or added): the features follow its channel. */
    fun onWindowAttached(winID: Int) = onWindowSwitched(winID)

    /** A window goes: its features are disabled as when it stops. */
    fun onWindowDetached(winID: Int) = onWindowStopped(winID)

    /**
     * addWindow and removeWindow forward to the attach and detach handlers.
     */
    fun addWindow(winID: Int) = onWindowAttached(winID)

    fun removeWindow(winID: Int) = onWindowDetached(winID)

    /** The camera was turned by hand: it is no longer at the located PTZ position. */
    fun onPtzOperate() {
        liveFeatureHolder?.setLocatePtzSelected(false)
        findTitleViewHolder()?.hideLocatePtz()
    }

    /** The window ratio (original or full) the page hands over: the full-screen panel follows it. */
    inner class WindowModeHandler {
        fun setMode(mode: OnWindowRadioItemListener.WindowRadioTMode) = onRadioFullModeChanged(mode)

        fun setBasicConfig(mode: OnWindowRadioItemListener.WindowRadioTMode) = setMode(mode)

        fun update(mode: OnWindowRadioItemListener.WindowRadioTMode) = setMode(mode)
    }

    fun getWindowModeHandler(): WindowModeHandler = WindowModeHandler()

    fun getInteraction(): WindowModeHandler = getWindowModeHandler()

    fun trackHolder(): WindowModeHandler = getWindowModeHandler()

    /** The page's scene (what the user does and in which part) is reported for the channel. */
    fun setPageScene(userOperateType: String, subOperateType: String) = AnalyticsTracker.track(channel, userOperateType, subOperateType)

    /** The title's status pills. */
    fun statusViewHolder(): TitleViewHolder? = findTitleViewHolder()

    /** The page's control bar shows whether the play can be controlled. */
    fun getPlayStateViewHolder() = fragment2.getControlViewHolder()

    fun isControlEnabled(): Boolean = isPlaying()

    /** A pre-recording device: the record cell shows whether the window records. */
    fun updatePreRecord() {
        liveFeatureHolder?.setRecordSelected(deviceManager.isRecording())
    }

    // live preview plugin
    /** The full-screen play window, made the first time the plugin reaches it. */
    private fun createDialogHelper(): LiveWindowController = LiveWindowController()

    /**
     * The same controller that windowController creates on first use.
     */
    fun getWindowController(): LiveWindowController = windowController

    /** The image config's covers are the default cover. */
    private fun onImageLoaded(config: ImageConfig) = config.applyDefaultCover()

    /** The channel choice dialog (its picks start playing), closed when the page's channel changes. */
    private val playbackView: SelectViewDialog?
        get() = channelDialog

    /** The open-door panel, closed when its window closes. */
    private val menuController: FeatureView?
        get() = controller

    /** The checks its callers name isMediaSupported / isSupportedChannel are the channel's restriction (by default the current channel's). */
    private fun isMediaSupported(channel: DeviceChannel? = this.channel): Boolean = isRestricted(channel)

    /**
     * Restriction of the given channel; a null channel checks only the plugin's flag.
     */
    private fun isSupportedChannel(channel: DeviceChannel?): Boolean = isRestricted(channel)
}
