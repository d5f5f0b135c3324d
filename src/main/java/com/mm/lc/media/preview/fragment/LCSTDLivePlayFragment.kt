package com.mm.lc.media.preview.fragment
import android.os.CountDownTimer
import androidx.lifecycle.LifecycleOwner
import bus.LiveBusData
import live.LivePlayCallback
import channel.MediaChannel
import com.binioter.guideview.d_2
import com.lc.base.view.dialog.MiddleCommonDialog
import com.mm.lc.baseplaymodule.annotation.DefaultFunctionSelectedStatus
import com.mm.lc.baseplaymodule.cache.entity.LCLiveFunctionConfig
import com.mm.lc.baseplaymodule.cache.entity.StreamClarity
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.GuideManager as ChannelHelper
import com.mm.lc.baseplaymodule.helper.PlayHelper
import com.mm.lc.baseplaymodule.pip.PiPControler
import com.mm.lc.baseplaymodule.report.DeviceVoiceTypeData
import com.mm.lc.baseplaymodule.subscribe.SubscribeListener
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.media.professional.ui.RadioPopupWindow as WindowRadioPopup
import com.mm.lc.baseplaymodule.utils.AbilityUtils
import com.mm.lc.baseplaymodule.utils.ChannelUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.plugin.LiveFlowPresenter
import com.mm.lc.media.preview.plugin.LivePreviewPlugin
import com.mm.lc.media.preview.plugin.PreviewMessagePlugin
import com.mm.lc.media.preview.plugin.AddServicePlugin
import com.mm.lc.media.preview.presenter.LivePresenter
import com.mm.lc.media.preview.ui.ClickIntervalChecker
import com.mm.lc.media.preview.ui.LCCombineSharePopWindow
import com.mm.lc.media.preview.ui.LiveTipPopup
import com.mm.lc.media.preview.view_holder.TalkViewHolder as LiveControlViewHolder
import com.mm.lc.media.preview.view_holder.LivePlayViewHolder
import com.mm.lc.media.preview.view_holder.TitleViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import storage.JsonUtils as GsonUtils
import storage.PreferenceStore as SpUtils
import control.ControlHelper
import commondialog.dialogButton
import commondialog.showCommonDialog
import event.WindowStopEvent
import ext.orDefault
import ext.showToast
import guide.GuideHint
import guide.LiveGuideComponent
import guide.LiveGuideManager
import guideconfig.guideConfig
import live.LiveStateHolder
import live.LiveStatusNotifier
import live.LiveTracker
import logging.AppLogger as PreviewLogger
import live.VoiceChangeHelper
import observer.WindowObservable
import app.player2.PlayerNotifier
import page.PageLifecycleListener
import playevent.PlayErrorEvent
import playevent.PlayLoadingEvent
import playevent.PlaySuccessEvent
import app.base.plugin.FragmentPluginView as LivePlugin
import appcontext.AppContextHolder as ResUtils
import app.torletor.ReactInstanceRegistry as RnEventHelper
import app.util4.PtzUtils.dpToPx
import app.popup2.PagePopController as ServiceConfig
import voice.VoiceState
import window.PlayWindowManager
import java.util.concurrent.CopyOnWriteArrayList
import functions.Action
import app.media.DeviceChannel
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.ImageView
import android.widget.ScrollView
import androidx.fragment.app.FragmentActivity
import bm.HighlightView
import app.api.AppApi.Provider as AppApi
import appcontext.AppContextHolder
import ui.ViewUtils
import app.base.plugin.FragmentPluginView
import app.host.UserSession
import app.player.event.WindowEvent
import com.lc.base.view.dialog.BottomCommonDialog
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.mm.lc.baseplaymodule.helper.TrackingHelper
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.RulesFlowUtils
import com.mm.lc.media.preview.view_holder.PreviewHolder
import com.mm.lc.media.preview.view_holder.LiveFeatureHolder
import com.mm.lc.media.preview.view_holder.LiveFeatureHolderBase
import com.mm.lc.media.preview.view_holder.TalkViewHolder
import app.observer.WinCodeEvent
import app.observer.WinStateCEvent
import app.observer.WinStateDEvent
import logging.AppLogger
import im.ChannelInfo
import im.ChannelStatusReporter
import im.PlayStatusNotifier
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.Lazy
import storage.PreferenceStore
import appstate.AppState
import player.PlayerCallback
import app.popup2.PagePopController
import r8.GuideStep
import r8.GuideViewFactory
import toast.ToastUtils
import app.host.UserSession as UserManager
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.annotation.RequiresApi
import appcontext.AppContextHolder as ContextHolder
import binding.withPlayer
import app.media.MediaChannel as LiveChannel
import com.lc.device.manager.BasicInfoCacheManager
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.mm.lc.baseplaymodule.helper.GuideManager
import com.mm.lc.baseplaymodule.helper.LCGuideManagerLevel
import com.mm.lc.baseplaymodule.report.DeviceVoiceChangeData
import com.mm.lc.baseplaymodule.servicebubble.display.ServiceBubbleDisplayer
import com.mm.lc.baseplaymodule.servicebubble.engine.fetch.bean.LocalDisplayContents
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.ZoomUtils
import com.mm.lc.baseplaymodule.utils.getPtzType
import utils.ActivityStack
import component.PtzComponent
import extensions.isTrue as toSafeBoolean
import app.ext.safeInt as toSafeInt
import app.ext.safeString as toSafeString
import guide.GuideItem
import guide.TipViewComponent as TipComponent
import guide.ViewLifecycleHook
import guide.showGuideViewList
import live.DialogHelper
import live.LiveAbilityChecker
import logging.AppLogger as LiveLogger
import ptz.MbHelper
import app.mine.filemanager.FileManagerHolder
import com.android.lc.file.entity.FileTypeEnum
import recordhelper.RecordPlayHelper
import screen.ScreenUtils
import zoom.ZoomCommand
import android.annotation.SuppressLint
import appcontext.AppContextHolder as AppContext
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.lc.base.permissions.PermissionRequester
import com.lc.lcsdk.LCSDK_Talk
import com.mm.lc.baseplaymodule.helper.WindowModeStore
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory as StreamKeyUtils
import com.mm.lc.media.preview.plugin.LivePlayRecordPlugin
import datasource.DataSourceManager
import guide.CommonViewComponent
import guide.TipViewComponent
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import livecore.StatusNotifier
import livecore.VoiceChangeStore
import app.observer.WindowStoppedEvent
import app.liveplay.LivePlayController
import livepreview.GuideController
import livepreview.PreviewStateHelper
import livepreview.TrackGuideComponent
import storage.PreferenceStore as SpStore
import uikit.ActivityHelper
import event.BaseEvent
import app.callapi.MediaCallApi
import app.channel.cache.ChannelCache
import com.facebook.react.bridge.UiThreadUtil
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.device.cache.DeviceLitesMemoryCache
import com.mm.lc.baseplaymodule.helper.AnimationHelper
import com.mm.lc.media.preview.plugin.LiveMutilPlayPlugin
import com.mm.lc.media.preview.plugin.AddServicePlugin as LiveOverlayPlugin
import com.mm.lc.media.preview.report.AndroidReportBaseData
import dialog.CommonDialogBuilder
import dialog.showMiddleCommonDialog
import extensions.isTrue
import ext.orDefault as orElse
import gesture.GestureHelperHolder
import guide.GuideBuilder
import guide.GuideUtils
import intercom.IntercomManager
import liveui.LiveDataBuilder
import liveui.LivePlayHelper
import app.observer.WinStateDEvent as CameraClosedEvent
import app.observer.WinStateCEvent as WinClosedEvent
import logging.AppLogger as Logger
import player.PlayNetworkCallback
import playback.PlaybackGestureHandler
import source.RealSourceHelper as SourceHelper
import org.greenrobot.eventbus.EventBus
import android.content.res.Configuration
import android.os.Bundle
import app.cast.CastManagerHolder
import com.android.lc.activities.pop.entity.PageParams
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.helper.WindowModeStore as WindowRadioHelper
import com.mm.lc.baseplaymodule.utils.ChannelFuncUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayUtils
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveDataFlowResponse
import com.mm.lc.media.preview.presenter.PreviewPresenter
import com.mm.lc.media.preview.view_holder.MediaControlViewHolder
import com.mm.lc.media.preview.view_holder.SoundMaskViewHolder
import com.sensorsdata.analytics.android.sdk.plugin.lifecycleLCSAPlugin
import app.player.event.WindowClosedEvent
import app.observer.WinCodeEvent as WindowCodeEvent
import netcallback.NetCallback
import playcommon.NoiseLevelConfig
import playcommon.PlayUtils
import appcontext.AppContextHolder as ResourceUtils
import talk.TalkPlugin
import talkext.attachPlayer
import tipview.TipBubble
import androidx.core.content.ContextCompat
import app.common.CalreRioCache
import app.common.VisibilityCallback
import app.ext.safeString as safeText
import extensions.isTrue as safeValue
import app.host.RecordProvider
import app.live.LiveHelper
import app.liveplay.restorePlayState
import navigation.ChannelNavigator
import app.liveplay.PreviewRecorder
import statusbar.StatusBarConfig
import statusbar.StatusBarUtils
import toast.ToastUtils as ToastUtil
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import app.playback.PlayPresenter
import com.mm.lc.media.preview.ui.ResolutionPopupWindow
import callback.PreviewCallback
import app.media.MediaChannel as Channel
import com.lc.base.permissions.checkPermissions
import com.mm.lc.baseplaymodule.utils.ShareConfig
import com.mm.lc.media.preview.ui.CountdownTimer
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import live.handleCommentPopup
import live.isDeviceShareSupported
import live.isLiveShareSupported
import storage.PreferenceStore as PreferencesHelper
import app.host.AccountChecker as RouterManager
import source.RealSourceHelper
import app.host.AccountManager
import foreground.AppForegroundMonitor as AppStateMonitor
import com.lc.stl.util.NetworkUtil as NetworkState
import event.BaseEvent as BusEvent
import com.lc.btl.lf.event.NetworkChangeEvent
import com.lc.device.helper.BasicDeviceHelper
import com.mm.lc.baseplaymodule.subscribe.MessageSubscriber
import com.mm.lc.baseplaymodule.subscribe.SubscribeManager
import com.mm.lc.baseplaymodule.utils.PipUtils as ChannelFilter
import com.mm.lc.media.preview.plugin.PlayStatusManager
import com.mm.lc.media.preview.presenter.LivePreviewPresenter
import views.gone
import app.ext.safeString as safe
import views.visibleIf
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import cache.CacheEntry
import com.mm.lc.baseplaymodule.utils.CastQuaCache
import common.StringUtils
import app.ext.safeString as nonNull
import app.observer.WinStateDEvent as WinCameraClosedEvent
import analytics.AnalyticsTracker
import com.lc.media.components.source.RemoteSource
import com.mm.lc.media.preview.utils.FreatureDragHelper
import app.player.event.PendingEvent
import iot.auth.RemoteSourceHelper.getRemoteDid
import events.SourceChangedEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import base.BaseDialogView.FloatToolBarCallback
import control.ControlInfo
import stream.StreamInfo
import view.factory.ViewFactory

/**
 * Besides its base page, the fragment is a subscriber for device pushes (the on...Changed
 * overrides) and a page and lifecycle listener. Several push handlers first compare the event's
 * device id, and often its channel and product ids, with the selected window's channel, and they
 * do nothing when these do not match.
 */
@SensorsDataTrackAppViewScreen
class LCSTDLivePlayFragment : LCSTDPlayFragment(), SubscribeListener, PageLifecycleListener,
        LifecycleOwner,
    FragmentSubscriber,
    PlayerCallback,
    PreviewCallback,
    MessageSubscriber {

    /**
     * These helpers take the fragment as a parameter. Because they are members of the companion,
     * they can read the fragment's private fields (controlViewHolder, guideView, previewPlugin,
     * guideManager) through that reference.
     */
    companion object {
        /**
         * Builds the key of a channel's stored sound switch: did "D1" and cid "0" give
         * "IS_OPEN_SOUND_D1_0". The unqualified soundOpenKey calls in the class
         * (restoreSoundState, isSoundOpened, updateSoundSettings) resolve to this function.
         * SoundKeys and Preference build the same strings, so a format change has to be made in
         * all three places, or stored switches are no longer found.
         */
        fun soundOpenKey(did: String, cid: String): String =
            "IS_OPEN_SOUND_${did}_$cid"

        /**
         * Builds the per-user key of the sound tip flag. showDelayedHint reads this key with a
         * default of true, and closeSoundPop, disableSoundPopup and restoreSoundState write false
         * to it to stop the tip.
         */
        fun soundPopKey(userid: String): String =
            "IS_OPEN_SOUND_POP_$userid"

        @JvmField
        val soundKeys = SoundKeys()
    
        /**
         * 未在播放时刷新直播源的鉴权信息并重新拉流
         */
        private fun refreshAuthAndReplay(fragment: LCSTDLivePlayFragment) {
            // Runs from the refreshSources callback in onResume after the page was stopped in the
            // foreground. Nothing happens unless canStartPlayback() allows it and the selected
            // window's state is not exactly the string "PLAYING".
            if (fragment.canStartPlayback() &&
                fragment.getPlayController().getPlayState(
                    fragment.getLiveBusPlayer().getWindowManager().getSelectedWinID()
                ) != "PLAYING"
            ) {
                // The credentials are refreshed from the selected window's channel before the
                // replay. With no channel this step is skipped, but the restart and replay below
                // still run.
                val channel = fragment.getPlayController().getChannelOfWindow()
                if (channel != null) {
                    // Each source that is an LCLiveSource gets the device password and the stream
                    // encryption key, both derived from the channel's media config and device id.
                    // Other source types fail the as? casts and are left untouched.
                    for (source in fragment.getLiveBusPlayer().getSourceManager().getAllSources()) {
                        (source as? LCLiveSource)?.setAuthPassword(
                            StreamKeyUtils.resolveDevicePassword(channel.getMediaConfig(), channel.getDeviceId())
                        )
                        (source as? LCLiveSource)?.setPsk(
                            StreamKeyUtils.buildEncryptKey(
                                channel.getDeviceId(),
                                StreamKeyUtils.deriveDevicePassword(channel.getMediaConfig(), channel.getDeviceId()),
                                channel.getMediaConfig().streamEncryModel
                            )
                        )
                    }
                }
                // The source manager restarts first, so the new password and key are in place when
                // playByType starts the selected window with type 259 and false.
                fragment.getLiveBusPlayer().getSourceManager().restart()
                fragment.getPlayController().playByType(
                    259,
                    fragment.getLiveBusPlayer().getWindowManager().getSelectedWinID(),
                    false
                )
            }
        }

        /**
         * Confirming a guide component calls d() on the guide, if there is one. A component that
         * is not a TipViewComponent is cast to CommonViewComponent, so a component of any third
         * type throws ClassCastException here.
         */
        private fun bindGuideDismiss(
            component: com.binioter.guideview.b_2,
            guide: com.binioter.guideview.d_2?
        ) {
            if (component is TipViewComponent) {
                component.setOnConfirmListener { guide?.d() }
            } else {
                (component as CommonViewComponent).setOnConfirmListener { guide?.d() }
            }
        }

        /**
         * Used for the track guide, and the cast requires a TrackGuideComponent. Closing it
         * collapses the panel and calls d() on the guide at once. The window refresh and the track
         * tip come 250 ms later from the posted block, so they run after the collapse and after
         * d().
         */
        private fun bindTrackGuideClose(
            fragment: LCSTDLivePlayFragment,
            component: com.binioter.guideview.b_2,
            guide: com.binioter.guideview.d_2?
        ) {
            (component as TrackGuideComponent).setOnCloseListener { _ ->
                fragment.onExpandChanged(false)
                fragment.controlViewHolder?.getTrackView()?.postDelayed({
                    refreshWindowController(fragment)
                    fragment.controlViewHolder?.showTrackTip()
                }, 250L)
                guide?.d()
            }
        }

        private fun noOp() {
        }

        /** The play helper's event: the page's play controls follow the selected window's state again. */
        private fun handleHelperEvent(fragment: LCSTDLivePlayFragment) {
            val winId = fragment.getLiveBusPlayer().getWindowManager().getSelectedWinID()
            // Any state other than the exact string "PLAYING" (loading, stopped or failed) passes
            // false, which disables the controls.
            fragment.updatePlayControls(fragment.getPlayController().getPlayState(winId) == "PLAYING", winId)
        }

        private fun refreshWindowController(fragment: LCSTDLivePlayFragment) {
            fragment.getLiveBusPlayer().getWindowManager().refresh()
        }

        /**
         * 仅在view已完成布局且可见时执行
         */
        private fun runIfShown(view: View, runnable: Runnable) {
            // A width above 0 is taken to mean the view is laid out, and isShown needs the view
            // and all its ancestors visible and attached. If either check fails, the runnable is
            // dropped and not retried.
            if (view.width > 0 && view.isShown) {
                runnable.run()
            }
        }

        /**
         * Built by playManagerLazy on the first read of playController. requireContext() throws if
         * that first read happens before the fragment is attached, and getLiveBusPlayer() builds
         * the player with requireActivity(). checkStreamMismatch and quickZoom are passed as
         * callbacks for the controller to call.
         */
        private fun createPlayController(fragment: LCSTDLivePlayFragment): LivePlayController {
            val context = fragment.getFragment().requireContext()
            val player: LCLiveBusPlayer = fragment.getLiveBusPlayer()
            val helper = fragment.getOrientationHelper()
            return LivePlayController(
                context,
                player,
                helper,
                fragment::checkStreamMismatch,
                fragment::quickZoom,
                fragment.activity
            )
        }

        /**
         * The channel is passed as a lambda. The record plugin therefore reads the selected
         * window's channel each time it needs one, instead of keeping the channel that was
         * selected when the plugin was created.
         */
        private fun createRecordPlugin(fragment: LCSTDLivePlayFragment): LivePlayRecordPlugin {
            val activity = fragment.requireActivity()
            val helper = fragment.getOrientationHelper()
            return LivePlayRecordPlugin(activity, helper, { fragment.getPlayController().getChannelOfWindow() }, fragment)
        }

        /**
         * Both playStateHelper and previewStateHelper call this factory, so they are two separate
         * helpers. Each of them calls hideAndRefresh when its event fires.
         */
        private fun createPreviewStateHelper(fragment: LCSTDLivePlayFragment): PreviewStateHelper {
            val hostFragment = fragment.getFragment()
            return PreviewStateHelper(hostFragment) { hideAndRefresh(fragment) }
        }
    
        /**
         * Shows the tracking guide once. It returns if the activity is finishing or the fragment
         * is detached. It also needs controlViewHolder and its track view, because the !!
         * assertions throw a NullPointerException when either is missing.
         */
        private fun showGuide(fragment:LCSTDLivePlayFragment){
            val activity = fragment.activity
            if (activity != null && activity.isFinishing) {
                return
            }
            if (!fragment.isAdded) {
                return
            }
            fragment.controlViewHolder?.prepareGuide()
            val guideGroupList = ArrayList<GuideItem>()
            // The same track view serves both as the guide's target and as the component's image
            // anchor.
            val liveTrackGuide : View =  fragment.controlViewHolder?.getTrackView()!!
            val img: View = fragment.controlViewHolder?.getTrackView()!!
            guideGroupList.add(
                GuideItem(
                    liveTrackGuide,
                    TrackGuideComponent(img)
                )
            )
            // guideBuilderLazy hands out one GuideBuilder for the whole page. This call therefore
            // reconfigures the builder that the other guides also use.
            val config: GuideBuilder = fragment.getGuideBuilder().setItems(guideGroupList)
            fragment.guideView = GuideUtils.show(fragment.requireActivity(), config)
            // The flag is written as soon as the guide is shown, not when it closes.
            // showTrackGuide checks the same "live_track_guide" key, so a guide closed early by a
            // rotation is not offered again.
            PreferenceStore.from(AppContextHolder.getContext()).putBoolean("live_track_guide", true)
        }

        /**
         * Called by both PreviewStateHelpers. The panel collapses first. Play resumes only when
         * the page paused it itself (autoPlayPaused) and the screen is not locked.
         */
        private fun hideAndRefresh(fragment:LCSTDLivePlayFragment){
            fragment.onExpandChanged(false)
            if (fragment.shouldRestorePlay()) {
                fragment.restorePlay()
            }
        }

        /**
         * The tag "standard_live_view" matches the screen name that reportPtzResult reports. The
         * fully qualified GestureCallback and WindowListener are the package-level classes, not
         * this fragment's inner WindowListener. trackCallbacks is nullable, so when it has no list
         * the PlayerEventListener is not added.
         */
        private fun createLiveBusPlayer(fragment:LCSTDLivePlayFragment): LCLiveBusPlayer {
            val livePlayer =
                LCLiveBusPlayer(fragment.requireActivity(), "standard_live_view", true)
            // PlayCallback is an inner class, so the player's start, stop and error events reach
            // this fragment's onPlayStarted, onPlayStopped and handlePlayFailure.
            livePlayer.setPlayCallback(fragment.PlayCallback())
            livePlayer.setGestureCallback(com.mm.lc.media.preview.fragment.GestureCallback())
            livePlayer.windowController.addWindowListener(com.mm.lc.media.preview.fragment.WindowListener())
            livePlayer.trackCallbacks?.add(PlayerEventListener(fragment))
            return livePlayer
        }

        /**
         * Fills in the "calling, no intercom" notice: a title, a text and a single confirm button
         * with no action. checkCallingIntercom shows this notice, and onConfigurationChanged
         * rebuilds it with the same content.
         */
        private fun fillIntercomDialog(dialog: CommonDialogBuilder) {
            dialog.setTitle(AppContextHolder.getString(R.string.common_notice))
            dialog.setContent(AppContextHolder.getString(R.string.play_camera_calling_not_support_intercom_tips))
            dialog.setButtons(
                listOf(
                    CommonDialogBtnInfo.create(
                        AppContextHolder.getString(R.string.common_i_know),
                        null
                    )
                )
            )
        }

        private fun createGestureHelper(fragment:LCSTDLivePlayFragment): GestureHelperHolder {
            return GestureHelperHolder(fragment, fragment.playWindowLayout())
        }

        private fun createStatistics(): PlaybackGestureHandler {
            return PlaybackGestureHandler()
        }

        /**
         * The lazy runs once, so the multi-play plugin keeps the channel that was selected when
         * the plugin was first used.
         */
        private fun createMultiPlugin(fragment:LCSTDLivePlayFragment): LiveMutilPlayPlugin {
            return LiveMutilPlayPlugin(fragment.getFragment(), fragment.getPlayController().getChannelOfWindow())
        }

        /**
         * The helper's callback re-syncs the play controls with the selected window through
         * handleHelperEvent.
         */
        private fun createPlayerHelper(fragment:LCSTDLivePlayFragment): LivePlayHelper {
            return LivePlayHelper(fragment) { handleHelperEvent(fragment) }
        }

        private fun createStateCallback(fragment:LCSTDLivePlayFragment): LiveStateCallback {
            return fragment.LiveStateCallback()
        }

        private fun createLiveTracker(): LiveTracker = LiveTracker()

        /**
         * These factories ignore their fragment argument. lazyHolder and lazyGuide each call
         * createLiveGuideManager, so they are two distinct LiveGuideManager instances.
         */
        private fun createControlHelper(fragment: LCSTDLivePlayFragment): ControlHelper = ControlHelper()

        private fun createLiveGuideManager(fragment: LCSTDLivePlayFragment): LiveGuideManager = LiveGuideManager()

        private fun createDataBuilder(fragment: LCSTDLivePlayFragment): LiveDataBuilder = LiveDataBuilder()
    
}

    /**
     * Window attach and detach events from PlayWindowManager go straight to the functions plugin
     * (previewPlugin).
     */
    inner class WindowChangeListener : PlayWindowManager.OnWindowChangeListener {
        override fun onWindowAttached(winID: Int) {
            functionsPlugin().onWindowAttached(winID)
        }

        override fun onWindowDetached(winID: Int) {
            functionsPlugin().onWindowDetached(winID)
        }
    }

    /**
     * An observable of window events for the plugins' observers. getChannel is a supplier that is
     * read when asked, so it follows whichever channel is selected. Wherever a method here posts
     * an event, it calls setChanged() right before notifyObservers(...); keep that pair when
     * adding events.
     */
    inner class WindowEventObservable(private val getChannel: () -> MediaChannel?) :
        WindowObservable(getChannel) {

        override fun onPlayStarted(winID: Int) {
            super.onPlayStarted(winID)
        }

        /**
         * A stopped window is sent to observers as a WindowStopEvent, instead of going through the
         * base class's handling.
         */
        override fun onPlayStopped(winID: Int) {
            setChanged()
            notifyObservers(WindowStopEvent(winID))
        }

        override fun onFullScreenChanged(isFull: Boolean, key: String) {
            super.onFullScreenChanged(isFull, key)
        }

        override fun onPlayFinished(winID: Int) {
            super.onPlayFinished(winID)
        }

        /**
         * Only the window id and the code reach observers; info is dropped.
         */
        fun notifyPlayError(winId: Int, code: Int, info: String?) {
            setChanged()
            notifyObservers(PlayErrorEvent(winId, code))
        }

        fun notifyPlayLoading(winID: Int) {
            setChanged()
            notifyObservers(PlayLoadingEvent(winID))
        }

        fun notifyPlaySuccess(winID: Int) {
            setChanged()
            notifyObservers(PlaySuccessEvent(winID))
        }


        override fun onWindowOpened(winID: Int) {
            super.onWindowOpened(winID)
        }

        /**
         * Sent by onWindowPlayStopped while the activity is attached, for any window id.
         */
        override fun onWindowChanged(winID: Int) {
            setChanged()
            notifyObservers(WindowEvent(winID))
        }

        override fun onWindowReleased(winID: Int) {
            super.onWindowReleased(winID)
        }

        /**
         * Used by handlePlayFailure for every failure except the privacy-mode 3014 case. msg is
         * dropped.
         */
        fun notifyWindowCode(win: Int, code: Int, msg: String?) {
            setChanged()
            notifyObservers(WinCodeEvent(win, code))
        }

        /**
         * Posted by onPlayStopped for the stopped window, once a control holder exists.
         */
        fun notifyClosedEvent(win: Int) {
            setChanged()
            notifyObservers(WinStateCEvent(win))
        }

        /**
         * Posted by onPlayStarted after the configure button's visibility has been set.
         */
        fun notifyCameraClosed(win: Int) {
            setChanged()
            notifyObservers(WinStateDEvent(win))
        }
    }

    private var sharePopWindow: LCCombineSharePopWindow? = null

    private var guideViewFirst: d_2? = null
    private var functionGuideView: d_2? = null
    private var guideView: d_2? = null
    private var guideOverlayList: d_2? = null
    private var hintView: GuideHint? = null
    private var dismissablePopup: LiveTipPopup? = null

    /**
     * Set by LiveViewFactory.createPrimaryView through setWindowNotifier. Until then it is null,
     * and the windowNotifier?. calls across the page do nothing.
     */
    private var windowNotifier: WindowEventObservable? = null
    /** The player's events for the plugins' observers: a started stream's sign key (its channel). */
    private val playerNotifier by lazy { PlayerNotifier(liveBusPlayer) }
    private var commonDialog: MiddleCommonDialog? = null

    private var mediaHelper: AnimationHelper? = null
    private var countDownTimer:
            CountDownTimer? = null
    private var dialogHelper:
            PlayHelper? = null
    /**
     * Marks that the page was stopped while in the foreground, or left playing in the background
     * (set by onStop and by the 10-second background timer). onResume then refreshes the sources
     * with refreshAuthAndReplay and clears the flag.
     */
    private var expandedFlag = false

    private var titleHolder: TitleViewHolder? = null

    private var playViewHolder: LivePlayViewHolder? = null
    /**
     * The JvmName renames avoid a JVM signature clash with the explicit getControlViewHolder() and
     * setControlViewHolder(TalkViewHolder?) functions. LiveControlViewHolder is an alias of
     * TalkViewHolder, so both setters would take the same type.
     */
    @get:JvmName("controlViewHolderValue") @set:JvmName("controlViewHolderAssign")
    var controlViewHolder: LiveControlViewHolder? = null

    /**
     * True while in picture-in-picture; it is set first in onPictureInPictureModeChanged. The
     * portrait branch of onConfigurationChanged reads it to keep the title and the talk view
     * hidden in that window.
     */
    private var inPictureInPicture2 = false
    private var windowRadioPopup: WindowRadioPopup? = null
    private var liveBusData: LiveBusData? = null
    private var isFirstLoad = false
    private var pageIndex = 0
    private var startTime = 0L
    private var endTime = 0L
    private var isStopped = false
    private var isLoaded = false
    private var isVisibleToUser = false
    private var isPaused = false
    private var pipController: PiPControler? = null
    private var lastChannel: MediaChannel? = null
    private var livePresenter: LivePresenter? = null

    // 1 while the data-flow banner is shown, 0 otherwise
    private var flowTipState = 0

    private val channelLazy: LiveStateHolder by lazy { LiveStateHolder() }
    private val dataBuilderLazy by lazy { createDataBuilder(this) }
    private val lazyHolder: LiveGuideManager by lazy { createLiveGuideManager(this) }
    private val viewFactory: LivePlayCallback = PlayCallback()
    private var serviceConfig = ServiceConfig()

    /**
     * Holds the plugins by type key. LinkedHashMap keeps insertion order, so initPlugin,
     * onConfigurationChanged and onDestroy reach them in the order init adds them: functions,
     * flow, service, message.
     */
    private val channelMap: LinkedHashMap<String, LivePlugin> =
        LinkedHashMap()
    /**
     * One LiveStatusNotifier shared by the flow and message plugins. It is also used as
     * stateManager, through which the setting button changes its state.
     */
    private val statusNotifierCallback = LiveStatusNotifier()
    /**
     * Field initializers run during construction. getController() is therefore called here before
     * the fragment is attached, and the plugin keeps whatever it returns at that point; the same
     * holds for the other three plugins below.
     */
    private var previewPlugin: LivePreviewPlugin = LivePreviewPlugin(this, getController())
    /**
     * Click-interval checkers. Both are cancelled on each page change and destroyed in onDestroy.
     */
    private val leftPanel = ClickIntervalChecker()
    private val rightPanel = ClickIntervalChecker()
    private var liveStatusPlugin: LiveFlowPresenter = LiveFlowPresenter(
        this, getController(),
        statusNotifierCallback
    )
    private var overlayPlugin: AddServicePlugin = AddServicePlugin(
        this, getController(),
        serviceConfig
    )
    private var controlPlugin: PreviewMessagePlugin = PreviewMessagePlugin(this, getController(), statusNotifierCallback)

    private val playStateHelper by lazy { createPreviewStateHelper(this) }
    private val controlHelper: ControlHelper by lazy { createControlHelper(this) }
    private val deferredChannel: LiveTracker by lazy { createLiveTracker() }
    private var pageSource = ""
    private var isFirstShow = true
    private val logTag: String = LCSTDLivePlayFragment::class.simpleName ?: "LCSTDLivePlayFragment"
    private var playState = "idel"
    private var lastPlayCode = -1000
    private var needRefresh = true
    /**
     * The channel uuids the page can slide through, filled once in onCreate. channelIndex is the
     * opened channel's position in this list, and channelUuidList gives the play helper a
     * read-only view of it.
     */
    private val channelUuids =
        CopyOnWriteArrayList<String>()
    private var streamKeys = arrayOf<String>()
    /**
     * Created on the first voice-change use, with the host activity. requireActivity() throws if
     * that first use happens while the fragment is detached.
     */
    private val lazyPlugins: VoiceChangeHelper by lazy {
        val activity = getFragment().requireActivity()
        VoiceChangeHelper(activity)
    }

    private val lazyGuide by lazy { createLiveGuideManager(this) }
    private var lastStreamName = ""
    private var channelHint = ""
    /**
     * A guide queue shared with the functions and service plugins (set in init). showBatteryGuide
     * adds to it at low level, and onDestroy clears it.
     */
    private var guideManager = ChannelHelper()
    /**
     * Replaced in onCreate from the "live_function_config_info" argument. If the entry is missing,
     * this default stays; if it holds a value of another type, a fresh LCLiveFunctionConfig is
     * used instead.
     */
    private var functionConfig =
        LCLiveFunctionConfig()
    /**
     * The function the page was opened on, taken from the "functionSelectedStatus" argument.
     * updatePlayerSource acts on FUNCTION and the no-argument updatePlayControls acts on PTZ. Each
     * sets the status back to DEFAULT after acting, so it applies only once.
     */
    private var functionSelectedStatus =
        DefaultFunctionSelectedStatus.DEFAULT.type
    private val subscribeHelper by lazy { SubscribeManager.instance() }
    private var windowRadioCallback: (OnWindowRadioItemListener.WindowRadioTMode) -> Unit =
        { mode -> applyWindowRadioWidth(mode) }

    // The siren's countdown (showSirenCountTime starts it): the seconds left show each second, and
    // at zero the siren is off.
    private val sirenCountdown = CountdownTimer().apply {
        setListener(object : CountdownTimer.Listener {
            // On start, the plugin receives the full count in seconds.
            override fun onStart(remainingSeconds: Int) = previewPlugin.startCountdown(remainingSeconds)

            // Each tick writes the remaining seconds as text on the landscape holder (30 becomes
            // "30") and passes the number to the plugin.
            override fun onTick(remainingSeconds: Int) {
                previewPlugin.getLandscapeViewHolder()?.setSirenCountText(remainingSeconds.toString())
                previewPlugin.updateCountdown(remainingSeconds)
            }

            // When the count ends it calls previewPlugin.onSirenStarted(). onPageChanged makes the
            // same call when it resets the timers.
            override fun onFinish() = previewPlugin.onSirenStarted()
        })
    }

    // The white light's countdown (setSirenCountTime starts it): at zero the white light is off.
    private val whiteLightCountdown = CountdownTimer().apply {
        setListener(object : CountdownTimer.Listener {
            override fun onStart(remainingSeconds: Int) {}

            // Only the plugin's remaining-seconds view follows this timer; there is no start
            // action.
            override fun onTick(remainingSeconds: Int) = previewPlugin.updateRemainingSeconds(remainingSeconds)

            // When the count ends it calls previewPlugin.onSirenStopped(), which onPageChanged
            // also calls.
            override fun onFinish() = previewPlugin.onSirenStopped()
        })
    }

    /**
     * Kotlin runs property initializers and init blocks in the order they appear. This block
     * therefore sees the four plugins and guideManager declared above it, but not properties
     * declared below it, such as playerLazy. Anything it uses has to stay above it.
     */
    init {
        // The !! assertions here cannot fail: the plugins are non-null properties already set by
        // their initializers.
        channelMap["Live_Functions_Type"] = previewPlugin!!
        previewPlugin!!.setLcGuideManager(guideManager)
        // The plugin's first timer is the one setSirenCountTime (the white light) starts, its second
        // the one showSirenCountTime (the siren) starts.
        previewPlugin.setSirenAndWhiteLight(whiteLightCountdown, sirenCountdown)
        channelMap["Live_Flow_Type"] = liveStatusPlugin!!
        channelMap["Live_Service_Type"] = overlayPlugin!!
        overlayPlugin!!.setGuideManager(guideManager)
        channelMap["Live_Message_Type"] = controlPlugin!!
        // initLivePlugins only logs the map's keys, which records the registration order.
        initLivePlugins()
    }

    /**
     * Reads playerLazy, which is declared on the next line. The read happens on first use, after
     * construction, so this declaration order works.
     */
    private val busPlayerHolder by lazy { playerLazy.value }
    /**
     * The player is built on first use by createLiveBusPlayer, which needs an attached activity.
     * liveBusPlayer, getLiveBusPlayer(), getPlayer(), getBusPlayer() and liveBusPlayer() all read
     * this one lazy.
     */
    private val playerLazy = lazy { createLiveBusPlayer(this) }

    // Reports the chosen voice type and updates the voice-change icons
    private val voiceChangeListener = object : VoiceChangeHelper.OnVoiceChangeListener {
        override fun onVoiceChanged() {
            // The voice state is posted on every change, before the type check, so observers also
            // see types that have no icon.
            playWindowManager().getVoiceStateData()
                .postValue(VoiceState(true, lazyPlugins.getVoiceType(), 0.0f))
            val channel = playWindowManager().getSelectedChannel()
            // Types 0, 1 and 3 each report a name and set the matching icon on both the portrait
            // talk button and the landscape holder. Any other type, such as 2, reports nothing and
            // changes no icon.
            when (lazyPlugins.getVoiceType()) {
                0 -> {
                    DeviceVoiceTypeData().reportVoiceTypeData(channel, "original")
                    controlViewHolder?.setVcTalkIcon(R.drawable.live_view_voice_changing_original_v)
                    functionsPlugin()?.getLandscapeViewHolder()
                        ?.setVoiceChangeIcon(R.drawable.live_view_voice_changing_original_v)
                }
                1 -> {
                    DeviceVoiceTypeData().reportVoiceTypeData(channel, "uncle")
                    controlViewHolder?.setVcTalkIcon(R.drawable.live_view_voice_changing_male_v)
                    functionsPlugin()?.getLandscapeViewHolder()
                        ?.setVoiceChangeIcon(R.drawable.live_view_voice_changing_male_v)
                }
                3 -> {
                    DeviceVoiceTypeData().reportVoiceTypeData(channel, "electronic")
                    controlViewHolder?.setVcTalkIcon(R.drawable.live_view_voice_changing_electric_v)
                    functionsPlugin()?.getLandscapeViewHolder()
                        ?.setVoiceChangeIcon(R.drawable.live_view_voice_changing_electric_v)
                }
            }
        }
    }

    /**
     * The title guide: confirming its component calls d() on the guide, through
     * configureTitleGuide and bindGuideDismiss.
     */
    private val titleGuideConfig by guideConfig { configureTitleGuide(this) }

    /**
     * The control guide, placed 25 dp from its target. Its action collapses the panel and calls
     * d() on the guide at once. 250 ms later it shows the title pill bubble and tells the control
     * holder that the guide is finished.
     */
    private val controlGuideConfig by guideConfig {
        setOffset(dpToPx(25.0f))
        setOnComponentCreated { component, guide ->
            (component as LiveGuideComponent).setOnActionListener { _ ->
                onExpandChanged(false)
                controlViewHolder?.getContentView()?.postDelayed({
                    getGuideTip().show()
                    controlViewHolder?.onGuideFinished()
                }, 250L)
                guide?.d()
            }
        }
    }

    /**
     * Expands the panel. The data-flow guide follows only while the data-flow banner is up and the
     * guide has not been shown before (canShowFlowGuide).
     */
    private fun onGuideExpand() {
        onExpandChanged(true)
        if (canShowFlowGuide()) {
            showFlowGuide()
        }
    }

    /**
     * This overload is chosen by its Boolean second argument; the overload taking a DeviceChannel
     * is the clarity pickers' path. The clarity tip shows only if the selected channel's stream
     * info reports a change for the new image size. When isTips is true, a toast shows the
     * clarity's name.
     */
    private fun switchClarity(streamClarity: StreamClarity, isTips: Boolean = false) {
        val channel = playWindowManager().getSelectedChannel()
        if (channel != null && channel.getStreamInfo().isClarityChanged(streamClarity.imageSize)) {
            controlViewHolder?.setClarityTipVisible(true)
        }
        previewPlugin!!.switchClarity(streamClarity, false)
        if (isTips) {
            getFragment().activity?.showToast("Switched to resolution " + streamClarity.name)
        }
    }

    // Shows the title pill guidance bubble once, unless the player is full screen
    private fun showTitlePillGuideIfNeeded() {
        // Nothing happens before the fragment is added. Full screen is checked now and again
        // inside the post, because the screen can turn between scheduling and running. In full
        // screen the guides are closed instead of shown.
        if (getFragment().isAdded) {
            if (getController().isFullScreen()) {
                dismissGuides()
                return
            }
            val prefs = SpUtils.getInstance()
            if (!prefs.getBoolean("live_title_pill_guidance_bubble_shown", false)) {
                titleHolder?.getPillView()?.post {
                    if (getFragment().isAdded) {
                        if (getController().isFullScreen()) {
                            dismissGuides()
                            return@post
                        }
                        // The flag is read again inside the post, because an earlier post may have
                        // set it in the meantime. It is written only when showTitlePillGuide()
                        // returns true, so an attempt with no visible pill leaves the bubble for a
                        // later call.
                        if (!prefs.getBoolean("live_title_pill_guidance_bubble_shown", false) &&
                            showTitlePillGuide()
                        ) {
                            prefs.putBoolean("live_title_pill_guidance_bubble_shown", true)
                        }
                    }
                }
            }
        }
    }

    // Shows the data-flow banner that matches the current flow status
    private fun refreshFlowTip() {
        // The banner is hidden and flowTipState cleared first. A status outside the four known
        // ones, or having no selected channel, therefore leaves the banner hidden.
        controlViewHolder?.setPopRootVisible(false)
        flowTipState = 0
        val manager = playWindowManager()
        val channel = manager.getSelectedChannel()
        if (channel != null) {
            val message: Int?
            val button: Int?
            val isClosable: Boolean
            val isShow: Boolean
            // Mapping: "expiring" and "insufficient" always get a button and can be closed.
            // "expired" and "exhausted" cannot be closed and get a button only for the device
            // owner. For example, a shared user on an "expired" device sees the expired text with
            // no button.
            when (flowStatus) {
                "expiring" -> {
                    message = R.string.play_module_data_flow_usage_expiring
                    button = R.string.device_opera_renewal
                    isShow = true
                    isClosable = true
                }
                "expired" -> {
                    message = R.string.play_traffic_package_expired
                    button = if (ChannelUtils.isDeviceOwner(channel)) {
                        R.string.play_valueadded_services_expiringsoon_button
                    } else {
                        null
                    }
                    isClosable = false
                    isShow = true
                }
                "insufficient" -> {
                    message = R.string.play_module_data_flow_usage_insufficient_100m
                    button = R.string.play_insufficient_traffic_toast_button
                    isShow = true
                    isClosable = true
                }
                "exhausted" -> {
                    message = R.string.play_insufficient_trafficed
                    button = if (ChannelUtils.isDeviceOwner(channel)) {
                        R.string.play_insufficient_trafficed_button
                    } else {
                        null
                    }
                    isClosable = false
                    isShow = true
                }
                else -> {
                    message = null
                    button = null
                    isClosable = true
                    isShow = false
                }
            }
            if (isShow) {
                controlViewHolder?.showPopComment(isShow, message, button, isClosable)
                // The banner's second part (its button) is enabled only for the device owner, in
                // line with the owner-only buttons above.
                controlViewHolder?.setPopCommentPart2Enabled(ChannelUtils.isDeviceOwner(channel))
                flowTipState = 1
                // The banner's button and its close read the popup's type, key suffix and recharge address.
                popupType = 1
                // popKeySuffix is the status, so the pop_cancel dismissal key becomes
                // "DATA_FLOW_POP_DO_NOT_SHOW" + status + "_" + did + "_" + pid. This is the same
                // key shouldShowDataFlowPop checks.
                popKeySuffix = flowStatus
                commentInfo = rechargeUrl
                return
            }
            controlViewHolder?.setPopRootVisible(false)
            flowTipState = 0
        }
    }

    private fun updatePageIndicator(curPage: Int, totalPage: Int) {
        // Page 2 of 5 gives "2/5". afterViewBind passes channelIndex + 1 and onSlideIndexChanged
        // passes index + 1, so the shown text is 1-based.
        val buffer = StringBuffer().append(curPage).append("/").append(totalPage)
        controlViewHolder?.setPageText(buffer.toString())
    }

    private fun updatePipState(isShow: Boolean, isAuto: Boolean) {
        getPipController()?.setPipState(isShow, isAuto)
    }

    // Falls back to the last known channel when no window channel is selected
    private fun getCurrentOrLastChannel(): MediaChannel? {
        if (playWindowManager().getSelectedChannel() == null) {
            return lastChannel
        }
        return playWindowManager().getSelectedChannel()
    }

    private fun setPlayWindowMarginBottom(marginBottom: Int) {
        // Called through setBottomMarginDirect by the tool bar listeners: 60 dp under the portrait
        // bar, 80 dp in full screen, and 0 when the bar hides.
        liveBusPlayer().playWindow.setMargins(bottom = marginBottom)
    }

    /**
     * Order: tips placed on the old window close, the new window's title and icons are drawn, the
     * page remembers its channel, and the functions plugin is told last. When the channel exists,
     * refreshWindow and updateChannel both end in refreshTitleBar.
     */
    private fun switchToWindow(winID: Int) {
        val channel = playWindowManager().getChannelByWinId(winID)
        resetWindowViews()
        refreshWindow(winID)
        updateChannel(channel)
        previewPlugin!!.onWindowSwitched(winID)
    }

    private fun updateRecordState(winID: Int, enableState: Boolean, verticalRecordSelectState: Boolean) {
        // Record state is drawn only for the selected window; events for other windows are ignored
        // here.
        if (winID == liveBusPlayer().getWindowManager().getSelectedWinID()) {
            playViewHolder?.getFunctionViewHolder()?.setRecordEnabled(enableState)
            playViewHolder?.getFunctionViewHolder()?.setVerticalRecordSelected(verticalRecordSelectState)
            previewPlugin?.getLandscapeViewHolder()?.setRecordEnabled(enableState)
            previewPlugin?.getLandscapeViewHolder()?.setVerticalRecordSelected(verticalRecordSelectState)
        }
    }

    // Offers to format the SD card when the device supports it and the card is not ready
    private fun showSdCardFormatDialogIfNeeded(mediaChannel: MediaChannel?) {
        // The format offer needs three things: a channel whose abilities (index 4 when it has a
        // sub device, else 0) include ability 8, a device that is not shared with the user, and an
        // SD card that is not formatted. orDefault() covers a null answer from hasAbility.
        if (mediaChannel != null && AbilityUtils.getAbilities(
                mediaChannel,
                if (mediaChannel.getSubDevice() != null) 4 else 0
            ).hasAbility(8).orDefault() && !mediaChannel.isSharedDevice &&
            !mediaChannel.getSdCardInfo().isFormatted()
        ) {
            getFragment().activity?.showCommonDialog {
                setTitle(ResUtils.getString(R.string.common_notice))
                setContent(ResUtils.getString(R.string.play_sd_format_pop))
                val cancelButton = dialogButton(ResUtils.getString(R.string.ck_cancel)) { }
                buttons(
                    arrayOf(
                        cancelButton,
                        dialogButton(ResUtils.getString(R.string.sd_card_format)) {
                            // The format button goes to onFormatSdCardClick, which closes the
                            // dialog and opens the device settings page. The cancel button has an
                            // empty action.
                            onFormatSdCardClick(mediaChannel, it)
                        }
                    )
                )
            }
        }
    }

    /** The banner status last told to the service views. */
    var isBannerShown = false
        private set

    /**
     * Broadcasts {"status":1 or 0,"type":"PreviewBannerStatus"} as JSON under the event name
     * "ADD_SERVICE_NOTICE" and logs the same JSON. onResume sends 1, and onStop sends 0 when not
     * in picture-in-picture.
     */
    private fun notifyBannerStatus(isShow: Boolean) {
        isBannerShown = isShow
        val map: MutableMap<String, Any> = HashMap()
        map["status"] = if (isShow) 1 else 0
        map["type"] = "PreviewBannerStatus"
        RnEventHelper.getInstance().broadcastEvent("ADD_SERVICE_NOTICE", GsonUtils.toJson(map))
        PreviewLogger.getInstance().log("previewLog--RN_Notice:" + GsonUtils.toJson(map))
    }

    private var multiGuide: d_2? = null
    private var canShowRulesDialog = false
    private var channelIndex = 0
    private var lastActionTime = 0L
    private var hasPendingSwitch = false
    private var lastMarginState = 0

    /**
     * Page pop rules. Rules are loaded by trackPageStay and on a successful play start.
     * showVasBubblePopup registers the "media" page and onDestroy unregisters it. Landscape resets
     * the tracker, and showDynamicDialog tells it the page shows.
     */
    private val behaviorTracker: PagePopController = PagePopController()

    private val statusNotifier: PlayStatusNotifier = PlayStatusNotifier()

    private val presenterDelegate: Lazy<*> = lazy { livePresenter }

    private var isSoundOpen = false

    private var cameraId2: String? = null

    private var errorCode = 0

    private val channelDelegate: Lazy<*> = lazy { lastChannel }

    private val guideDelegate: Lazy<*> = lazy { guideManager }

    private fun trackPageStay(fragment: LCSTDLivePlayFragment) {
        fragment.behaviorTracker.loadRule(
            "BEHAVIOR_ENTERING_THE_PAGE",
            "BEHAVIOR_PAGE_REAL_TIME_PREVIEW",
            "STAY_TIME"
        )
    }

    /**
     * Picks the clarity matching the given source (first one as fallback) and shows the clarity chooser.
     */
    private fun openClaritySelector(source: LCLiveSource) {
        var clarity: StreamClarity? = null
        // Without a channel, a media config or a non-empty clarity list, nothing is shown.
        val channel = getPlayController().getChannelOfWindow() ?: return
        val config = channel.mediaConfig ?: return
        val streamClarity = config.streamClarity
        if (streamClarity != null && streamClarity.size > 0) {
            // A clarity matches only when both its image size and its main-stream flag equal the
            // source's. The loop does not break, so with several matches the last one wins; with
            // no match, the first clarity is preselected.
            for (item in streamClarity) {
                if (item.imageSize == source.imageSize && item.isMainStream == source.isMainStream) {
                    clarity = item
                }
            }
            if (clarity == null) {
                clarity = streamClarity[0]
            }
            // Landscape shows the list in the feature holder's panel, and portrait opens the
            // resolution popup. Both hand the pick to the DeviceChannel overload of switchClarity.
            if (getController().isLandscape()) {
                previewPlugin?.getFeatureHolder()?.setClarityList(clarity, streamClarity) {
                    onClarityPicked(this, channel, it)
                }
                previewPlugin?.getFeatureHolder()?.showClarityPanel(true)
            } else {
                showResolutionPopup(streamClarity, clarity) { selected ->
                    onClaritySelected(this, channel, selected)
                }
            }
        }
    }

    private fun emptyAction() {
    }

    private fun onPlayStatusChanged(status: String, value: Int) {
        if (status != "Start") {
            status == "End"
        }
    }

    /**
     * Fills the analytics parameters from the selected window's channel. With no channel, pid, did
     * and cid are empty strings. media_type is fixed to "real".
     */
    private fun fillLcsaParams(fragment: LCSTDLivePlayFragment, params: MutableMap<String, Any>) {
        val channel = fragment.getPlayController().getChannelOfWindow()
        params["pid"] = channel?.getProductId() ?: ""
        params["did"] = channel?.getDeviceId() ?: ""
        params["cid"] = channel?.getChannelId() ?: ""
        params["lp_mode"] = if (fragment.getController().isLandscape()) "landscape" else "portrait"
        params["media_type"] = "real"
    }

    private fun onClarityPicked(fragment: LCSTDLivePlayFragment, u: DeviceChannel, it: StreamClarity) {
        fragment.switchClarity(it, u)
    }

    /**
     * getFragment() is checked for null before its activity and isAdded are read.
     */
    private fun isActivityAttached(): Boolean {
        if (getFragment() == null) {
            return false
        }
        return getFragment().activity != null && getFragment().isAdded
    }

    /**
     * The third argument is the AnimationHelper's second value cast to Int (see bindView). A value
     * of 0 turns the fold state on and selects both the fold and track buttons; any other value
     * turns them off.
     */
    private fun onLandscapeStatusChanged(fragment: LCSTDLivePlayFragment, status: String, margin: Int) {
        AppLogger.getInstance().info("LCSTDLivePlayFragment status == $status , margin == $margin")
        fragment.getPlayUtils().setFoldState(margin == 0)
        fragment.controlViewHolder?.setFoldSelected(margin == 0)
        fragment.controlViewHolder?.setTrackSelected(margin == 0)

        // The report's flag is true for a nonzero value and false for 0. It is keyed by the
        // channel key, or by "" when there is no channel.
        if (margin == 0) {
            val channelKey = fragment.getPlayController().getChannelOfWindow()?.channelKey() ?: ""
            ChannelStatusReporter.report(false, channelKey)
        } else {
            val channelKey = fragment.getPlayController().getChannelOfWindow()?.channelKey() ?: ""
            ChannelStatusReporter.report(true, channelKey)
        }

        fragment.playViewHolder?.refreshLayout()
    }

    private fun noOp() {
    }

    private fun onClaritySelected(fragment: LCSTDLivePlayFragment, u: DeviceChannel, clarity: StreamClarity?) {
        // The !! makes a null selection from the popup throw a NullPointerException, so the popup
        // listener has to pass a clarity.
        fragment.switchClarity(clarity!!, u)
    }

    private fun updateTalkPanelLayout() {
        // Only a showing holder is laid out. Mode 0 uses the vertical layout, mode 2 the
        // horizontal one, and any other mode collapses the panel and uses the vertical layout.
        val holder = playViewHolder
        if (holder != null && holder.isShowing()) {
            if (getPlayUtils().getMode() == 0) {
                playViewHolder?.setLandscapeLayout(false)
                playViewHolder?.getFeatureView()?.setHorizontal(false)
            } else if (getPlayUtils().getMode() == 2) {
                playViewHolder?.setLandscapeLayout(true)
                playViewHolder?.getFeatureView()?.setHorizontal(true)
            } else {
                playViewHolder?.getFeatureView()?.setPanelExpanded(false)
                playViewHolder?.setLandscapeLayout(false)
            }
        }
    }

    private fun refreshPlayerControls() {
        // The holder is rebound to the controller and the selected window. The pre-record view is
        // updated only for channels that support pre-recording.
        playViewHolder?.bind(getPlayController(), getLiveBusPlayer().getWindowManager().getSelectedWinID())
        if (MediaPlayFuncSupportUtils.isPreRecordSupported(getSelectedChannel())) {
            previewPlugin!!.updatePreRecord()
        }
    }

    /**
     * Trace: with AI and assist both off, the clarity applies at once. Otherwise, if the media
     * setup supports the new image size, live restarts, a page in PiP mode reports full screen,
     * the image size switches unless a recording runs, and the clarity applies. Otherwise a
     * running recording needs the user's confirmation (confirmClarityChange); with no recording,
     * live restarts and the clarity applies.
     */
    private fun switchClarity(element: StreamClarity, mediaChannel: DeviceChannel) {
        if (!mediaChannel.mediaSetup.isAiEnabled() && !mediaChannel.mediaSetup.isAssistEnabled()) {
            applyClarity(element, mediaChannel)
            return
        }

        if (mediaChannel.mediaSetup.supportsImageSize(element.imageSize)) {
            getPlayController().startLive()

            if (isPipSupported()) {
                windowNotifier?.onFullScreenChanged(true, mediaChannel.channelKey())
            }

            // The image size is not switched during a recording, but the clarity below is still
            // applied.
            if (!getLiveBusPlayer().getWindowManager().isRecording()) {
                switchImageSize(mediaChannel, element.imageSize, isPipSupported())
            }

            applyClarity(element, mediaChannel)
            return
        }

        if (getLiveBusPlayer().getWindowManager().isRecording()) {
            confirmClarityChange(element, mediaChannel)
            return
        }
        getPlayController().startLive()
        applyClarity(element, mediaChannel)
    }

    /**
     * True only when the selected window has a channel that meets four conditions: not encrypted
     * (unless its media config's isAnhengEncry is set), not offline, not in the active device
     * status, and not closed. For example, an online, unencrypted, open camera whose status is not
     * active returns true.
     */
    private fun canStartPlayback(): Boolean {
        val channel = getPlayController().getChannelOfWindow() ?: return false

        getLiveBusPlayer().getSourceManager().peekSource()

        val closed = channel.isCloseCamera
        val encrypted = MediaPlayFuncSupportUtils.isSupportEncryptedStream(
            channel.getProductId(),
            channel.getDeviceId(),
            channel.getChannelId(),
            channel.mediaConfig.streamEncryModel
        ) && !channel.mediaConfig.isAnhengEncry
        val offline = channel.isChannelOffline
        val active = channel.isDeviceStatusActive

        return !encrypted && !offline && !active && !closed
    }

    private fun hideSoundIfOffline() {
        // Only an offline channel is affected: its sound button hides and is deselected, and in
        // portrait the mute guide closes.
        val channel = getPlayController().getChannelOfWindow()
        if (channel != null && channel.isChannelOffline) {
            val holder = controlViewHolder
            if (holder != null) {
                val view: ImageView = holder.soundButton
                ViewUtils.hide(view)
                holder.setSoundSelected(false)
                if (!getController().isLandscape()) {
                    holder.setMuteGuideVisible(false)
                }
            }
        }
    }

    /**
     * Expands or collapses the feature panel. Channels with more than two views fold only while
     * expanding in landscape, and switch the play mode to 0 (expand) or 2 (collapse); other
     * channels fold when collapsing. For example, a two-view channel with isExpand true gets fold
     * state false. Nothing happens while the fragment is detached, and with no channel only the
     * layout refreshes.
     */
    private fun onExpandChanged(isExpand: Boolean) {
        if (getFragment().isAdded) {
            val channel = getPlayController().getChannelOfWindow()
            if (channel != null) {
                if (channel.channelSet.getMultiViewCount() > 2) {
                    // An orientation of 2 is Configuration.ORIENTATION_LANDSCAPE.
                    getPlayUtils().setFoldState(
                        getFragment().resources.configuration.orientation == 2 && isExpand
                    )
                    if (isExpand) {
                        getPlayUtils().setMode(0)
                    } else {
                        getPlayUtils().setMode(2)
                    }
                } else {
                    getPlayUtils().setFoldState(!isExpand)
                }

                // Multi-camera channels mark the fold button and other channels the track button;
                // either button is selected while collapsed.
                if (channel.channelSet.isMultiCamera()) {
                    controlViewHolder?.setFoldSelected(!isExpand)
                } else {
                    controlViewHolder?.setTrackSelected(!isExpand)
                }

                val channelKey = getPlayController().getChannelOfWindow()?.channelKey() ?: ""
                // Every call that has a channel reports the new state under the channel key.
                ChannelStatusReporter.report(isExpand, channelKey)
            }

            playViewHolder?.refreshLayout()
        }
    }

    /**
     * A channel whose rulesConfig is agreed never needs the rules. Otherwise the rules show when
     * there is no channel or the channel has not agreed. For example, rulesConfig null with
     * isRulesAgreed() false gives true.
     */
    private fun shouldShowRules(channel: DeviceChannel?): Boolean {
        if (channel != null) {
            val config = channel.rulesConfig
            if (config != null && config.isAgreed()) {
                return false
            }
        }
        return channel == null || !channel.isRulesAgreed()
    }

    private fun showRulesDialogIfNeeded() {
        // The context has to be a FragmentActivity and canShowRulesDialog has to be set. The old
        // flow asks shouldShowRules, while the new flow (RulesFlowUtils.isNewRulesFlow) checks
        // only rulesConfig.isAgreed(). Both close callbacks are empty.
        val context: Context? = getContext()
        val activity: FragmentActivity? = if (context is FragmentActivity) context else null
        if (activity != null && canShowRulesDialog) {
            val channel = getPlayController().getChannelOfWindow()
            if (channel != null) {
                if (!RulesFlowUtils.isNewRulesFlow()) {
                    if (shouldShowRules(channel)) {
                        AppApi.getInstance().showRulesDialog(
                            channel.getProductId(),
                            channel.getDeviceId(),
                            channel.getChannelId().toString(),
                            activity
                        ) { dialog -> onRulesDialogClosed(dialog) }
                    }
                } else if (!channel.rulesConfig.isAgreed()) {
                    AppApi.getInstance().showRulesDialog(
                        channel.getProductId(),
                        channel.getDeviceId(),
                        channel.getChannelId().toString(),
                        activity
                    ) { dialog -> onAgreementDialogClosed(dialog) }
                }
            }
        }
    }

    private fun toggleHelperPlayback() {
        // The full-screen button: from landscape it goes back to portrait, and in any other state
        // it asks for landscape.
        if (getController()?.isLandscape() == true) {
            getController().requestPortrait()
            return
        }
        getController()?.requestLandscape()
    }

    private fun showMultiGuide() {
        // Shown once, guarded by "mutil_guide_key". The panel expands first, and 200 ms later the
        // guide shows on the multi anchor, which showGuideOverlay requires.
        if (!PreferenceStore.get(getContentView().context).getBoolean("mutil_guide_key", false)) {
            onExpandChanged(true)
            controlViewHolder?.getMultiAnchor()?.postDelayed({
                showGuideOverlay(this)
            }, 200L)
        }
    }

    private fun startIntercomAnimation() {
        // Ends a talk. The animation starts first, then the talk stops and is released and audio
        // is enabled. The talk cell stays disabled until onIntercomAnimationFinished runs at the
        // animation's end.
        val windowId = getLiveBusPlayer().getWindowManager().getSelectedWinID()
        val channel = getPlayController().getChannelOfWindow()
        AppLogger.getInstance().debug("Intercom animation started")
        // The "cm_bidirectionalVI" entry is added to the channel's ability list on every call.
        channel?.getAbilities()?.add("cm_bidirectionalVI")
        playViewHolder?.getFeatureView()?.playTalkAnimation {
            onIntercomAnimationFinished(this)
        }
        getPlayController().stopTalkIfActive(windowId)
        getPlayController().releaseTalk(windowId)
        getPlayController().enableAudio(windowId)
        if (channel != null) {
            val abilities = channel.getAbilities()
            // Sound is marked on only for a channel whose abilities are active while sound is not
            // yet on for this window.
            if (abilities != null && abilities.isActive() &&
                !getPlayController().isSoundOn(windowId)
            ) {
                controlViewHolder?.setSoundSelected(true)
                previewPlugin!!.getFeatureHolder()?.setSoundSelected(true)
            }
        }
        // The talk cell takes no tap and shows talking while the talk closes; onIntercomAnimationFinished
        // frees it, as it clears the feature view and title states.
        previewPlugin!!.getFeatureHolder()?.setTalkEnabled(false)
        previewPlugin!!.getFeatureHolder()?.setTalkingState(true)
        // isTalkHintDisabled() writes its flag on the first call, so this toast appears once per
        // user.
        if (!isTalkHintDisabled()) {
            ToastUtils.show(R.string.play_module_video_close_talk)
        }
        // The AI entry hides unless the channel's media setup has AI enabled (shouldHideAi).
        if (getSecondaryPresenter().shouldHideAi(channel)) {
            controlViewHolder?.setAiVisible(false)
            previewPlugin?.getFeatureHolder()?.setAiVisible(false)
        }
    }

    private fun onRulesDialogClosed(it: BottomCommonDialog) {
    }

    private fun showGuideOverlay(fragment: LCSTDLivePlayFragment) {
        // Same checks as showGuide. The !! on the multi anchor throws if the control holder or the
        // anchor is missing. The flag is written when the guide shows, under the same key that
        // showMultiGuide reads.
        val hostActivity: Activity? = fragment.activity
        if (hostActivity != null && hostActivity.isFinishing) {
            return
        }
        if (!fragment.isAdded) {
            return
        }
        fragment.controlViewHolder?.prepareGuide()
        val list: MutableList<GuideStep> = ArrayList()
        val target = fragment.controlViewHolder?.getMultiAnchor()!!
        val anchor = fragment.controlViewHolder?.getMultiAnchor()!!
        val highlight = HighlightView(anchor)
        list.add(GuideStep(target, highlight))
        val guideConfig = fragment.getGuideBuilder().setSteps(list)
        val activity = fragment.requireActivity()
        fragment.multiGuide = GuideViewFactory.show(activity, guideConfig)
        PreferenceStore.get(AppContextHolder.getContext()).putBoolean("mutil_guide_key", true)
    }

    private fun onIntercomAnimationFinished(fragment: LCSTDLivePlayFragment) {
        // Undoes the talk state set by startIntercomAnimation and re-enables the talk cell that
        // was disabled there.
        AppLogger.getInstance().debug("Intercom animation finished")
        fragment.playViewHolder?.getFeatureView()?.setTalking(false)
        fragment.titleHolder?.setIntercomSelected(false)
        fragment.previewPlugin.getFeatureHolder()?.setTalkingState(false)
        fragment.previewPlugin.getFeatureHolder()?.setTalkEnabled(true)
    }

    private fun onAgreementDialogClosed(it: BottomCommonDialog) {
    }

    private fun stopLivePlayback() {
        // The stop event goes out before the player stops. The feature view resets only in
        // portrait.
        statusNotifier.emit(PlayStatusNotifier.stopEvent())
        if (!getController().isLandscape()) {
            playViewHolder?.getFeatureView()?.resetState()
        }
        getPlayController().stopPlayerLive()
    }

    private fun showDelayedHint() {
        // The key defaults to true, so the mute guide shows until disableSoundPopup (3 s later),
        // closeSoundPop or restoreSoundState writes false for this user.
        val key = soundKeys.soundPopKey(UserSession.getInstance().getUserId().toString())
        if (PreferenceStore.get(AppContextHolder.getContext()).getBoolean(key, true)) {
            controlViewHolder?.setMuteGuideVisible(true)
            controlViewHolder?.getSoundAnchor()?.postDelayed({
                disableSoundPopup(this)
            }, 3000L)
        }
    }

    private fun updatePlayerSource() {
        // For the selected window: tracking config for the user and device, then AI support from
        // whether the media setup handles the current live source's image size (null for other
        // source types), then the plugin's function list.
        val windowId = getLiveBusPlayer().getWindowManager().getSelectedWinID()
        val channel = getPlayController().getChannelOfWindow(windowId)
        if (channel != null) {
            previewPlugin!!.getInteraction().setBasicConfig(
                TrackingHelper.obtain(
                    UserSession.getInstance().getUserId().toString(),
                    channel.getDeviceId()
                ).build()
            )
            val mediaSetup = channel.mediaSetup
            val source: LCRealSource? = getLiveBusPlayer().getSourceManager().getSource(windowId)
            val liveSource = if (source is LCLiveSource) source else null
            val supported = mediaSetup.supportsImageSize(liveSource?.imageSize)
            controlViewHolder?.setAiSupported(supported)
            previewPlugin!!.refreshFunctions()

            // A page opened on a function opens its panel once, and only in the foreground. In the
            // background the status stays FUNCTION for a later call. If a function is already
            // selected, the method stops here.
            if (functionSelectedStatus == DefaultFunctionSelectedStatus.FUNCTION.type) {
                if (playViewHolder?.getFeatureView()?.isFunctionSelected() == true) {
                    return
                }

                if (AppState.isForeground()) {
                    applyDefaultFunction()
                    playViewHolder?.getFeatureView()?.showFunctionTip()
                    functionSelectedStatus = DefaultFunctionSelectedStatus.DEFAULT.type
                }
            }
        }
    }

    private var ptzHelper: MbHelper? = null
    private var inPictureInPicture = false
    private var lastClickTime = 0L
    private var currentChannel: LiveChannel? = null

    private val lazyService: Lazy<*> = lazy { serviceConfig }
    private val lazyPresenter: Lazy<*> = lazy { media }

    private var cameraId: String? = null
    private val lazyComponent: Lazy<*> = lazy { controlHelper }
    private val lifecycleCallback: VoiceChangeHelper.OnVoiceChangeListener = voiceChangeListener

    /**
     * The same key formats as the companion's functions, reached through the soundKeys instance.
     */
    class SoundKeys {

        fun soundOpenKey(did: String, cid: String): String {
            return "IS_OPEN_SOUND_" + did + "_" + cid
        }

        fun soundPopKey(userid: String): String {
            return "IS_OPEN_SOUND_POP_" + userid
        }
    }

    /**
     * Configures the PTZ helper for the selected channel. ptzHelper is set in createPrimaryView,
     * so before that point the whole chain is skipped by the ?. calls.
     */
    private fun applyChannelConfig() {
        val ch = getPlayController().getChannelOfWindow() ?: return
        ptzHelper?.setChannelRefs(
            BasicInfoCacheManager.getChannelRefs(ch.getProductId(), ch.getDeviceId(), ch.getChannelId().toString())
        )
            ?.setDeviceId(ch.getDeviceId())
            ?.setProductId(ch.getProductId())
            ?.setChannelId(ch.getChannelId().toString())
            ?.setDeviceModel(ch.getDeviceInfo()?.getDeviceModel().toSafeString())
            ?.setDeviceCatalog(ch.getDeviceInfo()?.getDeviceCatalog().toSafeString())
            ?.setPtzSpeed(0)
            ?.setPtzReverse(ch.getDeviceInfo()?.isPtzReverse().toSafeBoolean())
            ?.setPtzType(getPtzType(ch))
            ?.setFullScreen(false)
            ?.setEightDirection(MediaPlayFuncSupportUtils.isOnlyFourSupport(ch.getMediaAbility()) == "MODE_EIGHT")
            ?.setStreamUrlV4(ch.getMediaConfig().streamUrlV4 ?: "")
            ?.setStreamUrl(ch.getMediaConfig().streamUrl ?: "")
            ?.setOnZoomListener { }
            ?.setOnDirectionListener { direction, duration, isStop ->
                previewPlugin.onPtzOperate()
                // The PTZ component is looked up on each direction event and bound to the player
                // before it moves or stops.
                val ptzComponent = getPlayController().getComponentManager().getComponent(PtzComponent::class.java)
                ptzComponent?.withPlayer(getLiveBusPlayer())
                if (!isStop) {
                    if (direction != null) {
                        // duration == Short becomes the move's short-step flag. Window touch is
                        // turned off while a direction move runs, so window gestures and PTZ moves
                        // are not handled together; the stop event turns touch back on. A start
                        // event with a null direction does nothing.
                        ptzComponent?.move(direction, duration == PtzReqParams.Duration.Short)
                        getLiveBusPlayer().getWindowManager().setTouchEnabled(false)
                    }
                } else {
                    ptzComponent?.stop()
                    getLiveBusPlayer().getWindowManager().setTouchEnabled(true)
                }
            }
            ?.setOnResultListener { isSucceed, time, result ->
                previewPlugin.onPtzOperate()
                // The device answers with these codes while it is still calibrating
                if (!isSucceed && (result == "3080" || result == "3085")) {
                    ToastUtils.show(R.string.play_calibrating_toast)
                }
                // Every result, success or not, is reported with its time and result code.
                reportPtzResult(isSucceed, time, result)
            }
            ?.init(false, ch.getDeviceId(), ch.getChannelId(), true, !ch.isOffline())
        // The helper receives isOnlyFourSupport's mode directly; the chain above set
        // eight-direction only when that mode is "MODE_EIGHT".
        ptzHelper?.setDirectionMode(MediaPlayFuncSupportUtils.isOnlyFourSupport(ch.getMediaAbility()))
    }

    private fun closeSoundPop(fragment: LCSTDLivePlayFragment) {
        // Turns off this user's sound tip for good and hides it now.
        PreferenceStore.getInstance(ContextHolder.getContext())
            .putBoolean(soundPopKey(UserManager.getInstance().getUserId().toString()), false)
        fragment.controlViewHolder?.setMuteGuideVisible(false)
    }

    /**
     * Handles a sleeping window. Its play state is reset and the plugin is told. One toast shows
     * if a talk was stopped and another if a recording runs; the recording itself is not stopped
     * here.
     */
    private fun onWindowSleep(winId: Int) {
        val channel = getPlayController().getChannelOfWindow()
        channel?.getPlayState()?.reset()
        previewPlugin.onSleep(winId)

        if (getPlayController().stopTalkIfActive(winId)) {
            getFragment().activity?.showToast(R.string.play_module_talk_close_with_sleep)
        }

        if (getLiveBusPlayer().getWindowManager().isRecording()) {
            getFragment().activity?.showToast(R.string.play_module_record_close_with_sleep)
        }
    }

    /**
     * The play controller's callback. With status 0 it compares the name of the last clarity in
     * the channel's list with the live source's stream name. For example, the list [HD, SD] with
     * source "HD" shows the network tip. Other statuses do nothing.
     */
    private fun checkStreamMismatch(status: Int) {
        val ch = getPlayController().getChannelOfWindow()
        val mismatch =
            status == 0 && ch?.getMediaConfig()?.streamClarity?.lastOrNull()?.name != (getLiveBusPlayer().getWindowManager().getRealSource() as? LCLiveSource)?.streamName
        if (mismatch) {
            ToastUtils.show(R.string.play_module_net_status_tips)
        }
    }

    /**
     * Zooms to end. The selected window's scale is reset, scale is disabled on windows 0..n-1 for
     * a channel with n sub-channels, and ZoomCommand type 3 goes to the device. The reply is
     * logged with its value mapped onto 1.0–12.0 by ZoomUtils.toDiscrete. The plugin's zoom view
     * follows only for channels with an empty product id.
     */
    private fun quickZoom(end: Double) {
        getLiveBusPlayer().getWindowManager().resetScale(getLiveBusPlayer().getWindowManager().getSelectedWinID())
        val ch = getPlayController().getChannelOfWindow()
        ch?.subChannels()?.let { zoom ->
            zoom.forEachIndexed { index, _ ->
                getLiveBusPlayer().getWindowManager().setScaleEnabled(index, false)
            }
        }
        ZoomCommand.send(
            3, end, ch?.getDeviceId().toSafeString(), ch?.getProductId().toSafeString(),
            ch?.getChannelId().toSafeInt().toString()
        ) { progress, success ->
            LiveLogger.getInstance().info(
                "Quick zoom command zoom=$progress success=$success discrete=" + ZoomUtils.toDiscrete(progress, 1.0, 12.0)
            )
            // 更新camera zoom值
            if (TextUtils.isEmpty(ch?.getProductId())) previewPlugin.updateZoom(progress)
        }
    }

    private fun showLowBatteryGuide() {
        // No low-battery guide in multi-window. The bubble's text and button come from resources,
        // with no link and a displayDurationTime of 5. The bubble is posted 500 ms later into the
        // guide queue at low level.
        if (getController().isMultiWindow()) return
        val messageInfo = LocalDisplayContents()
        messageInfo.linkUrl = ""
        messageInfo.buttonContent = getFragment().context?.getString(R.string.decvice_settings_switch_mode)
        messageInfo.guideContent = getFragment().context?.getString(R.string.paly_battery_too_low_notice)
        messageInfo.displayDurationTime = 5

        getPlayContainer()?.postDelayed({
            showBatteryGuide(this, messageInfo)
        }, 500)
    }

    private fun showPipPermissionDialog() {
        getFragment()?.activity?.let {
            val title = it.getString(R.string.common_notice)
            // The application name is formatted into the permission text.
            val content = String.format(
                ContextHolder.getString(R.string.pip_not_permission_need_author2),
                ContextHolder.getString(R.string.application_name_cn)
            )
            DialogHelper.showNoticeDialog(it, title, content, R.string.common_i_know) { }
        }
    }

    private fun showBatteryGuide(fragment: LCSTDLivePlayFragment, messageInfo: LocalDisplayContents) {
        fragment.guideManager.addGuide({
            showServiceBubble(fragment, messageInfo)
        }, LCGuideManagerLevel.LCGuideManagerLevelLow)
    }

    private fun showServiceBubble(fragment: LCSTDLivePlayFragment, messageInfo: LocalDisplayContents) {
        ServiceBubbleDisplayer(
            fragment.getFragment().requireActivity(),
            messageInfo,
            ServiceBubbleListener(fragment)
        ).show()
    }

    /**
     * Redraws the title bar for the selected channel: the scene image from the cached basic
     * channel (empty if none), the title in the portrait and full-screen holders, the more button
     * hidden, and the share button from functionConfig. For an online channel that can play live,
     * while play utils are enabled, the preview panel resets and the current window is selected
     * again.
     */
    private fun refreshTitleBar() {
        val channel = getPlayController().getChannelOfWindow() ?: return
        titleHolder?.bindSceneImage(
            BasicInfoCacheManager.getBasicChannel(channel.getProductId(), channel.getDeviceId(), channel.getChannelId().toString())?.agentScene ?: ""
        )
        titleHolder?.setTitle(channel.getChannelName() ?: "")
        previewPlugin.getFullScreenTitleHolder()?.setTitle(channel.getChannelName() ?: "")
        titleHolder?.setMoreVisible(false)
        if (getPlayUtils().isEnabled() && LiveAbilityChecker.isSupported(channel) && !channel.isOffline()) {
            resetPreviewPanel()
            getPlayController().setSelectedWindow(getLiveBusPlayer().getWindowManager().getSelectedWinID())
        }

        titleHolder?.setShareVisible(functionConfig.isSupportShare)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun enterPiPMode() {
        if (!getFragment().isAdded) return
        val controller = getPlayController()
        val channel = controller.getSelectedChannel()

        if (!PiPControler.isSupported(getFragment().requireActivity())
            || controlViewHolder == null) {

            ToastUtils.show(R.string.pip_not_support)
            return
        }
        if (isResumed) {
            val width = controlViewHolder!!.getPlayView().width
            val height = width * getPlayRatio()
            getPipController()?.setAspectRatio(width, height.toInt(), "${channel?.getDeviceId() ?: ""}_${channel?.getChannelId()?.toString() ?: "null"}")
        }

        LiveLogger.getInstance().debug("LCSTDLivePlayFragment enterPiPMode: isPipMode ==" + isPipSupported())
        // isPipSupported() reports the PiP controller's isPipMode(). When it is false, the
        // permission dialog shows and nothing else runs.
        if (!isPipSupported()) {
            // 画中画无法展示，引导用户打开权限
            showPipPermissionDialog()
            return
        }
        // 500 ms later the PiP actions are redrawn; resetPlayerSize calls updatePipIconStatus.
        controlViewHolder?.getPlayView()?.postDelayed({ resetPlayerSize(this) }, 500)
    }

    /**
     * The control panel's height is the play root's height minus its header and 24 dp. For
     * example, a root of 800 px and a header of 100 px, with 24 dp at 3× density (72 px), gives
     * 628 px. Missing views count as 0.
     */
    private fun adjustBottomLayout(fragment: LCSTDLivePlayFragment, isLandscape: Boolean) {
        fragment.playViewHolder?.onOrientationChanged(isLandscape)

        val screenWidth = ContextHolder.getContext().resources.displayMetrics.widthPixels
        val playRatio = fragment.getPlayRatio()
        val screenHeight = fragment.getPlayContainer().height
        val titleHeight = fragment.titleHolder?.getTitleView()?.height ?: 0
        val alignController = fragment.playViewHolder?.getRootView()?.height ?: 0
        val safeAreaH = fragment.playViewHolder?.getControlHolder()?.getHeaderView()?.height ?: 0
        val calculatedHeight = alignController - safeAreaH - ScreenUtils.dp2px(24f)

        fragment.playViewHolder?.getControlHolder()?.setPanelHeight(calculatedHeight)
    }

    private fun showLiveSortGuide(fragment: LCSTDLivePlayFragment, pendingView: View?) {
        // The flag is written before the guide shows, so the guide is offered once even if it
        // closes early. It is shown on the top activity of ActivityStack.
        if (!fragment.isAdded || fragment.activity?.isFinishing == true) return
        if (fragment.shouldShowSortGuide()) {
            PreferenceStore.getDefault().putBoolean("live_sort_guide", true)
            val activity: Activity = ActivityStack.last()
            fragment.guideOverlayList = showGuideViewList(activity) {
                showSortGuideList(pendingView, this)
            }
        }
    }

    private fun resetPlayerSize(fragment: LCSTDLivePlayFragment) {
        // updatePipIconStatus ignores both ids, so this only redraws the PiP actions.
        fragment.updatePipIconStatus(0, 0)
    }

    private fun initPreviewState() {
        // The control holder refreshes only outside multi-window. The stream keys are copied from
        // the controller.
        if (!getController().isMultiWindow()) {
            playViewHolder?.getControlHolder()?.refresh()
        }
        statusNotifier.post(LiveStatusNotifier.refreshEvent())
        streamKeys = getPlayController().getStreamKeys()
    }

    private fun showSortGuideList(pendingView: View?, configuration: ViewLifecycleHook) {
        // With no target view there is no guide. Confirming the sort tip calls d() on the guide
        // via bindGuideDismiss.
        pendingView ?: return
        configuration.setHighlightPadding(ScreenUtils.dp2px(25f))
        configuration.setGuideItems(listOf(
            GuideItem(
                pendingView,
                TipComponent(
                    pendingView,
                    ContextHolder.getString(R.string.play_tap_to_adjust_display_order),
                    ContextHolder.getString(R.string.common_i_know)
                )
            )
        ))
        configuration.setOnComponentReady { d1, d2 -> bindGuideDismiss(d1, d2) }
    }

    private fun applyVoiceMode() {
        // The change is reported first. Multi-window shows the landscape voice panel, otherwise
        // the portrait one; toggleVideoTalk chooses by landscape instead.
        val ch = getPlayController().getChannelOfWindow()
        DeviceVoiceChangeData().reportVoiceChangeData(ch)
        if (getController().isMultiWindow()) {
            lazyPlugins.showLandscape(ch, lifecycleCallback)
        } else {
            lazyPlugins.showPortrait(ch, lifecycleCallback)
        }
    }

    private fun configureGuide2(fragment: LCSTDLivePlayFragment, configuration: ViewLifecycleHook) {
        configuration.setHighlightPadding(ScreenUtils.dp2px(25f))
        configuration.setOnComponentReady { d1, d2 -> bindTrackGuideClose(fragment, d1, d2) }
    }

    private var guideController: GuideController? = null

    private var windowEventNotifier: WindowEventObservable? = null

    /**
     * 窗口模式选择弹框
     */
    private var popupWindow: WindowRadioPopup? = null

    private var dataSource: DataSourceManager? = null

    private var fromGetMoreMessagePlay = false

    private var mediaChannel: MediaChannel? = null

    @get:JvmName("recordPluginValue")
    private val recordPlugin: LivePlayRecordPlugin by lazy { createRecordPlugin(this) }

    /**
     * A second helper, distinct from playStateHelper. getPreviewHelper returns this one, and
     * onDestroy releases it.
     */
    private val previewStateHelper: PreviewStateHelper by lazy { createPreviewStateHelper(this) }
    //endregion

    inner class PreviewWindowListener : LivePlayController.WindowListener {
        override fun onWindowAdded(winID: Int) {
            getPreviewPlugin().addWindow(winID)
        }

        override fun onWindowRemoved(winID: Int) {
            getPreviewPlugin().removeWindow(winID)
        }
    }

    /**
     * 给定时间所在日期是否早于今天
     */
    private fun isEarlierThanToday(time: Long): Boolean {
        // Both dates are formatted and re-parsed with "yyyy-MM-dd" in the default time zone, so
        // the time of day is dropped. A time from yesterday evening gives true, one from earlier
        // today gives false, a future time gives false, and a stored 0 (1970) gives true.
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        val s1 = format.format(Date(time))
        val s2 = format.format(Date(System.currentTimeMillis()))
        val date = format.parse(s1)
        return format.parse(s2).compareTo(date) > 0
    }

    private fun shouldShowDataFlowPop(did: String, pid: String, usageStatus: String): Boolean {
        // The stored value is the date the banner was dismissed (pop_cancel). The banner may show
        // unless that value equals today's yyyy-MM-dd string. When nothing is stored the value is
        // "", which never equals a date.
        return SpStore.getInstance(AppContext.getContext())
            .getString(buildKey("DATA_FLOW_POP_DO_NOT_SHOW$usageStatus", did, pid), "") != getCurrentDateString()
    }

    private fun shouldShowToolsGuide(): Boolean {
        // Never shown in full screen; otherwise shown until the guide's confirm sets
        // "live_tools_guide".
        if (getOrientationHelper().isFullScreen()) {
            return false
        }
        return !SpStore.getDefault().getBoolean("live_tools_guide")
    }

    /**
     * 按当前通道记录的声音开关恢复声音，并同步子通道的开关记录
     */
    private fun restoreSoundState() {
        // With no channel the key is empty, which reads false and closes the sound.
        val controller = getPlayController()
        val channel = controller.getSelectedChannel()
        val key = if (channel != null) soundOpenKey(channel.getDeviceId(), channel.getChannelId().toString()) else ""
        val isOpen = SpStore.getInstance(AppContext.getContext()).getBoolean(key, false)
        // Closing also writes the user's sound-tip flag as false, so the mute tip stays away.
        if (isOpen) {
            controller.openSound()
        } else {
            SpStore.getInstance(AppContext.getContext())
                .putBoolean(soundPopKey(UserManager.getInstance().getUserId().toString()), false)
            controlViewHolder?.setSoundSelected(false)
            controller.closeSound()
        }
        // Sub-channels get the opposite of the parent's switch: a parent with sound open stores
        // false for each child, and a closed parent stores true.
        if (channel != null) {
            val children = channel.subChannels()
            if (children != null) {
                for (child in children) {
                    val childKey = soundOpenKey(child.getDeviceId(), child.getChannelId().toString())
                    if (isOpen) {
                        SpStore.getInstance(AppContext.getContext()).putBoolean(childKey, false)
                    } else {
                        SpStore.getInstance(AppContext.getContext()).putBoolean(childKey, true)
                    }
                }
            }
        }
    }

    /**
     * 申请录音权限后开启对讲
     */
    private fun requestTalk() {
        // The talk event is posted before the microphone permission is requested.
        statusNotifier.post(StatusNotifier.talkEvent())
        val fragment = getFragment()
        PermissionRequester.request(fragment, arrayOf("android.permission.RECORD_AUDIO")) {
            val winId = getLiveBusPlayer().getWindowManager().getSelectedWinID()
            val controller = getPlayController()
            val channel = controller.getSelectedChannel()
            // If this window is already talking, the talk ends (startIntercomAnimation). The activity
            // and source are prepared before the speech mode is set and talk starts.
            if (getPlayController().isTalking(winId)) {
                startIntercomAnimation()
            } else {
                val currentActivity = activity
                if (currentActivity != null) {
                    ActivityHelper.prepareTalk(currentActivity)
                }
                getPlayController().prepareTalk(winId)
                var mode: Int
                // Without a product id, the mode comes from VoiceChangeStore for the device and
                // channel and is cut to at most 2. With a product id, it comes from the "vTalk_"
                // preference joined from device and product id, with a default of 0. For example,
                // a stored 3 becomes 2, which maps to speech mode 3 below.
                if (TextUtils.isEmpty(channel?.getProductId())) {
                    if (VoiceChangeStore.hasMode(
                            deviceId = channel?.getDeviceId(),
                            channelId = channel?.getChannelId().toString()
                        )
                    ) {
                        mode = VoiceChangeStore.getMode(
                            deviceId = channel?.getDeviceId(),
                            channelId = channel?.getChannelId().toString()
                        )
                        if (mode > 2) {
                            mode = 2
                        }
                    } else {
                        mode = 0
                    }
                } else {
                    val store = SpStore.getInstance(AppContext.getContext())
                    mode = store.getInt("vTalk_" + SpStore.joinKey(channel?.getDeviceId(), channel?.getProductId()), 0)
                }
                // 记录的变声模式映射为对讲变声参数
                when (mode) {
                    1 -> getSecondaryPresenter().setSpeechMode(1)
                    2 -> getSecondaryPresenter().setSpeechMode(3)
                    else -> getSecondaryPresenter().setSpeechMode(0)
                }
                // The SDK receives the speech mode before startTalk, so the talk opens with it.
                // Full duplex and talk capability come from the channel.
                LCSDK_Talk.setSpeechChange(true, getSecondaryPresenter().getSpeechMode(), 0.0f)
                getPlayController().startTalk(
                    MediaPlayFuncSupportUtils.isSupportFullDuplex(channel),
                    MediaPlayFuncSupportUtils.getTalkCapability(channel)
                )
                // The feature cell shows talking only if the controller reports the window as
                // talking after startTalk.
                previewPlugin.getFeatureHolder()?.setTalkingState(getPlayController().isTalking(winId))
            }
        }
    }

    private fun showToolsGuideDelayed() {
        // 200 ms later, and only if the activity is not finishing and the fragment is added, the
        // more button gets a one-time tip. "live_tools_guide" is written only on confirm, so a tip
        // closed another way (such as by rotation) can show again.
        playViewHolder?.getToolbarHolder()?.getMoreView()?.postDelayed({
            val currentActivity = activity
            if (currentActivity != null && currentActivity.isFinishing) {
                return@postDelayed
            }
            if (isAdded) {
                val view = playViewHolder?.getToolbarHolder()?.getMoreView()
                if (view != null) {
                    guideOverlayList = showGuideViewList(requireActivity()) {
                        setHighlightPadding(ScreenUtils.dp2px(25.0f))
                        val tip = AppContext.getString(R.string.play_tap_to_view_features)
                        val button = AppContext.getString(R.string.common_i_know)
                        val component = CommonViewComponent(view, tip, button)
                        setGuideItems(mutableListOf(GuideItem(view, component)))
                        setOnComponentReady { guideComponent, guide ->
                            if (guideComponent is TipViewComponent) {
                                guideComponent.setOnConfirmListener {
                                    SpStore.getDefault().putBoolean("live_tools_guide", true)
                                    guide?.d()
                                }
                            } else {
                                (guideComponent as CommonViewComponent).setOnConfirmListener {
                                    SpStore.getDefault().putBoolean("live_tools_guide", true)
                                    guide?.d()
                                }
                            }
                        }
                    }
                }
            }
        }, 200L)
    }

    private fun isMultiPreviewSupported(): Boolean {
        // Needs the config flag and a channel whose catalog is not "Doorbell" (case ignored); when
        // no window has a channel, the opening channel is used.
        if (!functionConfig.isSupportMultiPreview) {
            return false
        }
        var channel = getPlayController().getChannelOfWindow()
        if (channel == null) {
            channel = mediaChannel
        }
        if (channel != null) {
            return !"Doorbell".equals(channel.catalog, ignoreCase = true)
        }
        return false
    }

    private fun showWindowModePopup() {
        // Any open popup is dismissed first. The mode is stored per user and device; a pick saves
        // it, applies the width in full screen and tells the plugin. The height is capped at 40%
        // of the screen, so 2400 px gives 960. Without an activity, popupWindow ends up null and
        // nothing shows.
        val oldPopup = popupWindow
        var newPopup: WindowRadioPopup? = null
        if (oldPopup != null) {
            oldPopup.dismiss()
            popupWindow = null
        }
        val currentActivity = getFragment().activity
        if (currentActivity != null) {
            val userId = UserManager.getInstance().getUserId().toString()
            val deviceId = getPlayController().getChannelOfWindow()?.getDeviceId() ?: ""
            val modeName = WindowModeStore.obtain(userId, deviceId).getMode().name
            val listener = object : OnWindowRadioItemListener {
                override fun onModeSelected(windowRadioTMode: OnWindowRadioItemListener.WindowRadioTMode) {
                    val selectedUserId = UserManager.getInstance().getUserId().toString()
                    val selectedDeviceId = getPlayController().getChannelOfWindow()?.getDeviceId() ?: ""
                    WindowModeStore.obtain(selectedUserId, selectedDeviceId).setMode(windowRadioTMode)
                    if (getOrientationHelper().isFullScreen()) {
                        applyWindowRadioWidth(windowRadioTMode)
                    }
                    getPreviewPlugin().getWindowModeHandler().setMode(windowRadioTMode)
                }
            }
            newPopup = WindowRadioPopup(currentActivity, modeName, listener)
                .setMaxHeight((ScreenUtils.getScreenHeight(currentActivity) * 0.4).toInt())
        }
        popupWindow = newPopup
        val view = getFragment().view
        if (view != null) {
            popupWindow?.showAt(view)
        }
    }

    @SuppressLint("WrongConstant")
    private fun switchImageSize(mediaChannel: MediaChannel, imageSize: Int?, isPip: Boolean) {
        // When the image size has a clarity, the selected window's stretched flag is flipped and
        // the source switches size. In full screen the first flag is true, and the sub-window sync
        // is off when the switch view is missing or selected; otherwise the sync is the opposite
        // of isPipSupported(). When the image size has no clarity, the image size resets.
        if (mediaChannel.mediaSetup.findClarity(imageSize) != null) {
            getLiveBusPlayer().getWindowManager().setStretched(
                getLiveBusPlayer().getWindowManager().getSelectedWinID(),
                !getLiveBusPlayer().getWindowManager().isStretched()
            )
            val syncSubWindow = if (getOrientationHelper().isFullScreen()) {
                val switchView = previewPlugin?.getFeatureHolder()?.getSwitchView()
                if (switchView == null || switchView.isSelected) false else !isPipSupported()
            } else {
                !isPipSupported()
            }
            getLiveBusPlayer().getSourceManager().switchImageSize(
                if (getOrientationHelper().isFullScreen()) true else isPip,
                syncSubWindow,
                imageSize,
                getLazyPlayTool()
            )
            return
        }
        getLiveBusPlayer().getSourceManager().resetImageSize()
    }

    private fun showTrackGuide() {
        // Shown once, guarded by "live_track_guide" (written by showGuide). The panel expands,
        // then 200 ms later the guide shows on the track view.
        if (!SpStore.getInstance(AppContext.getContext()).getBoolean("live_track_guide", false)) {
            onExpandChanged(true)
            controlViewHolder?.getTrackView()?.postDelayed({ showGuide(this) }, 200L)
        }
    }

    private var hasShownHint = false

    /** 多画面插件 */
    private val multiPlayPluginLazy: Lazy<LiveMutilPlayPlugin> = lazy {
        createMultiPlugin(this)
    }

    private val stateCallbackLazy: Lazy<LiveStateCallback> = lazy {
        createStateCallback(this)
    }

    /**
     * One builder for every guide the page shows.
     */
    private val guideBuilderLazy: Lazy<GuideBuilder> = lazy { GuideBuilder() }

    /**
     * True when the page paused play itself (pausePlay). shouldRestorePlay and onPause read it,
     * and onResume and restorePlay clear it.
     */
    private var autoPlayPaused: Boolean=false
    /**
     * Trace: devices null with uuid "U" gives ["U"], and devices null with uuid "" gives []. With
     * devices, each device's uuid is listed and uuid is appended if absent. If uuid's cached
     * channel is multi-channel and the list holds another channel of the same device, uuid is
     * removed: devices A(d1,c0) and B(d1,c1) with uuid A give [B].
     */
    private fun buildUuidList(devices: List<MediaChannel>?, uuid: String): List<String> {
        val list = ArrayList<String>()
        if (devices == null) {
            if (!TextUtils.isEmpty(uuid)) {
                list.add(uuid)
                return list
            }
        } else {
            for (device in devices) {
                list.add(device.uuid)
            }
            val channel = ChannelCache.getChannel(uuid)
            if (!TextUtils.isEmpty(uuid) && !list.contains(uuid)) {
                list.add(uuid)
            }
            if (channel != null) {
                val channelSet = channel.channelSet
                if (channelSet != null && channelSet.isMultiChannel) {
                    val sameDevices = devices.filter { it.deviceId == channel.deviceId }
                    if (sameDevices.size > 1) {
                        val otherChannels = devices.filter {
                            it.deviceId == channel.deviceId && it.channelId != channel.channelId
                        }
                        // 多通道设备已有其他通道时，移除当前通道
                        if (otherChannels.isNotEmpty() && list.contains(uuid)) {
                            // Removing uuid leaves indexOf at -1 in onCreate, which sends onCreate
                            // into its multi-lens sibling search.
                            list.remove(uuid)
                            return list
                        }
                    }
                    return list
                }
            }
        }
        return list
    }

    private fun countPlaySuccess(lcMediaChannel: MediaChannel?) {
        // An owner's successful play is counted. When the stored count is 9 before the increment
        // (the tenth success), the rate event is posted. A shared device posts the event on every
        // success counted here.
        if (lcMediaChannel != null) {
            if (!lcMediaChannel.shareInfo.isShared && getFragment().activity != null) {
                var count = PreferenceStore.getInstance().getInt("OWNER_DEVICE_PLAY_SUCCESS_COUNT")
                if (count == 9) {
                    EventBus.getDefault().post(BaseEvent("RATE_IMS_FIRST_SHOW_TAG"))
                }
                count++
                PreferenceStore.getInstance().putInt("OWNER_DEVICE_PLAY_SUCCESS_COUNT", count)
            }
            if (lcMediaChannel.shareInfo.isShared) {
                EventBus.getDefault().post(BaseEvent("RATE_IMS_FIRST_SHOW_TAG"))
            }
        }
    }

    private fun checkCallingIntercom(): Boolean {
        // When a call is running, the notice is shown and kept in commonDialog (rebuilt on
        // rotation), and returning true stops the talk request.
        val callState = MediaCallApi.getInstance().isInCall()
        if (!callState.isTrue()) {
            return false
        }
        commonDialog = getFragment().activity?.showMiddleCommonDialog { fillIntercomDialog(this) }
        return true
    }

    private fun getCurrentDateString(): String {
        // Uses the default time zone and locale, with the same format as isEarlierThanToday.
        val date = Date(System.currentTimeMillis())
        return SimpleDateFormat("yyyy-MM-dd").format(date)
    }

    private fun getDataBuilder(): LiveDataBuilder {
        return dataBuilderLazy
    }

    private fun resetTalkState() {
        // The state is reset before the controller resets play, and the intercom manager is told
        // that the channel's uuid no longer talks.
        statusNotifier.update(PlayNetworkCallback.defaultState())
        getPlayController().resetPlay()
        val channel = getPlayController().getChannelOfWindow()
        if (channel != null) {
            IntercomManager.getInstance().setTalking(channel.uuid, false)
        }
    }

    private fun onWindowSelected(winId: Int) {}

    private fun isStreamMatched(): Boolean {
        // No channel, no stream info or no match gives false through orDefault(false). A source
        // that is not a live source is checked as image size -1.
        var matched: Boolean? = null
        val channel = getPlayController().getChannelOfWindow()
        if (channel != null) {
            val streamInfo = channel.streamInfo
            if (streamInfo != null) {
                val source = SourceHelper.getRealSource(getLiveBusPlayer().getSourceManager()) as? LCLiveSource
                matched = streamInfo.matchesImageSize(source?.imageSize ?: -1)
            }
        }
        return matched.orDefault(false)
    }

    private fun resetPreviewPanel() {
        playViewHolder?.setPanelVisible(false)
        playViewHolder?.getFeatureHolder()?.setActive(false)
    }

    fun setAutoPlayPaused(autoPlayPaused: Boolean) {
        this.autoPlayPaused = autoPlayPaused
    }

    fun updatePlayControls(isEnable: Boolean, winID: Int) {
        // The controls follow isEnable unless the screen is locked.
        controlViewHolder?.setControlEnabled(isEnable && !getPlayController().isLocked())
        previewPlugin!!.getLiveFeatureHolder()?.setTalkEnabled(isEnable && !getPlayController().isLocked())
        val channel = getPlayController().getChannelOfWindow()
        controlViewHolder?.setControlEnabled(isEnable && !getPlayController().isLocked())
        // This second call replaces the talk state set by the earlier call and adds the channel's
        // function support to the condition.
        previewPlugin?.getLiveFeatureHolder()?.setTalkEnabled(
            isEnable && !getPlayController().isLocked() && MediaPlayFuncSupportUtils.isFunctionSupported(channel)
        )
        val isSleeping = channel?.isDeviceSleeping ?: false
        val isOffline = channel?.isOffline() ?: false
        val isUpgrading = channel?.isUpgrading ?: false
        getPlayController()
        val errorCode = this.errorCode
        // Record is off for a sleeping, offline or upgrading channel, or after error 1014 or 3026
        // while the window is not playing. errorCode is -1000 after onWindowPlayStopped.
        val isPlayFailed = (errorCode == 1014 || errorCode == 3026) &&
                getPlayController().getPlayState(winID) != "PLAYING"
        previewPlugin!!.getLiveFeatureHolder()
            ?.setRecordEnabled(!(isSleeping || isOffline || isUpgrading || isPlayFailed))
        previewPlugin!!.onPlayEnableChanged(isEnable, winID)
    }

    fun onVisibilityChanged(isVisible: Boolean) {}

    override fun getPlayCount(): Int {
        // Returns one window when the channel or its set is missing.
        return getPlayController().getChannelOfWindow()?.channelSet?.multiViewCount ?: 1
    }

    
    override fun getPlayRatio(): Double {
        // 9:16, the same value as getPrimaryRatio(). enterPiPMode multiplies the player's width by
        // it.
        return 0.5625
    }

    override fun getStatusBarHeight() :Int{
        return playViewHolder?.getPanelHeight() ?: 0
    }
    override fun getSecondaryRatio(): Double {
        val channel = getPlayController().getChannelOfWindow()
        // The channel's own aspect ratio, or 0.5625 (9:16) when there is none.
        return channel?.aspectRatio.orElse(0.5625)
    }

    override fun onZoomFocusChanged(zoomFocus: Float, did: String, cid: Int, pid: String) {}

    override fun onDisplayOrderChanged(did: String, pid: String, displayOrders: List<HashMap<String, Int>>) {
        // Acts only for the selected channel's device and product. It uses the entry whose "chn"
        // equals the selected channel's id and applies that order to every source; if the entry or
        // its "order" is missing, the sources are left alone. The refresh goes through
        // UiThreadUtil, so it runs on the UI thread whatever thread the push arrives on.
        val channel = getPlayController().getChannelOfWindow()
        if (channel != null && did == channel.deviceId && pid == channel.productId) {
            for (source in getLiveBusPlayer().getSourceManager().getAllSources()) {
                val orderMap = displayOrders.firstOrNull { it["chn"] == channel.channelId }
                val order = orderMap?.get("order")
                if (order != null) {
                    source?.windowConfig?.setDisplayOrder(order)
                }
            }
            UiThreadUtil.runOnUiThread { refreshWindowOrder(this) }
        }
    }

    override fun onDeviceStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {}

    fun refreshWindow(winId: Int) {
        // Redraws the title, sound, talk, record and capture icons and the tool bar for winId,
        // then the title bar from the selected window's channel.
        onWindowSelected(winId)
        updateTitle(winId)
        updateSoundIcon(winId)
        updateTalkIcon(winId)
        updateRecordIcon(winId)
        updateCaptureIcon(winId)
        updateToolbar()
        updateChannelInfo(getPlayController().getChannelOfWindow())
    }

    fun updatePipIconStatus(residplay: Int, residVoice: Int) {
        // The two ids are not read. From API 26 on, when the PiP controller is in PiP mode and the
        // control holder exists, the play and sound actions are redrawn in a post on the holder's
        // root view.
        if (Build.VERSION.SDK_INT >= 26) {
            if (isPipSupported()) {
                val holder = controlViewHolder
                if (holder != null) {
                    val isPlaying =
                        getPlayController().getPlayState(getLiveBusPlayer().getWindowManager().getSelectedWinID()) == "PLAYING"
                    val isVoiceOpen = controlViewHolder?.isSoundSelected ?: false
                    Logger.getInstance()
                        .log("LCSTDLivePlayFragment updatePipIconStatus: /*isPlaying ==$isPlaying */, isVoiceOpen==$isVoiceOpen")
                    holder.rootView.post { applyPipIcon(this, isPlaying, isVoiceOpen) }
                    return
                }
            }
        } else if (isPipSupported()) {
            ToastUtils.show(R.string.pip_not_support)
        }
    }

    fun getLiveBusPlayerInstance(): LCLiveBusPlayer {
        return getLiveBusPlayer()
    }

    fun getControllerFromRoot(): LiveOverlayPlugin? {
        return overlayPlugin
    }

    fun setShowStateHolder(holder: PreviewHolder?){
        playViewHolder = holder
    }
    fun setTitleViewHolder(holder: TitleViewHolder?){
        titleHolder = holder
    }
    fun setControlViewHolder(holder: TalkViewHolder?){
        controlViewHolder = holder
    }


    fun setMediaChannelValue(mediaChannel: MediaChannel?){}

    fun getPlugin(): LiveMutilPlayPlugin {
        return multiPlayPluginLazy.value
    }


    /**
     * The base page's layout provider; getLayoutProvider returns the same factory.
     */
    override fun getPlayFinished(): LiveViewFactory {
        return liveViewFactory
    }

    // The views over and around the player, one factory for the page (the base page asks for it
    // as its layout provider).
    private val liveViewFactory by lazy { LiveViewFactory() }

    override fun getLayoutProvider(): ViewFactory = getPlayFinished()


    fun getGuideBuilder(): GuideBuilder {
        return guideBuilderLazy.value
    }
    fun setShowState(isShow:Boolean){
        playViewHolder?.setShowing(isShow)
        updateShowState(isShow)
    }

    /**
     * Opens the record plugin's AI text search in the play holder's keyboard container, if there
     * is one, passing needShowKeyboard along.
     */
    fun enterPip(needShowKeyboard:Boolean){
        playViewHolder?.getKeyboardContainer()?.let {
            getRecordPlugin().showAiTextSearch(it, needShowKeyboard)
        }
    }

    /** 点击分享按钮 */
    fun onShareClick() {
        // A popup that was already built is shown again. Otherwise prepareShareView builds and
        // shows it, and the controller prepares sharing for the selected window. Then the share is
        // reported with the ids and the device model from the device cache (null if not found).
        if (hasShareContent()) showShareDialog() else {
            prepareShareView()
            getPlayController().prepareShare(getLiveBusPlayer().getWindowManager().getSelectedWinID())
        }
        val channel = getPlayController().getChannelOfWindow()
        if (channel != null) {
            val data = AndroidReportBaseData()
                .setEvId("a_media_videoShare")
                .setDid(channel.deviceId)
                .setCid(channel.channelId.toString())
                .setPid(channel.productId)
            val deviceLite = DeviceLitesMemoryCache.getDeviceLiteById(
                -1L, channel.productId, channel.deviceId
            )
            data.setDeviceModel(deviceLite?.deviceModel).report()
        }
    }

    override fun onLinkStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
        // Matched on device id only. The link shows as up only when the push says so and the
        // selected window is playing.
        val channel = getPlayController().getChannelOfWindow()
        if (did == channel?.deviceId) {
            val playing = status && getPlayController().getPlayState(getLiveBusPlayer().getWindowManager().getSelectedWinID()) == "PLAYING"
            controlViewHolder?.setLinkState(playing)
            titleHolder?.updateLinkState(playing)
        }
    }




    /**
     * The setter's JvmName avoids a clash with the explicit setTitleViewHolder(TitleViewHolder?)
     * function.
     */
    @set:JvmName("titleViewHolderAssign")
    var titleViewHolder: TitleViewHolder?
        get() = titleHolder
        set(value) { titleHolder = value }
    private val channelUuidList: List<String>
        get() = channelUuids
    /**
     * Standby and real-preview times passed to the play helper in afterViewBind. For multi-camera
     * channels both are reset to 0 first, and onCameraSuccessUI reads lastStandbyTime.
     */
    private var lastStandbyTime: Long = 0
    private var lastRealPreviewTime: Long = 0
    private var soundMaskViewHolder: SoundMaskViewHolder? = null
    private var mHasShowGuide = false
    private val mPageController: PagePopController get() = behaviorTracker
    /**
     * A separate observable whose channel supplier reads currentChannel. onSourceReady posts
     * window starts to it, not to windowNotifier.
     */
    private var mWindowNotifier: WindowEventObservable? = WindowEventObservable { currentChannel }
    private val channelSet = LinkedHashMap<String, FragmentPluginView>()
    private var mediaControlViewHolder: MediaControlViewHolder? = null
    private var channelId = ""
    /**
     * Set from the data-flow reply in checkDataFlow and read by refreshFlowTip.
     */
    private var flowStatus = ""
    private var rechargeUrl = ""
    private var guideViewHolder: com.binioter.guideview.d_2? = null
    private var tipPop: TipBubble? = null
    private var playPresenter: PreviewPresenter? = null
    private val onNetworkTypeChanged: PlayNetworkCallback = object : PlayNetworkCallback {
        override fun onNetworkChanged(networkType: Int, netState: Int, signal: Int) {
        }
    }

    var sharePopupWindow: LCCombineSharePopWindow? = null
    /**
     * The popup is built on the first call only; later calls update its two flags and show it
     * again over the content view. Nothing happens once the fragment is detached or its activity
     * is finishing.
     */
    fun showSharePopWindow(isSupportLive: Boolean, isSupportDeviceShare: Boolean) {
        if (!isFragmentValid()) return
        if (sharePopupWindow == null) {
            sharePopupWindow =
                LCCombineSharePopWindow(
                    fragment.activity,
                    0,
                    isSupportLive,
                    isSupportDeviceShare
                )
            sharePopupWindow!!.setOnSharePopupWindowListener(object :
                LCCombineSharePopWindow.SharePopupListener {
                override fun onLiveShareClick() {
                    sharePopupWindow?.dismiss()
                    shareLive()
                }

                // Device share needs both an activity and a channel from the play helper.
                override fun onDeviceShareClick() {
                    sharePopupWindow?.dismiss()
                    val activity = fragment.activity
                    if (activity != null) {
                        val mediaChannel = getPlayHelper().getChannel()
                        if (mediaChannel != null) {
                            ChannelFuncUtils.shareChannel(mediaChannel)
                        }
                    }
                }

                override fun onShareClick() {
                    ChannelFuncUtils.shareChannel(getPlayHelper().getChannel())
                }
            })
            sharePopupWindow!!.setOnDismissListener {
            }
        }
        sharePopupWindow?.setSupportLive(isSupportLive)
        sharePopupWindow?.setSupportDeviceShare(isSupportDeviceShare)
        sharePopupWindow!!.setShareType(LCCombineSharePopWindow.SHARE_TYPE.FULL_TITLE)
        sharePopupWindow!!.show(getContentView())
    }

    override fun getWindowRadioMode(): OnWindowRadioItemListener.WindowRadioTMode {
        // The window layout mode saved for this user and device. An empty device id is used when
        // there is no channel.
        val userId = UserSession.getInstance().getUserId().toString()
        val deviceId = getPlayHelper().getChannel()?.getDeviceId() ?: ""
        return WindowRadioHelper.obtain(userId, deviceId).getMode()
    }

    fun showVasBubblePopup(uuid: String, needInit: Boolean) {
        // Registers the page with the pop controller under "media" when needInit is true and the
        // uuid is in the channel cache; otherwise nothing happens.
        if (needInit) {
            ChannelCache.getChannel(uuid)?.let {
                mPageController.notifyPageRegister(
                    "media",
                    PageParams(
                        fragment.requireActivity(),
                        "liveViewStandard_vasBubblePopup",
                        it.getProductId(),
                        it.getDeviceId(),
                        it.getChannelId().toString()
                    )
                )
            }
        }
    }

    override fun isMultiViewMode(): Boolean {
        // Multi-camera channels and slide-device pages both count as multi-view.
        return getPlayHelper().getChannel()?.getChannelSet()?.isMultiCamera().orDefault(false) || hasSlideDevice()
    }

    override fun onDisplayOrdersChanged(
        did: String,
        cid: Int,
        pid: String,
        displayOrders: List<HashMap<String, Int>>?
    ) {

    }

    override fun isSupportSwitch(): Boolean {
        return false
    }

    override fun onSirenStatusChanged(
        did: String,
        cid: Int,
        pid: String,
        status: Boolean
    ) {

    }

    fun registerLifecycleSensorsPlugin() {
        lifecycleLCSAPlugin {

        }
    }

    fun checkShowGuide() {
        // Portrait only, and at most one guide per call. The multi-view guide (two or more views)
        // comes first, then the slide device guide, then the feature guide.
        if (!getScreenHelper().isLandscape()) {
            val multiplexingSize =
                getPlayHelper().getChannel()?.getChannelSet()?.getMultiViewCount() ?: 1
            if (multiplexingSize >= 2) {
                showMultiGuide()
                return
            }
            if (hasSlideDevice()) {
                showSlideDeviceGuide()
                return
            }
            if (needShowFeatureGuide()) {
                showFeatureGuide()
            }
        }
    }

    fun showTurnOffTip(message: CharSequence?): Boolean {
        // Returns false and shows nothing when the fragment is detached, has no activity or has no
        // title root. Any previous tip is removed first, so only one tip shows.
        if (!fragment.isAdded) return false
        val context = fragment.activity ?: return false
        val anchor = titleViewHolder?.getRootView() ?: return false
        removeTip()
        tipPop = TipBubble(context).also {
            it.show(anchor, message ?: ResourceUtils.getString(R.string.play_turn_off_feature))
        }
        return true
    }

    fun onWindowChannelChanged(winId: Int) {
        // Stores the window's offline and camera-closed flags, hands the sources to the play
        // helper and stops casting. When the window's channel differs from the selected window's
        // channel, the player restarts; for the same channel, only the talk plugin is re-attached.
        val mediaChannel = getPlayHelper().getWindowChannel(winId)
        if (mediaChannel != null) {
            val isClose = mediaChannel.isCloseCamera
            val isClient = mediaChannel.isChannelOffline
            val isSameChannel = getPlayHelper().getWindowChannel(
                getPlayer().getWindowManager().getSelectedWinID()
            )?.channelUuid == mediaChannel.channelUuid
            getPlayHelper().getWindowFlags().setOffline(winId, isClient)
            getPlayHelper().getWindowFlags().setCameraClosed(winId, isClose)
            getPlayHelper().updateSources(getPlayer().getSourceManager().getAllSources())
            CastManagerHolder.getCastManager()?.stopPlayback()
            if (!isSameChannel) {
                getPlayer().restart()
                return
            }
            getPlayHelper().getPluginRegistry().get(TalkPlugin::class.java)?.attachPlayer(getPlayer())
        }
    }

    override fun onPickRegionChanged(did: String, cid: Int, pid: String, map: HashMap<*, *>?) {
        // All three ids must match. The region is looked up for the live source's image size (null
        // for other sources) and, when found, becomes the zoom rectangle.
        val mediaChannel = getPlayHelper().getChannel()
        if (mediaChannel != null && mediaChannel.getDeviceId() == did && mediaChannel.getChannelId() == cid
            && mediaChannel.getProductId() == pid
        ) {
            val liveSource = getPlayer().getSourceManager().getRealSource() as? LCLiveSource
            val region = mediaChannel.mediaSetup.getRegionFromMap(liveSource?.getImageSize(), map)
            if (region != null) {
                getPlayer().getSourceManager().setZoomRect(region.centerPointX, region.centerPointY, region.wide, region.high)
            }
        }
    }

    fun setSoundMaskVisible(isVisible: Boolean) {
        soundMaskViewHolder?.setVisible(isVisible)
    }

    override fun onDeviceOnlineChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    fun prepareSource(winId: Int) {
        // A live source takes the channel's TLS flag (false if unknown). Every source gets its
        // noise level from the provider, keyed by currentChannel; when currentChannel is null the
        // keys are "" and the string "null".
        getPlayer().getSourceManager().getSource(winId)?.let { source ->
            (source as? LCLiveSource)?.let {
                val channelPlay = getPlayHelper().getChannel()
                it.setTls(channelPlay?.getMediaConfig()?.tls.orDefault(false))
            }
            source.setNoiseLevel(
                NoiseLevelConfig.getNoiseLevelProvider().invoke(
                    currentChannel?.getDeviceId() ?: "",
                    "${currentChannel?.getChannelId()}"
                )
            )
        }
    }

    fun checkDataFlow(winIndex: Int) {
        // Runs only when flow checks are on and the channel is a flow device. The tip hides and
        // lastMarginState resets before the request. A reply stores the status and recharge url
        // even when the banner is not shown, and shows the banner only for a non-empty status not
        // dismissed today. Errors show no tip.
        if (ChannelFuncUtils.isFlowCheckEnabled()) {
            val mediaChannel = getPlayHelper().getWindowChannel(winIndex)
            if (ChannelFuncUtils.isFlowDevice(mediaChannel)) {
                mediaControlViewHolder?.setFlowTipVisible(false)
                lastMarginState = 0
                playPresenter?.getLiveDataFlow(
                    mediaChannel,
                    object : NetCallback<IOTLiveDataFlowResponse>() {
                        override fun onSuccess(t: HttpResponse<IOTLiveDataFlowResponse>?) {
                            super.onSuccess(t)
                            t?.data()?.let { flowData ->
                                flowStatus = flowData.status ?: ""
                                rechargeUrl = flowData.rechargeUrl ?: ""
                                val current = getPlayHelper().getChannel()
                                if (current != null && flowStatus.isNotEmpty() && shouldShowDataFlowPop(
                                        current.getDeviceId(),
                                        current.getProductId(),
                                        flowStatus
                                    )
                                ) {
                                    refreshFlowTip()
                                }
                            }
                        }
                    }.setShowErrorTip(false))
            }
        }
    }

    fun updateFeatureTip() {
        // The feature tip shows only while the feature holder is expanded and the channel has
        // fewer than three views.
        getPlayHelper().getChannel()?.let { mediaChannel ->
            previewPlugin.getLiveFeatureHolder()?.takeIf {
                it.isExpanded() && mediaChannel.getChannelSet().getMultiViewCount() < 3
            }?.let {
                showFeatureTip(true)
            }
        }
    }

    fun onCameraSuccessUI(winId: Int) {
        // The camera and offline flags come from currentChannel and are false when it is null.
        val isClose = currentChannel?.isCloseCamera ?: false
        val isClient = currentChannel?.isChannelOffline ?: false
        //更新离线状态
        getPlayHelper().getWindowFlags().setOffline(winId, isClient)
        getPlayHelper().getWindowFlags().setCameraClosed(winId, isClose)
        getPlayHelper().updateSources(getPlayer().getSourceManager().getAllSources())
        AppLogger.getInstance().info("CameraSuccessUI streamHandler:" + lastStandbyTime)
        // When there is a standby time and a recording is running, the recorder's config is
        // rebuilt from the channel and the time tracker stops.
        if (lastStandbyTime != 0L && getPlayHelper().getPlayRecorder().isRecording()) {
            val channelPlay = getPlayHelper().getChannel()
            channelPlay?.let {
                getPlayHelper().getPlayRecorder().updateConfig(
                    MediaPlayUtils.buildPlayConfig(
                        it,
                        it.getMediaConfig(),
                        MediaPlayFuncSupportUtils.getFuncSupport(it),
                        false
                    )
                )
            }
            getPlayHelper().getTimeTracker()?.stop()
        }
        // The rest runs only for the selected window, and only when the media control holder has
        // its control view.
        if (mediaControlViewHolder?.getControlView() != null && winId == getPlayer().getWindowManager().getSelectedWinID()) {
            updateGuide(mHasShowGuide)
            refreshTitleBar()
            refreshPlayerControls()
            refreshAlarm()
            refreshLight()
            refreshTalk()
            refreshRecord()
            mediaControlViewHolder?.setSlideDeviceVisible(
                functionConfig.isSupportSlideDevice()
            )
            previewPlugin.updateMediaAbility(currentChannel?.getMediaAbility())
            val streamClarity = currentChannel?.run {
                getStreamClarity(
                    getPlayer().getSourceManager().getSource(winId) as? LCLiveSource,
                    this
                )
            }
            if (streamClarity != null) {
                applyStreamClarity(streamClarity)
            }
            updateAbilityViews(currentChannel)

            val isSupportWhiteLightV3 = currentChannel?.getMediaAbility()?.supportWhiteLightV3() == true
            val isSupportAlarmSound = currentChannel?.getMediaAbility()?.supportAlarmSound() ?: false
            val isSupportWhiteLight =
                currentChannel?.getMediaAbility()?.let { it.supportWhiteLight() || it.supportWhiteLightV3() } == true
            // With isSoundOpen set, the siren and white light states are drawn as off for channels
            // that support them.
            if (isSupportAlarmSound) {
                if (isSoundOpen) previewPlugin.updateAlarmSoundState(false)
            }
            //当前设备灯光支持
            if (isSupportWhiteLight || isSupportWhiteLightV3) {
                if (isSoundOpen) {
                    previewPlugin.updateWhiteLightState(false)
                }
            }
            updateWindowViews(winId)
            // A playing window ends here with its play state drawn. Any other window is drawn as
            // paused, and the state holder's controls follow the plugin.
            if (getPlayHelper().getWindowState(winId) == "PLAYING") {
                previewPlugin.updatePlayState(true, winId)
                return
            }
            previewPlugin.updatePlayState(false, winId)
            showPausedState(winId)
            previewPlugin.getPlayStateViewHolder()?.setControlEnabled(previewPlugin.isControlEnabled())
        }
    }

    fun removeTip() {
        tipPop?.dismiss()
        tipPop = null
    }

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        // Multi-camera channels start with zero standby and preview times. The play helper is
        // initialized with the uuid list and index before the base class binds the views.
        val channel = ChannelCache.getChannel(channelId)
        val isMultiCamera = channel?.getChannelSet()?.isMultiCamera() ?: false
        if (isMultiCamera) {
            lastStandbyTime = 0
            lastRealPreviewTime = 0
        }
        getPlayHelper().init(
            getPlayer(), channelUuidList, lastStandbyTime, lastRealPreviewTime,
            channelIndex
        )
        super.afterViewBind(rootView, savedInstanceState)
        getScreenHelper()?.start()

        // The indicator is 1-based: index 0 of 3 shows "1/3".
        updatePageIndicator(channelIndex + 1, channelUuidList.size)
        mediaControlViewHolder?.bindChannel(
            getPlayHelper().getChannel(),
            getPlayer().getSourceManager().getRealSource() as? LCLiveSource
        )
        getPlayUtils().observeSlideState { showDLNA ->
            slideDeviceStatusChange(showDLNA)
        }
        getPlayUtils().observeSlideIndex { index ->
            onSlideIndexChanged(index)
        }
        val isMultiView = getPlayHelper()?.getChannel()?.getChannelSet()?.isMultiCamera() == true
        // Multi-camera channels lay out their views in a post on the content view: side by side in
        // landscape, and stacked or side by side in portrait depending on isVertical.
        if (isMultiView) {
            val isVertical = PlayUtils.isVerticalDevice(getPlayHelper()?.getChannel()?.channelUuid ?: "")
            if (fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getContentView().post {
                    switchMultiViewLandscape()
                }
            } else {
                getContentView().post {
                    showMultiViewPortrait(isVertical)
                }
            }
        } else {
            var isRotate = false
            getPlayHelper().getChannel()?.let {
                val streamPlayStrategy =
                    MediaPlayUtils.getStreamStrategy(
                        it.getMediaConfig().streamClarity,
                        it.channelUuid,
                        it.getMediaConfig().isSaving
                    )
                // A single view is rotated only when its stream strategy's image size needs
                // rotation, the device is vertical, and the screen is not landscape.
                isRotate =
                    it.getMediaSetup().needRotate(streamPlayStrategy.getImageSize()) && PlayUtils.isVerticalDevice(it.channelUuid)
                            && fragment.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
            }
            getContentView().post {
                updatePlayViewOrientation(isRotate)
            }
        }
        // 500 ms after binding, the screen is kept on.
        getContentView()?.postDelayed({
            updateWakeLock(true, "video_play_might_black_screen")
        }, 500)
    }

    fun onSourceReady(winId: Int) {
        // The window start goes to mWindowNotifier. keepRatio is the opposite of the rotation rule
        // used in afterViewBind, so a rotated stream is not kept at the window ratio.
        getPlayer().getSourceManager().getSource(winId)?.let { source ->
            mWindowNotifier?.onWindowStart(winId)
            getPlayHelper().getWindowChannel(winId)
                ?.let {
                    val streamPlayStrategy = MediaPlayUtils.getStreamStrategy(
                        it.getMediaConfig().streamClarity,
                        it.channelUuid,
                        it.getMediaConfig().isSaving
                    )
                    val isOpen =
                        (it.getMediaSetup().needRotate(streamPlayStrategy.getImageSize()) && PlayUtils.isVerticalDevice(it.channelUuid))
                                && fragment.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
                    updatePlayViewLayout(it, (source as? LCLiveSource)?.getImageSize(), !isOpen)
                }
        }
    }

    private var playRootHelper: AnimationHelper? = null
    private var liveHelper: LiveHelper? = null
    private var isLandscapeLocked = false
    private val previewRecorderLazy: Lazy<PreviewRecorder> = lazy { playController }

    /**
     * 处理播放器错误
     */
    fun onPlayError(winId: Int, code: Int, info: String?) {
        // Every error first turns the controls off, redraws the PiP actions and stops the window's
        // recording, then branches on the code.
        updatePlayControls(false, winId)
        onVisibilityChanged(false)
        updatePipIconStatus(R.drawable.floatingwindow_play, 0)
        getPlayController().stopRecording(winId)
        val mc = getPlayController().getChannelOfWindow(winId)
        when (code) {
            // 1014 and 3026 are handled as a sleep (onWindowSleep). 11004 gets the wake-up-failed
            // toast. 11011 hides the landscape play button and raises the sleep callback. Any
            // other code shows the play button unless the channel is dormant, in privacy mode or
            // shared.
            1014, 3026 -> {
                onWindowSleep(winId)
            }

            11004 -> {
                getFragment().activity?.showToast(R.string.common_wakeup_failed)
            }

            11011 -> {
                previewPlugin?.getLandscapeHolder()?.setPlayButtonVisible(false)
                getLiveBusPlayer().getWindowManager().notifyCallback(R.id.sleep_callback)
            }

            else -> {
                val isDormant = mc?.isDormant() ?: false
                val isPrivacyMode = mc?.isPrivacyMode() ?: false
                val isShared = mc?.isSharedDevice ?: false
                previewPlugin?.getLandscapeHolder()
                    ?.setPlayButtonVisible(!isDormant && !isPrivacyMode && !isShared)
            }
        }
    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        // Two animation helpers. The vertical bus group's reports go to onPlayStatusChanged and
        // the play root's go to onLandscapeStatusChanged, each with its second value cast to Int.
        mediaHelper = AnimationHelper(
            verticalBusViewGroup
        ) { status, duration ->
            onPlayStatusChanged(
                status, duration.toInt()
            )
        }
        playRootHelper = AnimationHelper(getPlayRootView()) { status, duration ->
            onLandscapeStatusChanged(this, status, duration.toInt())
        }
    }

    override fun onDeviceStateChanged(did: String, cid: Int, pid: String, status: Boolean) {
        // Every source whose sign key maps to a cached channel gets TLS set to status, whatever
        // the ids; the cast to LCLiveSource throws for any other source type. The cached channel's
        // own TLS flag changes only when the ids match: the device status's product and device ids
        // for linked channels, and all three ids for others.
        getLiveBusPlayer().getSourceManager().getAllSources().forEach { playerSource ->
            val mediaChannel = ChannelCache.getChannel(
                playerSource?.getSignKey().safeText()
            )
            if (mediaChannel != null) {
                (playerSource as LCLiveSource).setTls(status)
                if (ChannelUtils.isLinkedChannel(
                        mediaChannel
                    )
                ) {
                    if (mediaChannel.getDeviceStatus()?.productId == pid &&
                        mediaChannel.getDeviceStatus()?.deviceId == did
                    ) {
                        mediaChannel.getDeviceStatus()?.mediaConfig?.tls = status
                    }
                } else {
                    if (mediaChannel.getProductId() == pid &&
                        mediaChannel.getDeviceId() == did && mediaChannel.getChannelId() == cid
                    ) {
                        mediaChannel.getMediaConfig().tls = status
                    }
                }
            }
        }
    }

    @RequiresApi(26)
    fun getPipController(): PiPControler? {
        if (pipController == null) {
            pipController = PiPControler(getFragment().activity)
        }
        return pipController
    }

    override fun onDeviceOnline(
        did: String, cid: Int, pid: String, state: Boolean
    ) {
        // Same handling as onDeviceEvent, for the selected channel. With state true and correction
        // params for the current image size, the window mode flips, full screen is reported off
        // during full-screen play, and correction is enabled. With no params or with state false,
        // the panel collapses (unless in full-screen play) and correction is disabled.
        val mc = getPlayController().getChannelOfWindow() ?: return
        if (mc.getDeviceId() == did && mc.getChannelId() == cid && mc.getProductId() == pid) {
            if (state) {
                val source = getLiveBusPlayer().getSourceManager().getRealSource() as? LCLiveSource
                val size = source?.getImageSize()
                mc.getCorrectionConfig().getParams(size) ?: run {
                    if (!playUtils().isFullScreenPlay()) onExpandChanged(false)
                    getLiveBusPlayer().getSourceManager().disableCorrection()
                    return
                }
                getLiveBusPlayer().getWindowManager().setWindowMode(
                    getLiveBusPlayer().getWindowManager().getSelectedWinID(),
                    !getLiveBusPlayer().getWindowManager().isWindowModeOn()
                )
                if (playUtils().isFullScreenPlay()) {
                    windowNotifier?.onFullScreenChanged(
                        false, mc.getKey()
                    )
                }

                // In landscape, a missing or selected switch view enables correction without the
                // sub-window sync. Otherwise the sync is the opposite of isPipSupported().
                if (controller().isLandscape()) {
                    val landscapeView =
                        previewPlugin?.getLandscapeHolder()
                            ?.getSwitchView()
                    if (landscapeView == null || landscapeView.isSelected) {
                        getLiveBusPlayer().getSourceManager().enableCorrection(
                            if (!controller().isLandscape()) playUtils().isFullScreenPlay() else true,
                            false,
                            size,
                            getLazyPlayTool()
                        )
                        return
                    }
                }
                getLiveBusPlayer().getSourceManager().enableCorrection(
                    if (!controller().isLandscape()) playUtils().isFullScreenPlay() else true,
                    !isPipSupported(),
                    size,
                    getLazyPlayTool()
                )
            } else {
                if (!playUtils().isFullScreenPlay()) onExpandChanged(false)
                getLiveBusPlayer().getSourceManager().disableCorrection()
            }
        }
    }

    /**
     * 播放失败处理
     */
    fun handlePlayFailure(
        winId: Int, code: Int, info: String?
    ) {
        // Needs the control holder and an activity. For a channel in privacy mode with code 3014,
        // handling stops after the controls reset. Every other failure stops the recorder, runs
        // onPlayError and posts the code to observers.
        controlViewHolder ?: return
        getFragment().activity ?: return
        resetControls()

        val mc = getPlayController().getChannelOfWindow(winId)
        if (mc == null || !mc.isPrivacyMode() || code != 3014) {
            RecordProvider.getInstance()?.stopRecord()
            onPlayError(winId, code, info)
            windowNotifier?.notifyWindowCode(winId, code, info)
        }
    }

    fun onWindowTap(winId: Int) {
        // A zoomed window (scale above 1.0) is reset and nothing else happens. Every other branch
        // toggles the tool bar through shareCurrentChannel.
        val zoomScale =
            getLiveBusPlayer().getWindowManager().getZoomScale(winId)
        if (zoomScale > 1.0f) {
            getLiveBusPlayer().getWindowManager().resetZoom(winId)
            return
        }

        if (controller().isLandscape()) {
            shareCurrentChannel()
            return
        }

        val mc = getPlayController().getChannelOfWindow()
        var fishEyeMode = false
        mc?.let {
            fishEyeMode =
                (it.getCorrectionConfig()?.isSupported(
                    (getLiveBusPlayer().getSourceManager()
                        .getRealSource() as? LCLiveSource)?.getImageSize()
                )) ?: false
        }
        if (mc != null) {
            (!mc.isCalreRioOn && !fishEyeMode).let { owned ->
                if (owned) {
                    shareCurrentChannel()
                    return
                }
            }
        }

        if (fishEyeMode) {
            shareCurrentChannel()
            return
        }

        if (!getLiveBusPlayer().getWindowManager().isWindowPlaying(winId)
            && playUtils().isFullScreenPlay()
        ) {
            shareCurrentChannel()
            return
        }

        shareCurrentChannel()
    }

    /**
     * 展示清晰度选择弹窗
     */
    fun showResolutionPopup(
        resolutionsElements: List<StreamClarity>?,
        resolution: StreamClarity?,
        listener: ResolutionPopupWindow.ResolutionListener?
    ) {
        // Kept in dismissablePopup, which rotation and dismissTipPopup close. It is anchored to
        // the player view, or to the content view when there is no player view.
        if (!getFragment().isAdded) return

        dismissablePopup = ResolutionPopupWindow(
            activity, resolutionsElements, resolution, listener
        )
        dismissablePopup?.show(getAnchorView())
    }

    override fun onDeviceEvent(did: String, cid: Int, pid: String, state: Boolean) {
        // The same steps as onDeviceOnline, for this push.
        val mc = getPlayController().getChannelOfWindow() ?: return
        if (mc.getDeviceId() == did && mc.getChannelId() == cid && mc.getProductId() == pid) {
            if (state) {
                val source = getLiveBusPlayer().getSourceManager().getRealSource() as? LCLiveSource
                val size = source?.getImageSize()
                mc.getCorrectionConfig().getParams(size) ?: run {
                    if (!playUtils().isFullScreenPlay()) onExpandChanged(false)
                    getLiveBusPlayer().getSourceManager().disableCorrection()
                    return
                }
                getLiveBusPlayer().getWindowManager().setWindowMode(
                    getLiveBusPlayer().getWindowManager().getSelectedWinID(),
                    !getLiveBusPlayer().getWindowManager().isWindowModeOn()
                )
                if (playUtils().isFullScreenPlay()) {
                    windowNotifier?.onFullScreenChanged(
                        false, mc.getKey()
                    )
                }
                if (controller().isLandscape()) {
                    val landscapeView =
                        previewPlugin?.getLandscapeHolder()
                            ?.getSwitchView()
                    if (landscapeView == null || landscapeView.isSelected) {
                        getLiveBusPlayer().getSourceManager().enableCorrection(
                            if (!controller().isLandscape()) playUtils().isFullScreenPlay() else true,
                            false,
                            size,
                            getLazyPlayTool()
                        )
                        return
                    }
                }
                getLiveBusPlayer().getSourceManager().enableCorrection(
                    if (!controller().isLandscape()) playUtils().isFullScreenPlay() else true,
                    !isPipSupported(),
                    size,
                    getLazyPlayTool()
                )
            } else {
                if (!playUtils().isFullScreenPlay()) onExpandChanged(false)
                getLiveBusPlayer().getSourceManager().disableCorrection()
            }
        }
    }

    fun onPlayStopped(winID: Int) {
        // Logs and resets the controls for every stopped window; without a control holder it stops
        // there. Otherwise the window is marked not playing, its recording stops, and a running
        // talk stops with a toast.
        AppLogger.getInstance().log("LCSTDLivePlayFragment onPlayStopped:$winID")
        resetControls()
        controlViewHolder ?: return

        getPlayController().windowStates().setPlaying(
            winID, false
        )

        getPlayController().stopRecording(winID)
        if (getPlayController().isTalking(winID)) {
            getPlayController().stopTalkIfActive(winID)
            ToastUtil.show(R.string.play_module_video_close_talk)
        }

        getPlayController().getChannelOfWindow(winID)
        // The selected window also loses its controls, quick zoom and PiP play action, and is
        // handled as asleep when the cover is visible.
        if (winID == getLiveBusPlayer().getWindowManager().getSelectedWinID()) {
            updatePlayControls(false, winID)
            previewPlugin!!.setQuickZoomEnabled(false)
            updatePipIconStatus(
                0, 0
            )
            if (getLiveBusPlayer().getWindowManager().isCoverVisible()) onWindowSleep(winID)
        }
        // Observers are told of the stop for any window.
        windowNotifier?.notifyClosedEvent(winID)
    }

    fun refreshIfNeeded() {
        // Collapses the panel when a channel is selected and play is not full screen.
        if (getFragment().isAdded) {
            val mc = getPlayController().getChannelOfWindow()
            if (mc != null && !playUtils().isFullScreenPlay()) {
                onExpandChanged(false)
            }
        }
    }

    fun postBottomLayout(isVisible: Boolean) {
        // The flag is passed as adjustBottomLayout's isLandscape, in a post on the bottom view.
        playViewHolder?.getBottomView()?.let { view ->
            view.post { adjustBottomLayout(this, isVisible) }
        }
    }

    fun maybeShowLiveSortGuide() {
        // A laid-out, shown view gets the guide on its next post. Otherwise the post checks once
        // more through runIfShown and drops the guide if the view is still not ready.
        if (!shouldShowSortGuide()) return

        val holder = playViewHolder ?: return
        val scene =
            holder.getSortHolder()
                ?: return
        val view = scene.getSortView() ?: return
        val showGuide = Runnable { showLiveSortGuide(this, view) }
        if (view.width <= 0 || !view.isShown) {
            view.post {
                runIfShown(
                    view, showGuide
                )
            }
        } else {
            view.post(showGuide)
        }
    }

    fun onPlayStarted(winID: Int) {
        // cameraId2 is set before the early returns. Without a control holder, an activity or a
        // channel for winID, nothing else runs.
        cameraId2 = "playbegin"
        controlViewHolder ?: return
        getFragment().activity ?: return
        val mediaChannel = getPlayController().getChannelOfWindow(winID) ?: return
        behaviorTracker!!.loadRule("BEHAVIOR_PULL_FLOW_SUCCESS", "", "STAY_TIME")
        RecordProvider.getInstance()?.stopRecord()

        // A landscape lock is released here after the controller's play state is restored.
        if (isLandscapeLocked) {
            getPlayController().restorePlayState()
            isLandscapeLocked = false
        }

        val source = getLiveBusPlayer().getSourceManager().getSource(winID)
        if (source != null) {
            source.psk
            // Only the selected window counts toward play successes.
            if (winID == getLiveBusPlayer().getWindowManager().getSelectedWinID()) {
                countPlaySuccess(mediaChannel)
            }
        }

        // The sign key change goes to the plugins' observers before the controls, PiP actions and
        // title state are redrawn.
        playerNotifier.notifySignKeyChanged(winID)
        updatePlayControls(true, winID)
        handleWindowClick(winID)
        updatePipIconStatus(0, 0)
        refreshPlayerControls()

        livePresenter?.run {
            loadTitleState(
                mediaChannel, object : VisibilityCallback {
                    override fun onChanged(isVisible: Boolean) {
                        this@LCSTDLivePlayFragment
                            .titleViewHolder?.setTitleVisible(isVisible)
                    }
                })
        }

        // The configure button shows for channels whose rules support configure, whose configure
        // type is 1, and that are not shared (isFunctionSupported).
        val needTalk: Boolean = isFunctionSupported(mediaChannel)
        controlViewHolder?.setConfigureVisible(needTalk)
        titleHolder?.setConfigureVisible(needTalk)
        windowNotifier?.notifyCameraClosed(winID)

        previewPlugin!!.setPageScene(
            "REALTIME_PREVIEW", "REALTIME_PREVIEW"
        )

        // In portrait, the control holder is paused right after a start unless in PiP mode
        // (pausePlayer).
        if (!controller().isLandscape()) pausePlayer()
    }

    fun isHintShown(): Boolean = hasShownHint

    fun onWindowSleepHandler(winId: Int) {
        // Landscape resets the landscape holder and hides its loading view; portrait resets the
        // control holder.
        if (controller().isLandscape()) {
            previewPlugin!!.getLandscapeHolder()?.reset()
            previewPlugin?.getLandscapeHolder()
                ?.setLoadingVisible(false)
        } else {
            controlViewHolder?.reset()
        }
    }

    fun shouldShowMask(): Boolean {
        // With calreRio on, a single window shows the mask while window 0 is not playing, and
        // several windows show no mask. With calreRio off, or with no channel, the mask shows.
        val mediaChannel = getCurrentMediaChannel()
        if (mediaChannel?.isCalreRioOn == true) {
            if (getLiveBusPlayer().getWindowManager().getWindowCount() == 1)
                return getLiveBusPlayer().getWindowManager().isWindowPlaying(0) == false
        } else {
            return true
        }
        return false
    }

    fun onWindowRelease(winId: Int) {
        // Observers are told of the release before the window is reset as asleep.
        windowNotifier?.onWindowReleased(winId)
        onWindowSleepHandler(winId)
    }

    override fun createStatusBarConfig(): StatusBarConfig {
        // As a side effect, the status bar color is set here before the config is built.
        requireActivity().window.statusBarColor =
            ContextCompat.getColor(requireActivity(), R.color.c43)
        return StatusBarUtils.create(
            requireActivity(), 0, R.id.scene_pic
        )
    }

    fun shouldShowSortGuide(): Boolean {
        // Never shown in landscape; otherwise shown until "live_sort_guide" is set.
        if (controller().isLandscape()) return false
        return !PreferenceStore.getDefault().getBoolean("live_sort_guide")
    }

    fun getPreviewRecorder(): PreviewRecorder {
        return previewRecorderLazy.value
    }

    fun isProPromptNeeded(): Boolean {
        // The stored day for account + "&SP_DISPLAY" must be earlier than today. Lite mode also
        // needs the channel's prompt and the banner. Outside lite mode, a cloud record or user
        // switch 5 rules the prompt out, and otherwise it needs a paid device, the banner and a
        // supported region. For example: not lite, no record, switch 5 off, paid device, banner,
        // an earlier day and a supported region give true.
        val curWindow = getLiveBusPlayer().getWindowManager().getSelectedWinID()
        val mediaChannel = getPlayController().getChannelOfWindow(curWindow)

        val loginAccountDate = UserSession.getInstance().getAccount() + "&SP_DISPLAY"
        val isCurrentTimeLater = PreferenceStore.getInstance(
            AppContextHolder.getContext()
        ).getLong(loginAccountDate)
        val isMuted = isLaterDay(isCurrentTimeLater)
        return if (PipUtils.isLiteMode()) {
            val currentVisible = mediaChannel?.isPromptEnabled() ?: false
            currentVisible && isMuted && hasRealStreamBanner()
        } else {
            val hasCloudFromPlayMode =
                CalreRioCache.hasRecord(
                    mediaChannel?.getProductId() ?: "", mediaChannel?.getDeviceId() ?: "",
                    mediaChannel?.getChannelId()?.toString() ?: ""
                )
            val hasPaidDevice = hasPaidDevice()
            val isCurrentRegionUS = ChannelNavigator.getInstance().isRegionSupported()

            mediaChannel?.getRulesConfig()
                ?.getRules()
            UserSession.getInstance().isSwitchOn(6).safeValue()
            when {
                hasCloudFromPlayMode -> false
                UserSession.getInstance().isSwitchOn(5) -> {
                    false
                }

                else -> {
                    hasPaidDevice && hasRealStreamBanner() && isMuted && isCurrentRegionUS
                }
            }
        }
    }

    fun isPipSupported(): Boolean {
        // Reports whether the PiP controller is in PiP mode; below API 26 it returns false.
        if (Build.VERSION.SDK_INT >= 26) {
            val controler = getPipController()
            if (controler != null) {
                return controler.isPipMode()
            }
        }
        return false
    }

    fun isFunctionSupported(mediaChannel: MediaChannel?): Boolean {
        // Three conditions: the channel's rules allow configure, its configure type is 1, and it
        // is not shared. A null channel gives false.
        if (!MediaPlayFuncSupportUtils.isSupport(
                mediaChannel, RulesConfig.Function.configure
            )
        ) return false

        if (mediaChannel == null || mediaChannel.getConfigureType()?.toInt() != 1 || mediaChannel.isSharedDevice) return false
        return true
    }

    fun getSharePopWindow(): LCCombineSharePopWindow? {
        return sharePopWindow
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    private var openedSetting = false
    // 1: data-flow popup, 2: other popup, 0: none
    private var popupType = 0

    private val media by lazy {
        createMediaPresenter()
    }

    /**
     * The shared status notifier, under the name the setting button uses.
     */
    private val stateManager: PlayNetworkCallback = statusNotifierCallback
    private val freeTimer: CountdownTimer = CountdownTimer()
    private val pluginLazy: Lazy<*> = lazy { previewPlugin }
    private var liveReady = false
    private var sourceKey: String? = null
    private var popKeySuffix: String? = null
    private var commentInfo: String? = null
    private val helperLazy: Lazy<*> = lazy { playStateHelper }

    @RequiresApi(26)
    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // Every click, whether or not its id matches a branch, ends with the analytics call at the
        // bottom.
        super.onClick(view)
        when (view?.id) {
            R.id.iv_live_back -> activity?.onBackPressed()
            // Tracking is turned over, and the layout refreshes in a post on the root view.
            R.id.iv_muti_track, R.id.iv_track -> {
                switchTrack()
                playViewHolder?.getRootView()?.post { refreshLayout(this) }
            }

            R.id.iv_ptz, R.id.iv_ptz_land -> {
                // In portrait, PTZ collapses the panel before the plugin shows the PTZ.
                if (!getOrientationState().isLandscape()) {
                    onExpandChanged(false)
                }
                previewPlugin.showPtz()
            }

            R.id.ll_ptz_reset -> {
                getPlayController().getChannelOfWindow()
            }

            R.id.iv_share, R.id.tv_share_time -> {
                // Live share needs a channel that is not shared, supports live share, and has
                // sharing enabled; device share is decided by isDeviceShareSupported alone.
                val channel = getPlayController().getChannelOfWindow()
                showSharePopWindow(
                    channel != null && !channel.isSharedDevice && isLiveShareSupported(channel)
                            && ShareConfig.isShareEnabled(),
                    isDeviceShareSupported(channel)
                )
            }

            R.id.iv_live_setting -> {
                getPlayController().getChannelOfWindow()?.let {
                    // openedSetting and the setting state are set before the settings page opens.
                    openedSetting = true
                    stateManager.setState(PlayNetworkCallback.settingState())
                    RouterManager.getService().openDeviceSetting(
                        it.getDeviceId(),
                        it.channelId.toString(),
                        it.getProductId(),
                        it.getDeviceInfo()?.getName(),
                        activity
                    )
                }
            }

            R.id.iv_pic, R.id.iv_pic_land, R.id.biz_media_preview_element_id_toolbar_sort_capture -> capturePicture()
            R.id.iv_record, R.id.iv_record_land, R.id.pill_live_status_record, R.id.biz_media_preview_element_id_toolbar_sort_record -> toggleRecord()
            R.id.iv_talk, R.id.iv_talking, R.id.iv_talking_land, R.id.iv_talk_land, R.id.biz_media_preview_element_id_toolbar_sort_intercom -> {
                // During a call, the notice is shown instead of the talk request.
                if (!checkCallingIntercom()) {
                    requestTalk()
                }
            }

            R.id.pill_live_status_intercom -> {
                val winId = getLiveBusPlayer().getWindowManager().getSelectedWinID()
                // The status pill ends the talk only when canStartTalk(winId) allows it.
                if (getPlayController().canStartTalk(winId)) {
                    startIntercomAnimation()
                }
            }

            R.id.iv_talk_root_plain, R.id.iv_talk_land_plain, R.id.iv_feature_call,
            R.id.iv_feature_call_label, R.id.biz_media_preview_element_id_call -> {
                // The call starts only once camera and microphone are granted (ensureStarted).
                checkPermissions(
                    getFragment(),
                    arrayOf("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
                ) {
                    ensureStarted(this)
                }
            }

            R.id.pill_live_status_siren -> previewPlugin.toggleSiren()
            R.id.pill_live_status_whitelight -> previewPlugin.toggleWhiteLight()
            R.id.definition_view, R.id.iv_definition -> {
                // The clarity list opens only for a live source.
                val source = RealSourceHelper.getRealSource(getLiveBusPlayer().getSourceManager()) as? LCLiveSource
                if (source != null) {
                    openClaritySelector(source)
                }
            }

            R.id.iv_sound, R.id.iv_live_land_sound -> updateSoundSettings()
            R.id.iv_four_split, R.id.iv_live_land_multi_play -> {
                // In multi-window the windows reset before the plugin gets the camera and the
                // split flag.
                if (getController().isMultiWindow()) {
                    getLiveBusPlayer().getWindowManager().resetWindows(true, true)
                }
                getPlugin().setCameraId(cameraId)
                getPlugin().setFourSplit(getController().isMultiWindow())
            }

            R.id.iv_full -> toggleHelperPlayback()
            R.id.biz_media_preview_element_id_pip -> {
                // The PiP button. imageSizeMatched is false when there is no capability or no
                // match. A showing holder resets the PiP state and, 2.8 s later, replays if the
                // size does not match. Otherwise sound closes, the panel collapses for an online
                // channel or a matched size, talk stops, and the layout refreshes 1 s later.
                val capability = getPlayController().getChannelOfWindow()?.capability()
                val imageSizeMatched = if (capability != null) {
                    val source = RealSourceHelper.getRealSource(getLiveBusPlayer().getSourceManager()) as? LCLiveSource
                    capability.checkImageSize(source?.imageSize)
                } else {
                    null
                }.orDefault()
                if (playViewHolder?.isShowing() == true) {
                    getPlayController().resetPipState()
                    playViewHolder?.getRootView()?.postDelayed({ updateAfterCheck(this, imageSizeMatched) }, 2800L)
                } else {
                    getPlayController().getChannelOfWindow()?.let {
                        getPlayController().closeSound()
                    }
                    val active = getPlayController().getChannelOfWindow()?.isOnline() ?: false
                    if (active || imageSizeMatched) {
                        onExpandChanged(false)
                    }
                    getPlayController()
                        .stopTalk(getLiveBusPlayer().getWindowManager().getSelectedWinID())
                    playViewHolder?.getRootView()?.postDelayed({ refreshLayout(this) }, 1000L)
                }
            }

            R.id.iv_vc_talk, R.id.iv_vc_talk_land -> toggleVideoTalk()
            R.id.pop_comment_part2 -> {
                // Only the data-flow popup (type 1) has an action: it opens the recharge address
                // set by refreshFlowTip.
                if (popupType == 1) {
                    handleCommentPopup(commentInfo, getFragment().activity)
                }
            }

            R.id.pop_cancel -> {
                // Cancelling a data-flow popup stores today's date under its dismissal key, which
                // keeps it from showing again that day. Any popup then hides and the type resets.
                if (popupType == 1) {
                    getPlayController().getChannelOfWindow()?.let {
                        // Remember the dismissal date of the data-flow popup
                        PreferencesHelper.getInstance(AppContext.getContext()).putString(
                            buildKey("DATA_FLOW_POP_DO_NOT_SHOW" + popKeySuffix, it.getDeviceId(), it.getProductId()),
                            getCurrentDateString()
                        )
                    }
                }
                controlViewHolder?.setPopRootVisible(false)
                popupType = 0
            }

            R.id.tv_vlog_ing, R.id.pill_live_status_vlog -> previewPlugin.openVlog()
            R.id.tv_recording -> {
                getPlayController().stopRecording(getLiveBusPlayer().getWindowManager().getSelectedWinID())
            }

            R.id.iv_landscape_window_radio -> {
                showWindowModePopup()
            }

            R.id.biz_media_preview_element_id_vdp_unlock -> {
                getPlayController().getChannelOfWindow()?.let {
                    // The unlock request goes to the router service for the selected channel.
                    getOverlayController().requestUnlock(it)
                }
            }

            R.id.pill_live_status_locate_ptz -> previewPlugin.showLocatePtz()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    object Preference {
        /**
         * A third copy of the sound key formats; keep it equal to the companion's and SoundKeys'.
         */
        fun soundOpenKey(did: String, cid: String): String =
            "IS_OPEN_SOUND_" + did + "_" + cid

        fun soundPopKey(userid: String): String =
            "IS_OPEN_SOUND_POP_" + userid
    }

    /**
     * Controller play callbacks for the functions plugin. This inner class is not the
     * WindowListener given to the player in createLiveBusPlayer.
     */
    inner class WindowListener : LivePlayController.PlayCallback {
        override fun onStopped(winID: Int) {
            getPreviewPlugin().onWindowStopped(winID)
        }

        override fun onStarted(winID: Int) {
            getPreviewPlugin().onWindowStarted(winID)
        }

    }

    private var lastUpdateTime: Long = 0
    private var isFromHomeGetMore = false
    private var piPControler: PiPControler? = null
    /**
     * Computed once at construction, so addModeListener in onCreate and removeModeListener in
     * onDestroy use the same key.
     */
    private val playModeKey: String = toString()
    private var isCreatedWithChannel = false

    private var windowModeListener: (OnWindowRadioItemListener.WindowRadioTMode) -> Unit = {}

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Guides and the tip popup from the old orientation close first. Then the controller, the
        // record plugin and the control holder get the new orientation.
        super.onConfigurationChanged(newConfig)
        guideViewFirst?.d()
        functionGuideView?.d()
        guideView?.d()
        guideOverlayList?.d()
        controlViewHolder?.guideView?.d()
        dismissablePopup?.dismiss()
        getPlayController().onConfigChanged(newConfig)
        getRecordPlugin().onConfigurationChanged(newConfig)
        controlViewHolder?.updatePtzAnglePosition(newConfig.orientation)
        controlViewHolder?.onOrientationChanged(
            newConfig.orientation, inPictureInPicture2, getBusPlayer().getWindowManager().isRecording(),
            controlViewHolder?.isVlogShown == true
        )
        getPlugin().onConfigurationChanged(newConfig)
        getBirdViewHelper().dismiss()
        previewPlugin.statusViewHolder()?.setShown(false)
        previewPlugin.trackHolder()
            .update(
                TrackingHelper.obtain(
                    AccountManager.instance().userId().toString(),
                    getPlayController().getChannelOfWindow()?.deviceId.safe()
                ).build()
            )
        // Landscape: overlays, bird view, panels, tool bar and feature panel go away, the pop
        // rules reset, the layout switches to 1 unless locked, and the share popup closes.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideOverlayViews()
            controlViewHolder?.setBirdViewEnabled(false)
            controlViewHolder?.hidePanels()
            behaviorTracker.reset()
            getToolbarPanel().hide()
            getMenuPanel().hide()
            if (!isLocked()) {
                getBusPlayer().getWindowManager().switchLayout(1)
            }
            if (sharePopupWindow != null && sharePopupWindow!!.isShowing) {
                sharePopupWindow!!.dismiss()
            }
            getPlayController().getChannelOfWindow()
        } else { // 竖屏
            // Portrait: the bird view button is enabled only while a multi-lens channel is
            // playing. Title, talk view and overlays stay hidden in PiP.
            val cameraID = getPlayController().getChannelOfWindow(getBusPlayer().getWindowManager().getSelectedWinID())
            if (getPlayController().isPlaying() && getBirdViewHelper().isSupported(cameraID)) {
                controlViewHolder?.setBirdViewEnabled(true)
            } else {
                controlViewHolder?.setBirdViewEnabled(false)
            }
            titleHolder?.getTitleView()?.let { it.visibleIf(!inPictureInPicture2) }
            controlViewHolder?.birdViewIcon()?.let { it.gone() }
            if (getPlayController().isTalking(getBusPlayer().getWindowManager().getSelectedWinID()) && !inPictureInPicture2
            ) {
                controlViewHolder?.showTalkView()
            }
            if (!inPictureInPicture2) {
                if (titleHolder?.isShowing() == true) {
                    showOverlayViews()
                } else {
                    hideOverlayViews()
                }
            }

            val winCount: Int = getPlayController().getChannelOfWindow()?.capability()?.windowCount() ?: 1

            // With fewer than three windows, a single window uses layout 0 when collapsed and 1
            // when expanded, and several windows use 1 only when expanded. Three or more windows
            // use the channel set's layout mode.
            if (winCount < 3) {
                val flag: Int
                if (isSingleWindow()) {
                    // A null holder counts as collapsed, so the layout is 0.
                    flag = if (controlViewHolder?.isCollapsed() != false) {
                        0
                    } else {
                        1
                    }
                } else {
                    flag = if (controlViewHolder?.isExpanded() == true) {
                        1
                    } else {
                        0
                    }
                }
                getBusPlayer().getWindowManager().switchLayout(flag)
            } else {
                getBusPlayer().getWindowManager().switchLayout(getLayoutConfig().layoutMode())
            }
            val CCPQuery = getPlayController().abilityChecker().check(getPlayController().getChannelOfWindow()?.abilities() ?: "")
            val count = getPlayController().getChannelOfWindow()?.capability()?.windowCount() ?: 1
            // The bird view shows for an ability-checked channel with fewer than three windows,
            // and multi-lens or single-window channels collapse the panel.
            if (count < 3 && CCPQuery) {
                playViewHolder?.showBirdView(CCPQuery)
                getPlayController().getChannelOfWindow()?.let {
                    if (it.capability().isMultiLens() || isSingleWindow()) {
                        onExpandChanged(false)
                    }
                }
            }
            popupWindow?.refresh()
        }
        // The player gets the configuration first, then each plugin in map order.
        getBusPlayer().onConfigChanged(newConfig)
        channelMap.forEach {
            it.value.onConfigurationChanged(newConfig)
        }
        // A showing intercom notice is replaced by a new one, so it is built for the new
        // configuration.
        if (commonDialog?.dialog?.isShowing == true) {
            commonDialog?.dialog?.dismiss()
            commonDialog = getFragment().activity?.let {
                it.showMiddleCommonDialog {
                    fillIntercomDialog(this)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The analytics lifecycle plugin is registered before the arguments are read.
        initComponents()
        arguments?.let {

            // With a CHANNEL_UUID, the channel list is built. A page without slide devices holds
            // only that uuid; a slide page lists the live-capable channels through buildUuidList.
            it.getString("CHANNEL_UUID")?.let { curCameraId ->
                PreviewLogger.instance().log("LCSTDLivePlayFragment onCreate  $curCameraId")
                isCreatedWithChannel = true
                cameraId = curCameraId
                initChannel(curCameraId, true)


                if (it.containsKey("live_function_config_info")) {
                    functionConfig =
                        it.getSerializable("live_function_config_info") as? LCLiveFunctionConfig
                            ?: LCLiveFunctionConfig()
                }

                channelUuids.addAll(if (!functionConfig.isSupportSlideDevice()) listOf(curCameraId) else {
                    ChannelFilter.getFilteredChannels {
                        isSlideChannel(it)
                    }.let { list ->
                        buildUuidList(list, curCameraId)
                    }
                })
                channelIndex = channelUuids.indexOf(curCameraId)
                // return@let leaves only the inner let, so the remaining argument reads below
                // still run. When the uuid was found, the index is already set.
                if (channelUuids.indexOf(curCameraId) != -1) {
                    return@let
                }
                mediaChannel = ChannelCache.getChannel(curCameraId)
                // If the uuid was not found and the channel is multi-lens, the sibling has channel
                // id |cid − 1| (channel 1 → 0, channel 0 → 1). The sibling's position becomes the
                // index if channelIndex is still -1. That position is -1 when the sibling is
                // cached but not listed, and 0 when the sibling is not cached.
                if (mediaChannel != null && mediaChannel?.capability()?.isMultiLens() == true) {
                    // Locate the sibling channel of a multi-lens device
                    var index = 0
                    val channelUUID = BasicDeviceHelper.getChannelUUID(
                        mediaChannel?.productId,
                        mediaChannel?.deviceId ?: "",
                        Math.abs(mediaChannel?.let { channel -> channel.channelId - 1 } ?: 0).toString(),
                        mediaChannel?.extra()?.extraType(),
                        mediaChannel?.extra()?.extraId()
                    )
                    ChannelCache.getChannel(channelUUID)?.also { first ->
                        val channelUUID = BasicDeviceHelper.getChannelUUID(
                            first.productId,
                            first.deviceId(),
                            first.channelId.toString(),
                            first.extra()?.extraType(),
                            first.extra()?.extraId()
                        )
                        index = channelUuids.indexOf(channelUUID)
                    }
                    if (channelIndex == -1) {
                        channelIndex = index
                    }
                } else {
                    // Any other channel is appended when cached; otherwise index 0 is used.
                    if (mediaChannel != null) {
                        channelUuids.add(curCameraId)
                        channelIndex = channelUuids.indexOf(curCameraId)
                    } else {
                        channelIndex = 0
                    }

                }
            }
            // The stream timestamps are read only when isSoundOpen is already set.
            if (isSoundOpen && it.containsKey("STREAM_HANDLER")) {
                lastActionTime = it.getLong("STREAM_HANDLER")
                lastUpdateTime = it.getLong("PLAY_PORT")

            }
            if (it.containsKey("NEED_SHOW_OFFLINE_AUTO")) {
                hasPendingSwitch = it.getBoolean("NEED_SHOW_OFFLINE_AUTO")
            }

            if (it.containsKey("is_from_home_get_more")) {
                isFromHomeGetMore = it.getBoolean("is_from_home_get_more", false)
                fromGetMoreMessagePlay = it.getBoolean("is_from_home_get_more", false)
            }
            functionSelectedStatus =
                it.getString("functionSelectedStatus") ?: DefaultFunctionSelectedStatus.DEFAULT.type
        }
        SubscribeManager.instance()
            .register(LCSTDLivePlayFragment::class.simpleName.toString(), this)
        // On TIRAMISU and above, the receiver needs an export flag; RECEIVER_NOT_EXPORTED keeps
        // other apps from sending to it. onDestroy unregisters it, and unregistering a receiver
        // that was never registered throws IllegalArgumentException, so the two calls have to stay
        // paired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(cameraStateReceiver, IntentFilter("DEVICE_CAMERA_CLOSE_STATE_CHANGE"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            requireContext().registerReceiver(cameraStateReceiver, IntentFilter("DEVICE_CAMERA_CLOSE_STATE_CHANGE"))
        }
        PlayStatusManager.instance().addModeListener(
            playModeKey
        ) { mode ->
            handlePlayModeChange(this, mode)
        }
        AppStateMonitor.getInstance()
            .addOnForegroundChangedListener(this)
        // The isRegistered check avoids registering with EventBus a second time, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The plugins get the saved state and the arguments in map order.
        channelMap.forEach { map ->
            map.value.initPlugin(savedInstanceState, arguments)
        }
        // livePresenter exists only from this point on; before it, the presenter call in
        // onPlayStarted is skipped.
        livePresenter = LivePreviewPresenter()
        TrackingHelper.addWindowModeListener(windowModeListener)
    }

    override fun onDestroy() {
        // Cleanup runs after the base class's: timers and the record plugin, the mode listener,
        // PiP, the presenter, the player, the helper, talk and live play, and the controller. Then
        // each registration made in onCreate is removed and the plugins are destroyed in map
        // order.
        super.onDestroy()
        leftPanel.destroy()
        rightPanel.destroy()
        getRecordPlugin().onDestroy()
        PlayStatusManager.instance()
            .removeModeListener(playModeKey)
        // pipController is released only on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pipController?.release()
        }
        livePresenter?.release()
        getBusPlayer().release()
        getPreviewHelper().release()
        getPlayController().releaseTalk(getBusPlayer().getWindowManager().getSelectedWinID())
        getPlayController().stopPlayerLive()
        getPlayController().release()
        AppStateMonitor.getInstance().removeOnForegroundChangedListener(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        SubscribeManager.instance()
            .unregister(LCSTDLivePlayFragment::class.simpleName ?: "")
        requireContext().unregisterReceiver(cameraStateReceiver)
        channelMap.forEach { map ->
            map.value.onDestroy()
        }
        TrackingHelper.removeWindowModeListener(windowModeListener)
        guideManager.clearGuides()
        hideOverlayViews()
        countDownTimer?.cancel()
        countDownTimer = null
        behaviorTracker.notifyPageUnRegister("media")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Outside PiP, hiding pauses the message plugin, and showing resumes it only while the
        // fragment is resumed.
        super.onHiddenChanged(hidden)
        if (!PlayStatusManager.instance()
                .isInPip()
        ) {
            if (hidden) {
                controlPlugin.pause()
            } else if (isResumed) {
                controlPlugin.resume()
            }
        }
    }

    override fun onMessageEvent(messageEvent: BusEvent?) {
        // A "show_dynamic_dialog" message makes the page check its pops again.
        if ("show_dynamic_dialog" == messageEvent?.getType()) {
            showDynamicDialog()
        }
    }

    /**
     * Runs on the main thread and is ignored when the fragment is detached, invisible or in PiP. A
     * lost network stops live play; a restored, connected network stops the selected window and
     * starts it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetWorkChangeEvent(networkChangeEvent: NetworkChangeEvent) {
        if (!getFragment().isAdded || !getFragment().isVisible) {
            return
        }
        if (PlayStatusManager.instance()
                .isInPip()
        ) {
            return
        }
        if (!networkChangeEvent.isNetworkAvailable) {
            getPlayController().stopPlayerLive()
        } else {
            TextUtils.equals(
                networkChangeEvent.networkType,
                "WIFI"
            )
            if (NetworkState.isConnected()) {
                getPlayController().stopPlayerLive()
                startPlay(getBusPlayer().getWindowManager().getSelectedWinID())
            }
        }
    }

    override fun onPause() {
        // In PiP only the record and message plugins pause, and play goes on.
        super.onPause()
        if (PlayStatusManager.instance()
                .isInPip()
        ) {
            getRecordPlugin().onPause()
            controlPlugin.pause()
            return
        }
        PreviewLogger.instance().log("previewLog--RN_Notice:onPause")
        // Recording pauses when the page itself paused play and the screen is not locked.
        if (autoPlayPaused && !isLocked()) {
            getPlayController().pauseRecording()
        }
        statusNotifier.notifyStatus(StatusNotifier.pausedStatus())
        // A running playback stops, and its holder is reset to paused with its controls hidden.
        if (playViewHolder?.isPlayingBack() == true) {
            getPlayController().stopPlayback(getBusPlayer().getWindowManager().getSelectedWinID())
        }
        if (playViewHolder?.playbackHolder()?.isPlaying() == true) {
            playViewHolder?.playbackHolder()?.setPlaying(false)
            playViewHolder?.playbackHolder()?.setPaused(true)
            playViewHolder?.playbackHolder()?.setControlsVisible(false)
            playViewHolder?.showBirdView(false)
        }
        getBirdViewHelper()?.dismiss()
        controlPlugin.pause()
    }


    private val mediaPresenterLazy: Lazy<ChannelInfo> = lazy { createMediaPresenter() }

    private val entryMap: LinkedHashMap<String, CacheEntry> = LinkedHashMap()

    var playerViewHolder: PreviewHolder?
        get() = playViewHolder
        set(value) {
            playViewHolder = value
        }

    /**
     * The JvmName avoids a clash with getPlayController(). The controller is built on first read
     * (playManagerLazy).
     */
    @get:JvmName("playControllerValue")
    val playController: LivePlayController
        get() = playManagerLazy.value

    /** The play controller, in the function form most callers here use. */
    fun getPlayController(): LivePlayController = playController

    @RequiresApi(26)
    override fun onPictureInPictureModeChanged(isInPip: Boolean) {
        super.onPictureInPictureModeChanged(isInPip)
        // The flag and the global PiP state are set before onConfigurationChanged runs again with
        // the current configuration, so its portrait branch sees the PiP state.
        inPictureInPicture2 = isInPip
        PlayStatusManager.getInstance().setInPip(isInPip)
        onConfigurationChanged(resources.configuration)
        val isInPictureInPictureMode = isInPip

        AppLogger.getLogger().info("LCSTDLivePlayFragment onPictureInPictureModeChanged: isInPictureInPictureMode ==$isInPictureInPictureMode")
        PipUtils.notifyPipChanged(isInPictureInPictureMode)
        liveBusPlayer.onPictureInPictureModeChanged(isInPictureInPictureMode)

        // In PiP the control holder is laid out as landscape, otherwise as portrait, with the
        // selected window's recording and sound flags.
        if (isInPictureInPictureMode) {
            controlViewHolder?.onOrientationChanged(
                Configuration.ORIENTATION_LANDSCAPE, inPictureInPicture2,
                playController.isFullWindowRecording(liveBusPlayer.getWindowManager().getSelectedWinID()),
                isSoundOpened(playController.getChannelOfWindow(liveBusPlayer.getWindowManager().getSelectedWinID()))
            )
        } else {
            controlViewHolder?.onOrientationChanged(
                Configuration.ORIENTATION_PORTRAIT, inPictureInPicture2,
                playController.isFullWindowRecording(liveBusPlayer.getWindowManager().getSelectedWinID()),
                isSoundOpened(playController.getChannelOfWindow(liveBusPlayer.getWindowManager().getSelectedWinID()))
            )
        }

        // For a talking window, requestTalk() is called; after the permission, it ends the talk
        // through startIntercomAnimation when isTalking() also holds.
        if (playController.isTalkingWindow(liveBusPlayer.getWindowManager().getSelectedWinID())) {
            requestTalk()
        }
        previewPlugin.onPictureInPictureModeChanged(isInPictureInPictureMode)

        val winId = liveBusPlayer.getWindowManager().getSelectedWinID()
        playController.statsTracker.setPipMode(winId, isInPictureInPictureMode)
        // channel is read once here, so the PiP actions below use the channel as it was at this
        // mode change.
        val channel = playController.getChannelOfWindow(winId)
        val isOnline = channel?.isOnline() ?: true
        val isAllCamerasClosed = channel?.isCloseCamera ?: false

        val controler = getPipController()
        controler?.onPipModeChanged(
            isInPictureInPictureMode,
            object : PiPControler.ActionListener {
                // Play: the actions switch to their playing form, and live resumes unless the
                // camera is closed.
                override fun onActionPlay() {
                    AppLogger.getLogger().info("LCSTDLivePlayFragment onPictureInPictureModeChanged: onActionPlay")
                    val winId = liveBusPlayer.getWindowManager().getSelectedWinID()
                    playController.statsTracker.setPipMode(
                        winId,
                        isInPictureInPictureMode
                    )
                    val controler =
                        getPipController()
                    if (controler != null) {
                        controler.updateActions(
                            false,
                            talkViewHolder?.isSoundSelected ?: false
                        )
                    }
                    if (channel != null && channel.isCloseCamera) {
                        return
                    }
                    playController.resumeLive()
                }

                // Pause: the actions switch back, and the video refreshes unless the camera is
                // closed.
                override fun onActionPause() {
                    AppLogger.getLogger().info("LCSTDLivePlayFragment onPictureInPictureModeChanged: onActionPause")
                    val controler =
                        getPipController()
                    if (controler != null) {
                        controler.updateActions(
                            true,
                            talkViewHolder?.isSoundSelected ?: false
                        )
                    }
                    if (channel != null && channel.isCloseCamera) {
                        return
                    }
                    playController.refreshVideo()
                }

                // Both voice actions turn the sound over through updateSoundSettings and then
                // redraw the actions.
                override fun onActionVoice() {
                    AppLogger.getLogger().info("LCSTDLivePlayFragment onPictureInPictureModeChanged: onActionVoice")
                    val winId = liveBusPlayer.getWindowManager().getSelectedWinID()
                    playController.statsTracker.setPipMode(
                        winId,
                        isInPictureInPictureMode
                    )
                    updateSoundSettings()
                    updatePipIconStatus(0, 0)
                }

                override fun onActionVoiceOff() {
                    AppLogger.getLogger().info("LCSTDLivePlayFragment onPictureInPictureModeChanged: onActionVoice")
                    val winId = liveBusPlayer.getWindowManager().getSelectedWinID()
                    playController.statsTracker.setPipMode(
                        winId,
                        isInPictureInPictureMode
                    )
                    updateSoundSettings()
                    updatePipIconStatus(0, 0)
                }
            })

        AppLogger.getLogger()
            .info("LCSTDLivePlayFragment onPictureInPictureModeChanged , isCloseCamera:$isAllCamerasClosed ,isOnline :$isOnline")
        // A closed camera raises the camera-close callback.
        if (isAllCamerasClosed) {
            AppLogger.getLogger().info("271355----CloseCamera---modeChanged")
            liveBusPlayer.getWindowManager().notifyCallback(R.id.camera_close_callback)
        }

    }

    override fun onResume() {
        // In PiP only the PiP helper acts: a window it paused plays again.
        super.onResume()
        if (PlayStatusManager.getInstance().isInPip()) {
            pipHelper.onHostResume()
            return
        }
        // After a foreground stop, the sources refresh with the current stream url, and
        // refreshAuthAndReplay replays when allowed. The flag is then cleared.
        if (expandedFlag) {
            mediaPresenter.refreshSources(
                { refreshAuthAndReplay(this) },
                playController.getChannelOfWindow()?.getMediaConfig()?.streamUrlV4
            )
            expandedFlag = false
        }

        statusNotifier.notifyResumed(PlayNetworkCallback.resumedState())
        if (!isHidden) {
            controlPlugin.onVisible()
        }
        // The router service may show its dialog only over a live, resumed, visible page.
        if (activity != null && !requireActivity().isFinishing && isResumed && !isHidden) {
            AppApi.get().showDialog(requireActivity()) {
                emptyAction()
            }
        }

        notifyBannerStatus(true)
        // A page that is shown again is no longer counted as paused by itself.
        this.autoPlayPaused = false
    }

    override fun onStop() {
        // In PiP, a host stop only pauses a window that must pause.
        super.onStop()
        if (PlayStatusManager.getInstance().isInPip()) {
            pipHelper.onHostStop()
            return
        }
        notifyBannerStatus(false)

        // lastMarginState is 0 after resetControls or checkDataFlow, which differs from
        // ORIENTATION_PORTRAIT (1), so the pop root hides in that case.
        if (lastMarginState != Configuration.ORIENTATION_PORTRAIT) {
            controlViewHolder?.setPopRootVisible(false)
        }

        previewPlugin.onStop()

        // Still being in the foreground means another page covers this one: live restarts unless
        // in PiP, and the flag asks onResume to refresh.
        if (AppState.isForeground()) {
            statusNotifier.notifyStopped(PlayNetworkCallback.stoppedState())

            if (!isPipSupported()) {
                playController.startLive()
            }
            expandedFlag = true
        }
    }

    private val playManagerLazy: Lazy<LivePlayController> = lazy { createPlayController(this) }

    fun onPageChanged(curPageIndex: Int, pageSizes: Int) {
        // Order on a page change: the timers reset, both countdown ends run, the title and the PiP
        // pause flag reset, the plugin gets the new channel, and then the panel, indicator, title
        // bar and controls are redrawn.
        leftPanel.cancel()
        rightPanel.cancel()
        previewPlugin.onSirenStarted()
        previewPlugin.onSirenStopped()
        titleHolder?.reset()
        pipHelper.reset()
        val channel = playController.getChannelOfWindow()
        getPlugin().setChannel(channel)
        if (channel != null) {
            val channelUuid = channel.channelUuid
            if (channelUuid != null) {
                // signKey keeps the last non-null uuid.
                signKey = channelUuid
            }
        }
        val channelUuid = channel?.channelUuid ?: ""
        val status = StringUtils.isValid(channelUuid)
        AppLogger.getLogger().info("LCSTDLivePlayFragment onPageChanged ---->$status ,signKey == ${channel?.channelUuid}")
        // Outside full screen, the panel expands for a valid uuid; in full screen it collapses.
        if (!screenController().isFullScreen()) {
            onExpandChanged(status)
        } else {
            onExpandChanged(false)
        }
        updatePageIndicator(curPageIndex, pageSizes)
        refreshTitleBar()
        resetControls()
        previewPlugin.mediaControlHolder?.setPanelsVisible(false, false)
        titleHolder?.setTrackingVisible(false)
    }

    private var signKey: String? = null

    fun updatePlayControls() {
        // The no-argument overload. The PTZ data source binds only for zoom channels. It is
        // enabled only for PTZ channels, and only while the window is playing or has an active
        // stream. Quick zoom needs both playing and zoom support.
        val channel = playController.getChannelOfWindow()
        if (channel != null) {
            val supported = MediaPlayFuncSupportUtils.isSupportPtz(channel)

            if (MediaPlayFuncSupportUtils.isSupportZoom(channel)) {
                dataSource?.bindDevice(channel.deviceId, channel.getChannelId())
            }

            dataSource?.setEnabled(
                (playController.getPlayState(liveBusPlayer.getWindowManager().getSelectedWinID()) == "PLAYING"
                        || playController.statsTracker.isStreamActive(
                    liveBusPlayer.getWindowManager().getSelectedWinID(),
                    channel.channelUuid
                ))
                        && supported
            )
            previewPlugin.setQuickZoomEnabled(
                playController.getPlayState(liveBusPlayer.getWindowManager().getSelectedWinID()) == "PLAYING"
                        && MediaPlayFuncSupportUtils.isSupportZoom(channel)
            )

            // A page opened on PTZ, while in the foreground, shows the PTZ feature collapsed once,
            // and the status goes back to DEFAULT even when PTZ is not supported.
            if (functionSelectedStatus == DefaultFunctionSelectedStatus.PTZ.type && AppState.isForeground()) {
                if (supported) {
                    val holder = playViewHolder?.getFeatureHolder()
                    holder?.let {
                        if (previewPlugin.previewHolder == null) {
                            previewPlugin.setPreviewHolder(it)
                        }
                        it.setExpanded(false)
                        if (!orientationHelper().isLandscape()) {
                            onExpandChanged(false)
                        }
                        previewPlugin.dismissAllPopups()
                    }
                }
                functionSelectedStatus = DefaultFunctionSelectedStatus.DEFAULT.type
            }
        }
    }

    /** The camera's closed state as the app tells its pages (CameraReporter's broadcast) goes to onDeviceNotify. */
    private val cameraStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Intents without extras are ignored. A missing sncode becomes "", CAMERA_CLOSE_STATE
            // defaults to false and the tip flag defaults to true.
            val extras = intent?.extras ?: return
            onDeviceNotify(intent.action.orEmpty(), extras.getString("sncode").orEmpty(), extras.getBoolean("CAMERA_CLOSE_STATE"),
                extras.getBoolean("DEVICE_CAMERA_CLOSE_STATE_CHANGE_IS_NEED_SHOW_TIP", true))
        }
    }

    fun onDeviceNotify(
        type: String,
        deviceSn: String,
        enable: Boolean,
        showTip: Boolean
    ) {
        // Works on window 0. Its device state resets whatever the sn is, and the rest needs the
        // selected channel's device id to equal deviceSn.
        playController.getChannelOfWindow(0)?.getDeviceState()?.reset()
        val channel = playController.getChannelOfWindow()
        if (channel?.deviceId == deviceSn) {
            playController.statsTracker.clearWindow(0)
            if (!playController.isTalkingWindow(0)) {
                playController.isFullWindowRecording(0)
            }
            // A status change stops play, marks window 0 offline and raises the offline callback.
            // The controls go off only when window 0 is selected.
            if ("DEVICE_STATUS_CHANGE" == type) {
                liveBusPlayer.stopPlay(false, true)
                playController.statsTracker.setOnline(0, false)
                playController.getChannelOfWindow(0)
                liveBusPlayer.getWindowManager()
                    .notifyCallback(R.id.offline_callback)
                if (liveBusPlayer.getWindowManager().getSelectedWinID() == 0) {
                    previewPlugin.setFeatureEnabled(false)
                    previewPlugin.mediaControlHolder?.setControlsEnabled(false)
                    resetPlayerState(0)
                }
            } else if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE" == type) {
                val cameraChannel = playController.getChannelOfWindow(0) ?: return
                // With enable false, the camera state updates and features come back for window 0.
                // Play restarts with type 259 on window 0 only with sound open, a live activity, a
                // page not opened from get-more, and play enabled.
                if (!enable) {
                    isPipSupported()
                    if (cameraChannel.deviceId == deviceSn) {
                        playController.updateCameraState(
                            0,
                            deviceSn,
                            cameraChannel.getChannelId()
                        )
                    }

                    if (liveBusPlayer.getWindowManager().getSelectedWinID() == 0) {
                        AppLogger.getLogger()
                            .info("LCSTDLivePlayFragment processNotifyAction,DEVICE_CAMERA_CLOSE_STATE_CHANGE enable:true ,isFromGetMoreMessagePlay_camera_mode == $fromGetMoreMessagePlay")
                        previewPlugin.setFeatureEnabled(true)
                        previewPlugin?.mediaControlHolder?.setControlsEnabled(true)

                        playViewHolder?.getFeatureHolder()?.setCollectButtonEnabled(false)
                    }
                    if (isSoundOpen
                        && ActivityStack.isAlive(getFragment().activity)
                        && !fromGetMoreMessagePlay
                        && PlayStatusManager.getInstance().isPlayEnabled()
                    ) {
                        playController.playByType(259, 0, false)
                        fromGetMoreMessagePlay = false
                    }
                } else {
                    isPipSupported()
                    // With enable true, play stops, window 0 is marked closed and not playing, and
                    // the close callback runs.
                    liveBusPlayer.stopPlay(false, true)
                    playController.statsTracker.setCameraClosed(0, true)
                    playController.statsTracker.setPlaying(0, false)
                    liveBusPlayer.getWindowManager()
                        .notifyCallback(R.id.camera_close_callback)
                    if (liveBusPlayer.getWindowManager().getSelectedWinID() == 0) {
                        resetPlayerState(0)
                        previewPlugin?.mediaControlHolder?.setControlsEnabled(false)
                        previewPlugin.setFeatureEnabled(false)
                        playViewHolder?.getFeatureHolder()
                            ?.setCollectButtonEnabled(previewPlugin.isPlaying())
                    }
                }
            }
        }
    }

    override fun onDeviceStatus(did: String, cid: Int, pid: String, status: Boolean) {
    }

    override fun onSupportBoundingBoxChanged(did: String, cid: Int, pid: String, state: Boolean) {
        // Sources of the matching device and product take the new bounding-box flag; if any source
        // matched, the selected window is told as well.
        var needRefresh = false
        for (source in liveBusPlayer.getSourceManager().getAllSources()) {
            val currentChannel = ChannelCache.getChannel(source?.signKey.nonNull())
            if (currentChannel != null && currentChannel.deviceId == did && currentChannel.productId == pid) {
                (source as? LCLiveSource)?.setSupportBoundingBox(state)
                needRefresh = true
            }
        }
        if (needRefresh) {
            liveBusPlayer.getSourceManager().setSupportBoundingBox(liveBusPlayer.getWindowManager().getSelectedWinID(), state)
        }
    }

    val talkViewHolder: TalkViewHolder?
        get() = controlViewHolder

    override fun onDeviceFeatureChanged(did: String, cid: Int, pid: String, state: Boolean) {
        // Selected channel only. With state true and a clarity for the image size, the zoom flag
        // flips and the feature is enabled. A missing clarity or state false collapses the panel
        // in portrait and disables the feature. For example, in portrait, not full screen and not
        // in PiP, isEnable is true.
        var isEnable = false
        val channel = playController.getChannelOfWindow()
        if (channel != null && channel.deviceId == did && channel.getChannelId() == cid && channel.productId == pid) {
            if (state) {
                val source = liveBusPlayer.getSourceManager().getRealSource()
                val imageSize = (source as? LCLiveSource)?.imageSize
                if (channel.mediaSetup.findClarity(imageSize) != null) {
                    liveBusPlayer.getWindowManager().setZoomed(
                        liveBusPlayer.getWindowManager().getSelectedWinID(),
                        !liveBusPlayer.getWindowManager().isZoomed()
                    )
                    if (orientationHelper().isLandscape()) {
                        windowNotifier?.onFullScreenChanged(false, channel.channelUuid)
                    }
                    // In full screen the flag is only set while the control view exists and is not selected
                    if (!screenController().isFullScreen()
                        || previewPlugin?.mediaControlHolder?.getControlView()?.isSelected == false
                    ) {
                        if (!isPipSupported()) {
                            isEnable = true
                        }
                    }
                    // The first flag is the landscape state outside full screen, and true in full
                    // screen.
                    liveBusPlayer.getSourceManager().enableFeature(
                        if (!screenController().isFullScreen()) orientationHelper().isLandscape() else true,
                        isEnable,
                        imageSize,
                        getPtzListener()
                    )
                    return
                }
                if (!orientationHelper().isLandscape()) {
                    onExpandChanged(false)
                }
                liveBusPlayer.getSourceManager().disableFeature()
                return
            }
            if (!orientationHelper().isLandscape()) {
                onExpandChanged(false)
            }
            liveBusPlayer.getSourceManager().disableFeature()
        }
    }

    val marginState: Int
        get() = lastMarginState

    val flowPresenter: LiveFlowPresenter?
        get() = liveStatusPlugin

    val livePreviewPlugin: LivePreviewPlugin
        get() = previewPlugin

    fun pausePlayer() {
        // The control holder pauses unless in PiP mode.
        if (!isPipSupported()) {
            controlViewHolder?.pause()
        }
    }

    /*** 重置播放界面 */
    fun resetControls() {
        controlViewHolder?.setPopRootVisible(false)
        lastMarginState = 0
    }

    fun onWindowPlayStopped(winId: Int) {
        // The error code resets to -1000 and cameraId2 to "loading", even when the activity is
        // gone.
        errorCode = -1000
        cameraId2 = "loading"
        if (getFragment().activity != null) {
            val activity = getFragment().activity
            if (activity != null && activity.isDestroyed) return
            if (isActivityAttached()) {
                // The selected window takes its cast quality from the cache, by channel uuid.
                if (winId == liveBusPlayer.getWindowManager().getSelectedWinID()) {
                    val channel = playController.getChannelOfWindow(winId)
                    if (channel != null) {
                        playController.setQuality(CastQuaCache.getCastQuaStatus(channel.channelUuid))
                    }
                }
                updatePlayControls(false, winId)
                windowNotifier?.onWindowChanged(winId)
            }
        }
    }

    /**
     * 9/16 = 0.5625, equal to getPlayRatio().
     */
    override fun getPrimaryRatio(): Double =
        9.0 / 16.0

    private lateinit var extraLazy: Lazy<*>
    fun reportPtzResult(isSucceed: Boolean, time: Long, result: String) {
        // The operation is recorded, then one report is sent with the same ids, network type and
        // cost. A success has an empty failure text and "success"; a failure has the device's
        // result and "fail". The screen name matches the player's tag.
        val deviceChannel = playController.getChannelOfWindow()
        if (deviceChannel != null) {
            AnalyticsTracker.recordOperation(deviceChannel, "DEVICE_OPERATE", "PTZ")
            if (isSucceed) {
                com.mm.lc.baseplaymodule.report.AndroidPtzControlData().setScId("scReal").setEvId("ptzControl").setDid(deviceChannel.deviceId)
                    .setCid(deviceChannel.channelId.toString()).setPid(deviceChannel.productId)
                    .setNet(playutil.NetworkTypeUtil.toReportValue(com.lc.stl.util.NetworkUtil.getNetworkType())).setCost(time).setFailDesc("")
                    .setScreenName("standard_live_view").setRes("success").report()
            } else {
                com.mm.lc.baseplaymodule.report.AndroidPtzControlData().setScId("scReal").setEvId("ptzControl").setDid(deviceChannel.deviceId)
                    .setCid(deviceChannel.channelId.toString()).setPid(deviceChannel.productId)
                    .setNet(playutil.NetworkTypeUtil.toReportValue(com.lc.stl.util.NetworkUtil.getNetworkType())).setCost(time).setFailDesc(result)
                    .setScreenName("standard_live_view").setRes("fail").report()
            }
        }
    }

    override fun onOnlineStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
        // Matched on device id. status true is handled like a closed camera: buttons off, play
        // stopped, auto play off, window 0 reset. status false restores the buttons and updates
        // the camera state. It replays type 259 on window 0 when the source is neither loading nor
        // playing, the activity is in front and live preview is on.
        val channel = playController.getChannelOfWindow()
        if (channel != null && did == channel.deviceId) {
            if (status) {
                playViewHolder?.getOperViewHolder()?.setCollectButtonEnabled(false)
                playViewHolder?.getOperViewHolder()?.setSetPresetEnabled(false)
                liveBusPlayer.stopPlay(false, true)
                playController.statsTracker.setCameraClosed(
                    liveBusPlayer.getWindowManager().getSelectedWinID(),
                    true
                )
                playController.statsTracker.setAutoPlay(liveBusPlayer.getWindowManager().getSelectedWinID(), false)
                liveBusPlayer.getWindowManager().notifyCallback(R.id.camera_close_callback)
                resetPlayerState(0)
            } else {
                playViewHolder?.getOperViewHolder()
                    ?.setCollectButtonEnabled(previewPlugin!!.isPlayingFromDefault())
                playViewHolder?.getOperViewHolder()?.setSetPresetEnabled((previewPlugin!!.canSetPreset() && errorCode != 3026))

                playController.getChannelOfWindow()?.let {
                    if (it.deviceId == did && it.channelId == cid) {
                        playController.updateCameraState(liveBusPlayer.getWindowManager().getSelectedWinID(), did, channel.channelId)
                    }
                }

                val playState = liveBusPlayer.getSourceManager().playState
                if (playState != "LOADING" && playState != "PLAYING" && ActivityStack.isForeground(
                        getFragment().activity
                    ) && PlayStatusManager.getInstance().getIsLivePreview()
                ) {
                    playController.playByType(
                        259,
                        0,
                        false
                    )
                }
                playController.statsTracker.setAutoPlay(0, true)
            }
        }
    }

    val controlPluginValue: PreviewMessagePlugin?
        get() = controlPlugin


    /**
     * The JvmName avoids a clash with getLiveBusPlayer(). Reading this builds the player on first
     * use.
     */
    @get:JvmName("liveBusPlayerValue")
    val liveBusPlayer: LCLiveBusPlayer
        get() {
            return playerLazy.value
        }

    /** The live bus player, in the function form most callers here use. */
    fun getLiveBusPlayer(): LCLiveBusPlayer = liveBusPlayer

    override fun onAppForegroundChanged(isAppForeground: Boolean) {
        // Back in the foreground: play resumes if it was paused in the background, and the
        // background timer is cancelled.
        if (isAppForeground) {
            if (playController.statsTracker.isPausedInBackground(
                    liveBusPlayer.getWindowManager().getSelectedWinID()
                )
            ) {
                playController.resumeLive()
            }
            countDownTimer?.cancel()
        } else {
            // To the background: the pause decision is stored for the window, and recording pauses
            // if the window should pause.
            val isPause = playController.statsTracker.shouldPause(liveBusPlayer.getWindowManager().getSelectedWinID())
            playController.statsTracker.setPausedInBackground(liveBusPlayer.getWindowManager().getSelectedWinID(), isPause)
            if (isPause) {
                playController.pauseRecording()
            }

            // After ten seconds in the background the live stream is handled once
            countDownTimer = object : CountDownTimer((1000 * 10).toLong(), (1000 * 10).toLong()) {
                override fun onFinish() {
                    if (playController.getPlayState(liveBusPlayer.getWindowManager().getSelectedWinID()) == "PLAYING") {
                        if (!isPipSupported()) {
                            playController.startLive()
                        }
                    }
                    setExpandedFlag(this@LCSTDLivePlayFragment, true)
                }

                override fun onTick(millisUntilFinished: Long) {
                }
            }.apply { start() }
        }
    }

    override fun onRemoteEventThree(did: String, cid: Int, pid: String, state: Boolean) {
        // Selected channel only. With state true and a clarity for the image size, the stream flag
        // flips, an expanded panel expands again, and playback starts; in landscape, a missing or
        // selected select view starts without the sub-window sync. Otherwise a panel that is not
        // expanded collapses and play stops.
        val channel = playController.getChannelOfWindow()
        if (channel != null && channel.deviceId == did && channel.channelId == cid && channel.productId == pid) {
            if (state) {
                val source: LCRealSource? = liveBusPlayer.getSourceManager().getRealSource()
                val imageSize = (source as? LCLiveSource)?.imageSize

                if (channel.mediaSetup.findClarity(imageSize) != null) {
                    liveBusPlayer.getWindowManager().setStreamToggled(
                        liveBusPlayer.getWindowManager().getSelectedWinID(),
                        !liveBusPlayer.getWindowManager().isStreamToggled()
                    )
                    if (playUtils.isExpanded()) {
                        onExpandChanged(true)
                    }
                    if (controller.isLandscape()) {
                        val selectView = previewPlugin?.mediaControlHolder?.getSelectView()
                        if (selectView == null || selectView.isSelected) {
                            liveBusPlayer.getSourceManager()
                                .startPlay(controller.isLandscape() || playUtils.isExpanded(), false, imageSize, getLazyPlayTool())
                            return
                        }
                    }
                    liveBusPlayer.getSourceManager().startPlay(
                        controller.isLandscape() || playUtils.isExpanded(),
                        !isPipSupported(),
                        imageSize,
                        getLazyPlayTool()
                    )
                } else {
                    if (!playUtils.isExpanded()) {
                        onExpandChanged(false)
                    }
                    liveBusPlayer.getSourceManager().stopPlay()
                }
            } else {
                if (!playUtils.isExpanded()) {
                    onExpandChanged(false)
                }
                liveBusPlayer.getSourceManager().stopPlay()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PendingEvent?) {
        // Only the low-battery event for the selected channel's device and product shows the
        // guide.
        if (event != null && "event_message_aov_preview_low_battery" == event.name) {
            val bundle = event.bundle
            val did = bundle.getString("did")
            val pid = bundle.getString("pid")
            if (did != null && pid != null) {
                val channel = playController.getChannelOfWindow()
                if (channel != null && channel.deviceId == did
                    && channel.productId == pid
                ) {
                    showLowBatteryGuide()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SourceChangedEvent?) {
        // When the changed remote device is the one playing, its feature closes (by channel, or by
        // sign key when the channel is not cached), PiP resets and the activity finishes.
        event?.let {
            val eventDid = it.deviceId
            val source: LCRealSource? = liveBusPlayer.getSourceManager().getRealSource()
            if (eventDid == source?.getRemoteDid()) {
                val remoteSource: RemoteSource? = liveBusPlayer.getSourceManager().getRealSource()
                val signKey = remoteSource?.signKey
                val playChannelInfo = signKey?.let { key -> ChannelCache.getChannel(key) }
                if (playChannelInfo != null) {
                    FreatureDragHelper.closeFeature(
                        playChannelInfo
                    )
                } else if (!signKey.isNullOrEmpty()) {
                    FreatureDragHelper.closeFeatureByKey(
                        signKey
                    )
                }
                PipUtils.initPip()
                getFragment().activity?.finish()
            }
        }
    }

    private var resolutionPopupWindow: ResolutionPopupWindow? = null
    private val streamInfoMap = LinkedHashMap<String, StreamInfo>()
    val plugin: LiveOverlayPlugin
        get() = overlayPlugin!!
    private var isPrepared = false
    private var currentChannelKey: String? = null
    /**
     * The base page's view factory. It builds the page's holders and wires them to the player, the
     * controller and the plugins.
     */
    inner class LiveViewFactory : ViewFactory {
        override fun createPrimaryView(
            inflater: LayoutInflater, group: ViewGroup?
        ): View? {
            // The control holder must exist before the record plugin, the player container and the
            // PTZ helper use it; the !! on videoView throws otherwise.
            controlViewHolder = TalkViewHolder(this@LCSTDLivePlayFragment, inflater, group)
            controlViewHolder?.getRecordContainer()?.let { recordPlugin.initPlayView(it) }
            controlViewHolder?.setToolsVisibleChangeListener(ControlsVisibilityListener())
            liveBusPlayer.bindContainer(
                controlViewHolder!!.videoView, R.color.c72, R.color.c74
            )
            playController.controlManager.find(ControlInfo::class.java)?.let {
                liveBusPlayer.getController().attachControl(it)
            }
            // The window notifier is created here. createHeaderView adds the plugins' observers to
            // it, which works only when this view was made first.
            setWindowNotifier(WindowEventObservable {
                playController.getChannelOfWindow()
            })
            setPlayerDelegate(
                MbHelper(
                    inflater,
                    controlViewHolder?.multiPtzContainer
                )
            )
            controlViewHolder?.setLivePanoramaView(getDataSource())
            // Remember the chosen value under the current channel's cache key
            liveBusPlayer.getController().setOnQualityChanged { value ->
                val channelInfo = playController.getChannelOfWindow()
                if (channelInfo != null) {
                    CastQuaCache.setCastQuaStatus(channelInfo.cacheKey, value.toInt())
                }
            }
            // The controller's window start and stop events go to the functions plugin.
            playController.setStyle(WindowPlayCallback())
            // Quick zoom starts visible only when the window is already playing. Both zoom
            // controls call quickZoom with their value.
            controlViewHolder?.setQuickZoomVisible(isPlayFinished())
            controlViewHolder?.quickZoomView?.setOnQuickZoomClick { s2 ->
                quickZoom(s2.toDouble())
            }
            controlViewHolder?.getZoomRing()
                ?.setOnZoomChanged { s2 -> quickZoom(s2.toDouble()) }
            controlViewHolder?.setZoomStateListener { state ->

            }
            return controlViewHolder?.rootView
        }

        override fun createSecondaryView(
            inflater: LayoutInflater, group: ViewGroup?
        ): View? {
            // The landscape view comes from the functions plugin; the record plugin attaches to it
            // when it is a ViewGroup.
            val leftRoot = previewPlugin.createLeftView(inflater, group)
            (leftRoot as? ViewGroup)?.let { recordPlugin.initLandPlayView(it) }
            previewPlugin.getFullScreenHolder()?.apply {
                setToolsVisibleChangeListener(FullscreenControlsListener())
                getQuickZoomView()?.setOnQuickZoomClick { s2 ->
                    quickZoom(s2.toDouble())
                }
                getZoomRing()?.setOnZoomChanged { s2 ->
                    quickZoom(s2.toDouble())
                }
                // Muting turns sound off; unmuting restores it unless the channel's sound was closed
                setOnMuteChangedListener { muted ->
                    if (muted) {
                        liveBusPlayer.getController().setSoundEnabled(false, false)
                    } else {
                        val channelInfo = playController.getChannelOfWindow()
                        if (channelInfo != null && isSoundOpened(channelInfo)) {
                            liveBusPlayer.getController().setSoundEnabled(true, false)
                        }
                    }
                }
                setQuickZoomVisible(isPlayFinished())
            }
            return leftRoot
        }

        override fun createFooterView(
            inflater: LayoutInflater, group: ViewGroup?
        ): View? {
            // The title holder gets two callbacks: one closes the tip popup, and the other offers
            // the title pill guide.
            titleViewHolder = TitleViewHolder(this@LCSTDLivePlayFragment,
                inflater,
                group,
                previewPlugin,
                {
                    dismissTipPopup()
                },
                {
                    showTitlePillGuideIfNeeded()
                })
            return titleViewHolder?.getRootView()
        }

        override fun createOverlayView(
            inflater: LayoutInflater, group: ViewGroup?
        ): View? {
            // The header holder (cards, grid, events) goes under the window and scrolls in the room it leaves: above
            // the window it would push the window off the portrait screen.
            val header = playerViewHolder?.container ?: return null
            // The header must already exist (from createHeaderView); otherwise this returns null.
            // It is taken out of titleViewGroup first, because ViewGroup.addView throws
            // IllegalStateException for a view that still has a parent.
            titleViewGroup.removeView(header)
            return ScrollView(inflater.context).apply { addView(header) }
        }

        override fun createHeaderView(
            inflater: LayoutInflater, group: ViewGroup?
        ): View? {
            // plugin is the service plugin (overlayPlugin); reading it throws once that is cleared.
            playerViewHolder = PreviewHolder(
                this@LCSTDLivePlayFragment, inflater, group, playController, getScreenController()
            )
            // Views are added into the header container in this order: the functions plugin's
            // views, message data, the feature holder, the status view, then the service overlay.
            previewPlugin.onCreateView(inflater, playerViewHolder?.container as ViewGroup)
            playerViewHolder?.bindMessageData(controlPlugin.getMessageData())
            playerViewHolder?.getFeatureHolder()?.let {
                previewPlugin.bindFeatureHolder(it)
                it.show()
            }
            val headerView = liveStatusPlugin.onCreateView(inflater, playerViewHolder?.container as ViewGroup)
            headerView?.let { playerViewHolder?.addStatusView(it) }
            val headerView2 = plugin.createView(inflater, playerViewHolder?.container as ViewGroup)
            headerView2?.let { playerViewHolder?.addOverlayView(it) }

            // Each plugin observer is added to the window notifier (skipped while it is null) and
            // to playerNotifier, whose first use builds the player.
            getPlayObservable()?.addObserver(controlPlugin?.getObserver())
            getPlayObservable()?.addObserver(previewPlugin?.getObserver())
            getPlayObservable()?.addObserver(liveStatusPlugin?.getObserver())
            getPlayObservable()?.addObserver(plugin?.getObserver())
            listOf(controlPlugin.getObserver(), previewPlugin.getObserver(), liveStatusPlugin.getObserver(), plugin.getObserver())
                .forEach { playerNotifier.addObserver(it) }
            return playerViewHolder?.container
        }
    }

    /** The player's window events, handed to the page's handlers. */
    inner class PlayCallback : LivePlayCallback() {
        override fun onPlayStart(winId: Int) {
            this@LCSTDLivePlayFragment.onPlayStarted(winId)
        }

        override fun onPlayStop(winId: Int) {
            this@LCSTDLivePlayFragment.onPlayStopped(winId)
        }

        override fun onPlayerError(winId: Int, code: Int, info: String?) {
            handlePlayFailure(winId, code, info)
        }
    }

    inner class WindowPlayCallback : LivePlayController.PlayCallback {
        override fun onStarted(winID: Int) {
            previewPlugin.onWindowStart(winID)
        }

        override fun onStopped(winID: Int) {
            previewPlugin.onWindowStop(winID)
        }
    }

    inner class ControlsVisibilityListener : FloatToolBarCallback {
        /**
         * Does nothing when detached. The player's tools follow the flag, and quick zoom shows
         * with zoom support. The sound icon shows only for multi-camera channels in portrait, and
         * the PTZ icon only while playing in portrait. Outside full screen, the window margin is
         * 60 dp when the tools show and 0 when they hide.
         */
        override fun onToolsVisibleChanged(isVisible: Boolean) {
            if (!fragment.isAdded) return
            liveBusPlayer.getController().setToolsVisible(isVisible)
            controlViewHolder?.setQuickZoomVisible(
                MediaPlayFuncSupportUtils.isSupportZoom(getChannelOf()) && isVisible
            )
            previewPlugin.setPlayingState("PLAYING" == playController.getPlayState(liveBusPlayer.getWindowManager().getSelectedWinID()) && MediaPlayFuncSupportUtils.isSupportZoom(
                getChannelOf()
            ))
            controlViewHolder?.soundButton?.let { icon ->
                val showSound = if (isVisible) {
                    val currentChannel = playController.getChannelOfWindow()
                    val windowInfo = currentChannel?.getChannelSet()
                    val isMulti = windowInfo?.isMultiCamera == true
                    isMulti && fragment.resources.configuration?.orientation != Configuration.ORIENTATION_LANDSCAPE
                } else false
                ViewUtils.setVisible(icon, showSound)
            }
            controlViewHolder?.ptzIv?.let { iv ->
                val showPtz = if (isVisible) {
                    isPlayFinished() && fragment.resources.configuration?.orientation != Configuration.ORIENTATION_LANDSCAPE
                } else false
                ViewUtils.setVisible(iv, showPtz)
            }
            if (!getScreenController().isFullScreen()) {
                if (isVisible) {
                    setBottomMarginDirect(ScreenUtils.dp2px(60f))
                    controlViewHolder?.setQuickZoomVisible(isPlayFinished())
                } else {
                    controlViewHolder?.setQuickZoomVisible(false)
                    setBottomMarginDirect(0)
                }
            }
        }
    }

    inner class FullscreenControlsListener : FloatToolBarCallback {
        /**
         * The function button needs auto switch allowed, the channel not marked by the state
         * helper, zoom support and visible tools. In landscape the sound and PTZ icons hide.
         */
        override fun onToolsVisibleChanged(isVisible: Boolean) {
            if (!fragment.isAdded) return
            liveBusPlayer.getController().setToolsVisible(isVisible)
            val stateHelper = playController.stateHelper
            val currentCacheKey = playController.getChannelOfWindow()?.cacheKey ?: ""
            val state = stateHelper.isMarked(currentCacheKey)
            previewPlugin.getFullScreenHolder()?.setFuncButtonVisible(
                isAutoSwitchAllowed() && !state && MediaPlayFuncSupportUtils.isSupportZoom(
                    getChannelOf()
                ) && isVisible
            )
            previewPlugin.setPlayingState(MediaPlayFuncSupportUtils.isSupportZoom(getChannelOf()) && "PLAYING" == playController.getPlayState(liveBusPlayer.getWindowManager().getSelectedWinID()))
            if (fragment.resources.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                controlViewHolder?.soundButton?.let { icon ->
                    ViewUtils.setVisible(icon, false)
                }
                controlViewHolder?.ptzIv?.let { iv ->
                    ViewUtils.setVisible(iv, false)
                }
            }
            // This mirrors the portrait case: the margin is 80dp when shown in full screen and 0
            // when hidden. The panel hides as the page turns back to portrait, when the screen no
            // longer counts as full, so a hide takes the margin off in either orientation.
            if (getScreenController().isFullScreen() || !isVisible) {
                if (isVisible) {
                    setBottomMarginDirect(ScreenUtils.dp2px(80f))
                    previewPlugin.getFullScreenHolder()?.setQuickZoomVisible(isPlayFinished())
                } else {
                    previewPlugin.getFullScreenHolder()?.setQuickZoomVisible(false)
                    setBottomMarginDirect(0)
                }
            }
        }
    }


    // The page's player and its orientation helper under the names the calls above use (the page
    // itself is LfFragment's getFragment).
    fun getPlayer(): LCLiveBusPlayer = liveBusPlayer

    fun getBusPlayer(): LCLiveBusPlayer = liveBusPlayer

    fun liveBusPlayer(): LCLiveBusPlayer = liveBusPlayer

    fun getOrientationHelper() = getController()

    @get:JvmName("orientationHelperValue")
    val orientationHelper
        get() = getController()

    // The orientation helper and the page's root view under the call forms used above.
    fun controller() = getController()

    fun getOrientationState() = getController()

    fun screenController() = getController()

    fun getScreenController() = getController()

    fun getScreenHelper() = getController()

    fun getContentView(): View = requireView()

    /**
     * Built on first use with a supplier, so the helper reads the controller when it needs it.
     */
    private val playHelperLazy = lazy { PlayHelper { getPlayController() } }

    fun getPlayHelper(): PlayHelper = playHelperLazy.value

    override fun isFullScreenMode(): Boolean = getController().isFullScreen()

    /** A multi-camera channel stacks its views, as the record and message pages read it. */
    override fun isVideoLandscape(): Boolean =
        getPlayController().getChannelOfWindow()?.channelSet?.isMultiCamera() ?: false

    /** The selected window's channel, under the names the zoom and pre-record checks use. */
    fun getChannelOf(): MediaChannel? = getPlayController().getChannelOfWindow()

    fun getSelectedChannel(): MediaChannel? = getPlayController().getChannelOfWindow()

    // The page's plugins under the names its calls use: the functions plugin is the one kept as
    // "Live_Functions_Type".
    fun getPreviewPlugin(): LivePreviewPlugin = previewPlugin!!

    fun functionsPlugin(): LivePreviewPlugin = previewPlugin!!

    fun getRecordPlugin(): LivePlayRecordPlugin = recordPlugin

    private val playWindowManagerLazy = lazy { PlayWindowManager { getPlayController() } }

    fun playWindowManager(): PlayWindowManager = playWindowManagerLazy.value

    // The base page's play area views under the accessor forms the calls above use.
    fun getPlayContainer(): ViewGroup = playViewGroup

    @JvmName("playRootViewOf")
    fun getPlayRootView(): ViewGroup = playRootView

    /** The window event observable the page's plugins observe, under the names its calls use. */
    fun setWindowNotifier(notifier: WindowEventObservable) {
        windowNotifier = notifier
    }

    fun getPlayObservable(): WindowEventObservable? = windowNotifier

    /** The page is still attached to a live activity. */
    fun isFragmentValid(): Boolean = isAdded && activity?.isFinishing == false

    // The play mode manager under the call form the device-online and tap handlers use.
    @JvmName("playModeManager")
    fun playUtils() = getPlayUtils()

    /** The screen is locked in landscape (the layout is kept on turning). */
    fun isLocked(): Boolean = isLandscapeLocked

    fun setBottomMarginDirect(marginBottom: Int) = setPlayWindowMarginBottom(marginBottom)

    /** The selected window has finished loading and plays. */
    fun isPlayFinished(): Boolean =
        "PLAYING" == playController.getPlayState(liveBusPlayer.getWindowManager().getSelectedWinID())

    /** A pop-up's "do not show" key: the base key, device id and product id joined by "_". */
    private fun buildKey(basekey: String, did: String?, pid: String?): String {
        // For example, ("DATA_FLOW_POP_DO_NOT_SHOWexpired", "D1", "P1") gives
        // "DATA_FLOW_POP_DO_NOT_SHOWexpired_D1_P1"; a null id is written as "null".
        return basekey + "_" + did + "_" + pid
    }

    private fun getCurrentMediaChannel(): MediaChannel? = getPlayController().getChannelOfWindow()

    private fun isFisheyeChannel(channel: MediaChannel?): Boolean = channel?.ifFishEye == true

    /** Keeps the screen on while the stream plays (tag says why, for the log). */
    private fun updateWakeLock(keepOn: Boolean, tag: String) {
        // keepOn false only logs; the screen-on flag is not cleared here.
        PreviewLogger.instance().log("updateWakeLock $keepOn $tag")
        if (keepOn) activity?.let { ScreenUtils.keepScreenOn(it) }
    }

    /** The page was opened for a device that slides between cameras. */
    private fun hasSlideDevice(): Boolean = functionConfig.isSupportSlideDevice()

    /** Today is a later day than the stored time's, so a once-a-day prompt may show again. */
    private fun isLaterDay(time: Long): Boolean = isEarlierThanToday(time)

    // live preview fragment: the page's own members that its calls name

    /** The channel's sound switch as the page stores it (restoreSoundState reads the same key). */
    private fun isSoundOpened(channel: MediaChannel?): Boolean {
        // Defaults to false and uses the same key as restoreSoundState.
        channel ?: return false
        return SpStore.getInstance(AppContext.getContext())
            .getBoolean(soundOpenKey(channel.getDeviceId(), channel.getChannelId().toString()), false)
    }

    /** The sound button: turns the selected channel's sound over and keeps the choice for that channel. */
    private fun updateSoundSettings() {
        val channel = getPlayController().getChannelOfWindow() ?: return
        // For example, with false stored, open becomes true and is stored, the sound opens, and
        // both sound buttons show as selected.
        val open = !isSoundOpened(channel)
        SpStore.getInstance(AppContext.getContext())
            .putBoolean(soundOpenKey(channel.getDeviceId(), channel.getChannelId().toString()), open)
        if (open) getPlayController().openSound() else getPlayController().closeSound()
        isSoundOpen = open
        setSoundOpen(open)
    }

    /** Closes every guide overlay the page may show. */
    private fun dismissGuides() {
        // Unlike onConfigurationChanged, this does not close the control holder's own guide.
        guideViewFirst?.d()
        functionGuideView?.d()
        guideView?.d()
        guideOverlayList?.d()
    }

    private fun dismissTipPopup() {
        dismissablePopup?.dismiss()
    }

    /** Pop-ups such as the clarity list open over the player. */
    private fun getAnchorView(): View = controlViewHolder?.getPlayView() ?: getContentView()

    /** The sound tip shows once per user: after its 3 s the per-user key keeps it from showing again. */
    private fun disableSoundPopup(fragment: LCSTDLivePlayFragment) {
        fragment.controlViewHolder?.setMuteGuideVisible(false)
        PreferenceStore.get(AppContextHolder.getContext())
            .putBoolean(soundKeys.soundPopKey(UserSession.getInstance().getUserId().toString()), false)
    }

    // The selected window's title and icons, as refreshWindow redraws them on a window switch.
    private fun updateTitle(winId: Int) {
        val channel = getPlayController().getChannelOfWindow(winId) ?: return
        titleHolder?.setTitle(channel.getChannelName() ?: "")
    }

    private fun updateSoundIcon(winId: Int) {
        controlViewHolder?.setSoundSelected(isSoundOpened(getPlayController().getChannelOfWindow(winId)))
    }

    private fun updateTalkIcon(winId: Int) {
        titleHolder?.setIntercomSelected(getPlayController().isTalking(winId))
    }

    private fun updateRecordIcon(winId: Int) {
        // Record is enabled while the window plays and selected while it records the full window.
        updateRecordState(winId, getPlayController().isWindowPlaying(winId), getPlayController().isFullWindowRecording(winId))
    }

    private fun updateCaptureIcon(winId: Int) {
        previewPlugin.getLiveFeatureHolder()?.setCaptureEnabled(getPlayController().isWindowPlaying(winId))
    }

    private fun updateToolbar() {
        controlViewHolder?.resetToolBar()
    }

    private fun updateChannelInfo(channel: MediaChannel?) {
        if (channel != null) refreshTitleBar()
    }

    /** The page follows the channel of the window switched to. */
    private fun updateChannel(channel: MediaChannel?) {
        lastChannel = channel
        updateChannelInfo(channel)
    }

    /** Tips and guides placed against the old window close before another window is shown. */
    private fun resetWindowViews() {
        dismissGuides()
        dismissTipPopup()
    }

    /** The icons of a window that has started to play, and the PTZ rudder set to its channel. */
    private fun updateWindowViews(winId: Int) {
        applyChannelConfig()
        updateSoundIcon(winId)
        updateTalkIcon(winId)
        updateRecordIcon(winId)
        updateCaptureIcon(winId)
    }

    private fun refreshTalk() {
        updateTalkIcon(getLiveBusPlayer().getWindowManager().getSelectedWinID())
    }

    private fun refreshRecord() {
        updateRecordIcon(getLiveBusPlayer().getWindowManager().getSelectedWinID())
    }

    /** A tap on the live window shows or hides its tool bar. */
    private fun shareCurrentChannel() {
        controlViewHolder?.toggleToolBar()
    }

    /** The window order changed on the device: the small windows are drawn again in the new order. */
    private fun refreshWindowOrder(fragment: LCSTDLivePlayFragment) {
        fragment.getLiveBusPlayer().getWindowManager().refresh()
    }

    private fun setExpandedFlag(fragment: LCSTDLivePlayFragment, expanded: Boolean) {
        fragment.expandedFlag = expanded
    }

    /** Plays the window again (type 259, the live stream), as on reconnecting. */
    private fun startPlay(winId: Int) {
        getPlayController().playByType(259, winId, false)
    }

    /** The snapshot button: a picture of the selected window, kept among the phone's files (the file manager's pictures). */
    private fun capturePicture() {
        val winId = getLiveBusPlayer().getWindowManager().getSelectedWinID()
        val channel = getPlayController().getChannelOfWindow() ?: return
        getPlayController().takeScreenshot()
        // The second path from getRecordUrls is the picture path. The file is kept only when the
        // window's snapshot succeeds.
        val path = FileManagerHolder.get().getRecordUrls(channel.deviceId, "", "L", System.currentTimeMillis())[1]
        if (getLiveBusPlayer().getWindowManager().snapshot(winId, path)) {
            keepInFiles(channel, path, FileTypeEnum.FILE_TYPE_IMAGE.fileType, 0)
        }
    }

    /** The clip being recorded (its file and start time), kept among the phone's files when it ends. */
    private var recordingClip: Pair<String, Long>? = null

    /** The record button: stops a running recording of the selected window, else starts one. */
    private fun toggleRecord() {
        // Stop: the clip is kept with its length in whole seconds, so a recording started 12 500
        // ms ago gives 12. Start: the first path from the controller is recorded, and
        // recordingClip is set only if the live player's recording starts.
        val winId = getLiveBusPlayer().getWindowManager().getSelectedWinID()
        val channel = getPlayController().getChannelOfWindow()
        if (getPlayController().isFullWindowRecording(winId)) {
            getPlayController().stopRecording(winId)
            val clip = recordingClip
            if (channel != null && clip != null) {
                keepInFiles(channel, clip.first, FileTypeEnum.FILE_TYPE_VIDEO.fileType,
                    ((System.currentTimeMillis() - clip.second) / 1000).toInt())
            }
            recordingClip = null
        } else {
            val paths = getPlayController().startRecording()
            if (channel != null && paths.isNotEmpty() &&
                getLiveBusPlayer().livePlayer.startRecording(paths[0], channel.channelId, true)
            ) {
                recordingClip = paths[0] to System.currentTimeMillis()
            }
        }
        updateRecordIcon(winId)
    }

    private fun keepInFiles(channel: Channel, path: String, fileType: Int, duration: Int) {
        // The trailing 1 and 0 are passed to saveRecord as given.
        RecordPlayHelper.instance.saveRecord(path, fileType, duration, channel.productId, channel.deviceId,
            channel.channelId, channel.channelName, 1, 0)
    }

    /** Channels the page slides between: those that can play live. */
    private fun isSlideChannel(channel: MediaChannel): Boolean = LiveAbilityChecker.isSupported(channel)

    /** The channel the page was opened with (first opening, or a later switch). */
    private fun initChannel(channelUuid: String, isFirst: Boolean) {
        lastChannel = ChannelCache.getChannel(channelUuid)
        isFirstLoad = isFirst
    }

    /** The guides start once the selected window plays, unless they were shown already. */
    private fun updateGuide(hasShown: Boolean) {
        if (!hasShown) checkShowGuide()
    }

    /** The slide device moved to another camera: the 1-based indicator follows it. */
    private fun onSlideIndexChanged(index: Int) {
        updatePageIndicator(index + 1, channelUuids.size)
    }

    private fun slideDeviceStatusChange(show: Boolean) {
        mediaControlViewHolder?.setSlideDeviceVisible(show)
    }

    private fun isSingleWindow(): Boolean = getBusPlayer().getWindowManager().getWindowCount() <= 1

    private fun refreshLayout(fragment: LCSTDLivePlayFragment) {
        fragment.playViewHolder?.refreshLayout()
    }

    /** The window went offline or its camera closed: its controls are off and the panel closes. */
    private fun resetPlayerState(winId: Int) {
        updatePlayControls(false, winId)
        resetPreviewPanel()
    }

    /** The voice-change talk button opens the voice choices, beside the player or in full screen. */
    private fun toggleVideoTalk() {
        val channel = getPlayController().getChannelOfWindow()
        if (getController().isLandscape()) {
            lazyPlugins.showLandscape(channel, voiceChangeListener)
        } else {
            lazyPlugins.showPortrait(channel, voiceChangeListener)
        }
    }

    /** The tracking button turns the selected window's tracking over. */
    private fun switchTrack() {
        val holder = controlViewHolder ?: return
        // Tracking is turned over based on the holder's current selection.
        val on = !holder.isTrackFoldSelected
        holder.setTrackSelected(on)
        getBusPlayer().getWindowManager().setTrackEnabled(getBusPlayer().getWindowManager().getSelectedWinID(), on)
    }

    /** A double tap on the window does what a tap does: a zoomed window is reset, else the tool bar shows or hides. */
    fun handleDoubleTap(winId: Int) = onWindowTap(winId)

    /** Tracking is turned off on the window and its button. */
    fun closeTracking(winId: Int) {
        getBusPlayer().getWindowManager().setTrackEnabled(winId, false)
        controlViewHolder?.setTrackSelected(false)
    }

    @get:JvmName("playObservableValue")
    val playObservable: WindowEventObservable?
        get() = windowNotifier

    /** The title's guide tips close the guide when confirmed. */
    private fun configureTitleGuide(config: guideconfig.GuideConfig) {
        config.setOnComponentCreated { component, guide -> bindGuideDismiss(component, guide) }
    }

    /** Play was paused by the page itself, not by the user or a lock: it may start again. */
    private fun shouldRestorePlay(): Boolean = autoPlayPaused && !isLocked()

    private fun restorePlay() {
        // The flag clears before play restarts.
        autoPlayPaused = false
        startPlay(getLiveBusPlayer().getWindowManager().getSelectedWinID())
    }

    /** The PTZ panel the page builds once its views exist. */
    private fun setPlayerDelegate(helper: MbHelper) {
        ptzHelper = helper
    }

    /** The picture-in-picture window's play and sound actions follow the page's. */
    private fun applyPipIcon(fragment: LCSTDLivePlayFragment, isPlaying: Boolean, isVoiceOpen: Boolean) {
        fragment.getPipController()?.updateActions(!isPlaying, isVoiceOpen)
    }

    /** The picked clarity plays: the selected window's source takes its stream and image size and plays again. */
    private fun applyClarity(clarity: StreamClarity, channel: DeviceChannel) {
        // Only a live source changes: its stream name, image size and main-stream flag are set,
        // and then the controller refreshes the clarity.
        val source = getLiveBusPlayer().getWindowManager().getRealSource() as? LCLiveSource ?: return
        source.streamName = clarity.name
        source.imageSize = clarity.imageSize
        source.setMainStream(clarity.isMainStream)
        lastStreamName = clarity.name
        getPlayController().refreshClarity()
    }

    /** A clarity the recording cannot follow: switching to it stops the recording first, if the user agrees. */
    private fun confirmClarityChange(clarity: StreamClarity, channel: DeviceChannel) {
        getFragment().activity?.showCommonDialog {
            setTitle(ResUtils.getString(R.string.common_notice))
            setContent(ResUtils.getString(R.string.play_module_clarity_stop_record))
            buttons(
                arrayOf(
                    dialogButton(ResUtils.getString(R.string.ck_cancel)) { },
                    dialogButton(ResUtils.getString(R.string.common_confirm)) {
                        // Confirm stops the selected window's recording before the clarity
                        // applies; cancel does nothing.
                        getPlayController().stopRecording(getLiveBusPlayer().getWindowManager().getSelectedWinID())
                        applyClarity(clarity, channel)
                    }
                )
            )
        }
    }

    /** The title's status pills get a guidance bubble once they show; false when there is nothing to point at. */
    private fun showTitlePillGuide(): Boolean {
        // Returns false and shows no tip when there is no activity, no title holder, no visible
        // pill or the pill view is not shown. Any previous tip is removed first.
        val context = activity ?: return false
        val holder = titleHolder ?: return false
        if (!holder.hasVisiblePills() || !holder.getPillView().isShown) return false
        removeTip()
        tipPop = TipBubble(context).also {
            it.show(holder.getPillView(), ResourceUtils.getString(R.string.preview_live_title_pill_guide))
        }
        return true
    }

    /** The page's parts that live as long as it: the analytics lifecycle plugin. */
    private fun initComponents() {
        registerLifecycleSensorsPlugin()
    }

    /** Record playback takes the page's player: live play stops, and starts again back in the live view. */
    private fun handlePlayModeChange(fragment: LCSTDLivePlayFragment, mode: PlayStatusManager.PlayMode) {
        // Record playback stops live play; any other mode starts the selected window again.
        if (!fragment.isAdded) return
        if (mode == PlayStatusManager.PlayMode.RECORD_PLAYBACK) {
            fragment.getPlayController().stopPlayerLive()
        } else {
            fragment.startPlay(fragment.getLiveBusPlayer().getWindowManager().getSelectedWinID())
        }
    }

    /** The talk's voice: the speech mode the talk SDK is set to for the next talk. */
    inner class SecondaryPresenter {
        /**
         * 0 by default; requestTalk sets it to 0, 1 or 3 before the talk starts.
         */
        private var speechMode = 0

        fun setSpeechMode(mode: Int) {
            speechMode = mode
        }

        fun getSpeechMode(): Int = speechMode

        /** While talking, the AI entry goes unless the channel's AI (human detection) runs. */
        fun shouldHideAi(channel: MediaChannel?): Boolean = channel?.getMediaSetup()?.isAiEnabled() != true
    }

    private val secondaryPresenter = SecondaryPresenter()

    private fun getSecondaryPresenter(): SecondaryPresenter = secondaryPresenter

    /** The call button, with camera and microphone granted: a video call to the selected channel starts (an outgoing call, not a ringing one), unless one runs. */
    private fun ensureStarted(fragment: LCSTDLivePlayFragment) {
        // No call starts without a channel, or while a call is already running.
        val channel = fragment.getPlayController().getChannelOfWindow() ?: return
        if (!MediaCallApi.getInstance().isInCall()) {
            MediaCallApi.getInstance().startCall(channel.channelUuid, false, false)
        }
    }

    /** The clarity the window's source plays at, among the channel's. */
    private fun getStreamClarity(source: LCLiveSource?, channel: DeviceChannel): StreamClarity? =
        channel.mediaSetup.findClarity(source?.imageSize)

    private fun applyStreamClarity(clarity: StreamClarity) {
        lastStreamName = clarity.name
    }

    /**
     * The host's lifecycle while the page is in picture-in-picture: the selected window, if it
     * must not play in the background, pauses when the host stops and plays again when it resumes.
     */
    inner class PipHelper {
        private fun selectedWindow(): Int = getLiveBusPlayer().getWindowManager().getSelectedWinID()

        fun onHostStop() {
            val winId = selectedWindow()
            // The selected window pauses only if statsTracker says it should, and is then marked
            // so that onHostResume plays it again.
            if (getPlayController().statsTracker.shouldPause(winId)) {
                getPlayController().pausePlay()
                getPlayController().statsTracker.setPausedInBackground(winId, true)
            }
        }

        fun onHostResume() {
            val winId = selectedWindow()
            if (getPlayController().statsTracker.isPausedInBackground(winId)) {
                getPlayController().statsTracker.setPausedInBackground(winId, false)
                startPlay(winId)
            }
        }

        fun reset() {
            // Cleared on page changes, so a pause from the previous channel does not resume on the
            // new one.
            getPlayController().statsTracker.setPausedInBackground(selectedWindow(), false)
        }
    }

    private val pipHelper = PipHelper()

    /** The selected channel's sources, refreshed when the page comes back. */
    private fun createMediaPresenter(): ChannelInfo = ChannelInfo(getLiveBusPlayer())

    private val mediaPresenter: ChannelInfo
        get() = mediaPresenterLazy.value

    /** The page's control helper, handed to the player's split views. */
    private fun getLazyPlayTool(): ControlHelper = controlHelper

    /** The PTZ panel of the selected channel, which a feature view's moves drive. */
    private fun getPtzListener(): MbHelper? = ptzHelper

    // live preview fragment: the guides, tips, share steps, overlays and play view layout the page's calls name

    /** The page's four plugins are registered (their views, observers and lifecycle follow the page): logged in their order. */
    private fun initLivePlugins() {
        PreviewLogger.instance().log("live plugins: " + channelMap.keys.joinToString())
    }

    /** After the control guide, the title's status pills get their bubble. */
    private val titlePillGuideTip = object {
        fun show() = showTitlePillGuideIfNeeded()
    }

    private fun getGuideTip() = titlePillGuideTip

    /** The data-flow guide shows once, while the data-flow banner is up. */
    private fun canShowFlowGuide(): Boolean =
        flowTipState == 1 && !SpUtils.getInstance().getBoolean("live_flow_guide_shown", false)

    private fun showFlowGuide() {
        // Needs the title pill. The flag is written before the bubble shows.
        val anchor = titleHolder?.getPillView() ?: return
        SpUtils.getInstance().putBoolean("live_flow_guide_shown", true)
        showTipBubble(anchor, ResUtils.getString(R.string.live_guide_flow))
    }

    private fun showTipBubble(anchor: View, text: String) {
        // Replaces any tip that is showing; without an activity, nothing shows.
        val context = activity ?: return
        removeTip()
        tipPop = TipBubble(context).also { it.show(anchor, text) }
    }

    /** The hint that talk closed shows once per user. */
    private fun isTalkHintDisabled(): Boolean {
        // The first call for a user returns false and writes the flag; later calls return true.
        val key = "live_talk_hint_shown_" + UserSession.getInstance().getUserId()
        if (SpUtils.getInstance().getBoolean(key, false)) return true
        SpUtils.getInstance().putBoolean(key, true)
        return false
    }

    /** The page opened on a function (the default function): its panel opens. */
    private fun applyDefaultFunction() {
        onExpandChanged(true)
    }

    /** The title, its pills and the service overlay show and hide with the header. */
    private fun updateShowState(isShow: Boolean) {
        if (isShow) showOverlayViews() else hideOverlayViews()
    }

    private fun showOverlayViews() {
        titleHolder?.setTitleVisible(true)
        playViewHolder?.setOverlayVisible(true)
    }

    private fun hideOverlayViews() {
        titleHolder?.setTitleVisible(false)
        playViewHolder?.setOverlayVisible(false)
    }

    // The share button: the share choices once built, else they are built over the page.
    private fun hasShareContent(): Boolean = sharePopupWindow != null

    private fun showShareDialog() = sharePopupWindow?.show(getContentView())

    private fun prepareShareView() {
        val channel = getPlayHelper().getChannel()
        showSharePopWindow(channel?.isOnline() == true, channel?.isSharedDevice == false)
    }

    /** The live share: the selected channel is shared. */
    private fun shareLive() {
        ChannelFuncUtils.shareChannel(getPlayHelper().getChannel())
    }

    /** The slide device's guide and the feature guide show once each, on the control view. */
    private fun showSlideDeviceGuide() {
        // Without the control view nothing happens and the flag stays unset.
        val anchor = mediaControlViewHolder?.getControlView() ?: return
        SpUtils.getInstance().putBoolean("live_slide_device_guide_shown", true)
        showTipBubble(anchor, ResUtils.getString(R.string.live_guide_slide_device))
    }

    /**
     * Needs the flag to be unset and the feature holder to be present.
     */
    private fun needShowFeatureGuide(): Boolean =
        !SpUtils.getInstance().getBoolean("live_feature_guide_shown", false) &&
            previewPlugin.getLiveFeatureHolder() != null

    private fun showFeatureGuide() {
        // The flag is written before the panel expands and the tip shows.
        SpUtils.getInstance().putBoolean("live_feature_guide_shown", true)
        onExpandChanged(true)
        showFeatureTip(true)
    }

    /** The feature tip points at the feature grid; it closes with the other tips. */
    private fun showFeatureTip(show: Boolean) {
        // A hidden, missing or not-shown anchor removes the tip instead of showing it.
        val anchor = previewPlugin.getLiveFeatureHolder()?.rootView
        if (!show || anchor == null || !anchor.isShown) {
            removeTip()
            return
        }
        showTipBubble(anchor, ResUtils.getString(R.string.live_guide_feature))
    }

    /** The siren and white light buttons follow the selected channel's abilities. */
    private fun refreshAlarm() {
        val ability = currentChannel?.getMediaAbility()
        previewPlugin.getFeatureHolder()?.setSirenEnabled(ability?.supportAlarmSound() == true)
    }

    private fun refreshLight() {
        val ability = currentChannel?.getMediaAbility()
        previewPlugin.getFeatureHolder()
            ?.setWhitelightEnabled(ability?.let { it.supportWhiteLight() || it.supportWhiteLightV3() } == true)
    }

    /** A window that does not play keeps its talk and record off until it plays again. */
    private fun showPausedState(winId: Int) {
        if (winId == getLiveBusPlayer().getWindowManager().getSelectedWinID()) {
            updatePlayControls(false, winId)
        }
        updatePipIconStatus(0, 0)
    }

    /** The window that started to play is the page's: its icons are drawn. */
    private fun handleWindowClick(winID: Int) {
        if (winID == getLiveBusPlayer().getWindowManager().getSelectedWinID()) updateWindowViews(winID)
    }

    /** Back from picture-in-picture: a window whose image size no longer matches plays again. */
    private fun updateAfterCheck(fragment: LCSTDLivePlayFragment, imageSizeMatched: Boolean) {
        if (!fragment.isAdded) return
        if (!imageSizeMatched) startPlay(getLiveBusPlayer().getWindowManager().getSelectedWinID())
        refreshLayout(fragment)
    }

    /** The bird's-eye view of a multi-lens camera over the player, for a channel that has one. */
    inner class BirdViewHelper {
        fun isSupported(channel: MediaChannel?): Boolean = channel?.capability()?.isMultiLens() == true

        fun dismiss() {
            playViewHolder?.showBirdView(false)
        }
    }

    private val birdViewHelper = BirdViewHelper()

    private fun getBirdViewHelper(): BirdViewHelper = birdViewHelper

    /** Turning to landscape closes the portrait tool bar and the feature panel. */
    private fun getToolbarPanel() = object {
        fun hide() = controlViewHolder?.hideToolBar()
    }

    private fun getMenuPanel() = object {
        fun hide() = resetPreviewPanel()
    }

    /** The selected channel's window set, whose display order is the layout it asks for. */
    private fun getLayoutConfig() = object {
        // Layout mode 0 when there is no channel or no set.
        fun layoutMode(): Int = getPlayController().getChannelOfWindow()?.channelSet?.layoutMode() ?: 0
    }

    private fun getPreviewHelper(): PreviewStateHelper = previewStateHelper

    /** A dynamic (event) dialog was pushed: the page's pops are looked at again as the page shows. */
    private fun showDynamicDialog() {
        if (isFragmentValid()) behaviorTracker.onPageShow("media")
    }

    /** The live window's panorama source, made once. */
    private fun getDataSource(): DataSourceManager = dataSource ?: DataSourceManager().also { dataSource = it }

    /** Zoom may switch to the other lens by itself unless the user turned it off. */
    private fun isAutoSwitchAllowed(): Boolean = SpUtils.getInstance().getBoolean("live_zoom_auto_switch", true)

    /** A multi-view channel in landscape: its views side by side; in portrait, stacked or side by side. */
    private fun switchMultiViewLandscape() {
        applyMultiLensRatio(getWindowRadioMode())
    }

    private fun showMultiViewPortrait(isVertical: Boolean) {
        // Vertical devices use layout 0, others layout 1.
        getBusPlayer().getWindowManager().switchLayout(if (isVertical) 0 else 1)
        applyWindowRadioWidthPortrait(getWindowRadioMode())
    }

    /** A vertical device's stream is turned to stand upright in portrait. */
    private fun updatePlayViewOrientation(isRotate: Boolean) {
        // 90 degrees when rotating, otherwise 0.
        playWindowLayout().rotation = if (isRotate) 90f else 0f
    }

    private fun updatePlayViewLayout(channel: DeviceChannel, imageSize: Int?, keepRatio: Boolean) {
        updatePlayViewOrientation(!keepRatio)
        if (keepRatio) applyWindowRatio(getWindowRadioMode())
    }

    /** The clarity, AI and zoom views follow the channel's abilities. */
    private fun updateAbilityViews(channel: MediaChannel?) {
        previewPlugin.getFeatureHolder()?.setResolutionEnabled(channel?.isOnline() == true)
        previewPlugin.setQuickZoomEnabled(MediaPlayFuncSupportUtils.isSupportZoom(channel))
    }

    // The header's feature grid, operation bar and function buttons are the live plugin's holders: the plugin makes
    // the grid as its top view the first time the page asks for it, and the grid goes into the header.
    private fun LivePlayViewHolder.getFeatureHolder(): LiveFeatureHolder? {
        // Each call creates the top view if it is missing, then attaches its root to this holder
        // and sets the sort listener again. Callers such as getOperViewHolder repeat these steps
        // on every call.
        if (previewPlugin.getLiveFeatureHolder() == null) previewPlugin.createTopView(layoutInflater, container)
        return previewPlugin.getLiveFeatureHolder()?.also { holder ->
            attachFeatureView(holder.rootView)
            setOnSortClickListener { holder.showSortDialog(activity) }
        }
    }

    private fun LivePlayViewHolder.getOperViewHolder(): LiveFeatureHolder? = getFeatureHolder()

    private fun LivePlayViewHolder.getFunctionViewHolder(): LiveFeatureHolderBase? = previewPlugin.getLandscapeViewHolder()

    // The page as the live plugin asks it: its context, full screen, view mode, pause, control bar and feature tip.
    fun context(): Context = requireContext()

    fun isFullScreen(): Boolean = getController().isFullScreen()

    /** The play mode (0 expanded, 2 folded, 3 at the start), as the play mode manager keeps it. */
    @get:JvmName("viewModeValue")
    val viewMode: Int
        get() = getPlayUtils().getMode()

    fun getViewMode(): Int = viewMode

    /** The page itself stops the live play (the plugin's playback takes over): it may start again. */
    fun pausePlay() {
        autoPlayPaused = true
        getPlayController().pausePlay()
    }

    fun getControlViewHolder(): LiveControlViewHolder? = controlViewHolder

    fun checkLiveFeatureTip() = updateFeatureTip()

    // live preview fragment
    /** The page's live state callbacks (made once, kept by the page). */
    inner class LiveStateCallback

    /** Formatting is done on the device's settings page, which the format button opens. */
    private fun onFormatSdCardClick(channel: MediaChannel, dialog: uicontract.DialogResult) {
        dialog.dismiss()
        RouterManager.getService().openDeviceSetting(
            channel.getDeviceId(), channel.channelId.toString(), channel.getProductId(), channel.getDeviceInfo()?.getName(), activity
        )
    }

    /** The selected channel shows the purchase banner of its real-time stream service. */
    private fun hasRealStreamBanner(): Boolean =
        getPlayController().getChannelOfWindow()?.isPromptEnabled() == true

    /** One of the account's channels has a paid (VIP) service. */
    private fun hasPaidDevice(): Boolean = PipUtils.getFilteredChannels {
        // Checks each filtered channel for the VasType named in the call; the result is true if
        // any channel has it.
        ChannelNavigator.getInstance().hasVas(it.productId, it.deviceId, it.channelId, com.mm.lc.vasapi.enums.VasType.meltaLix)
    }.isNotEmpty()

    /** A door station's lock opens on the device's command. */
    private fun getOverlayController(): RouterManager = RouterManager.getService()

    /** The selected channel's play source info, as the plugin's preview helper keeps it. */
    fun channelInfo(): ChannelInfo? = mediaPresenter

    /** The sound state shows on the page's sound buttons (portrait bar and full-screen panel). */
    fun setSoundOpen(isOpen: Boolean) {
        controlViewHolder?.setSoundSelected(isOpen)
        previewPlugin.getLandscapeViewHolder()?.setSoundSelected(isOpen)
    }

    /** The operation bar with the advanced entries (monitor): the feature grid. */
    fun getAdvancedOperationViewHolder(): LiveFeatureHolder? = playViewHolder?.getOperViewHolder()
}
