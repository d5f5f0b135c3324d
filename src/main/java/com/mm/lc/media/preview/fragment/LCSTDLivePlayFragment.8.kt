package com.mm.lc.media.preview.fragment

import android.view.View
import androidx.annotation.RequiresApi
import androidx.lifecycle.LifecycleOwner
import callback.PreviewCallback
import channel.Channel
import com.binioter.guideview.d_2
import com.lc.base.permissions.checkPermissions
import com.lc.base.view.dialog.MiddleCommonDialog
import com.lc.media.components.live.source.LCLiveSource
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.pip.PiPControler
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.ShareConfig
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.plugin.LivePreviewPlugin
import com.mm.lc.media.preview.ui.CountdownTimer
import com.mm.lc.media.preview.view_holder.PreviewHolder
import com.mm.lc.media.preview.view_holder.TalkViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import app.AppContext
import app.player.event.WindowEvent
import ext.orDefault
import function.Action
import live.PlayNetworkCallback
import live.handleCommentPopup
import live.isDeviceShareSupported
import live.isLiveShareSupported
import monitor.CameraClosedEvent
import app.observer.WinCodeEvent
import monitor.WindowClosedEvent
import app.liveplay.LivePlayController
import app.base.plugin.FragmentPluginView
import prefs.PreferencesHelper
import router.RouterManager
import source.RealSourceHelper
import tracker.ILCLiveBehaviorTracker
import window.BaseWindowObservable
import java.util.LinkedHashMap
import kotlin.Lazy

@SensorsDataTrackAppViewScreen
class LCSTDLivePlayFragment : LCSTDPlayFragment(), FragmentSubscriber, PreviewCallback,
    LifecycleOwner {
    private var guideView: d_2? = null
    private var windowNotifier: WindowEventObservable? = null
    private var commonDialog: MiddleCommonDialog? = null
    private var openedSetting = false
    private var playViewHolder: PreviewHolder? = null
    private var controlViewHolder: TalkViewHolder? = null
    private var pipController: PiPControler? = null

    // 1: data-flow popup, 2: other popup, 0: none
    private var popupType = 0

    private val media by lazy {
        createMediaPresenter()
    }

    private var behaviorTracker: ILCLiveBehaviorTracker? = null
    private val channelMap: LinkedHashMap<String, FragmentPluginView>
    private val stateManager: PlayNetworkCallback
    private lateinit var previewPlugin: LivePreviewPlugin
    private val freeTimer: CountdownTimer
    private val pluginLazy: Lazy<*>
    private var cameraId: String? = null
    private var liveReady = false
    private var sourceKey: String? = null
    private var popKeySuffix: String? = null
    private var commentInfo: String? = null
    private val helperLazy: Lazy<*>

    @RequiresApi(26)
    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.iv_live_back -> activity?.onBackPressed()
            R.id.iv_muti_track, R.id.iv_track -> {
                switchTrack()
                // Posting to the root view defers the refresh to a later message on the UI thread,
                // after switchTrack has returned.
                playViewHolder?.getRootView()?.post { refreshExpandState(this) }
            }

            R.id.iv_ptz, R.id.iv_ptz_land -> {
                // The expanded view is collapsed only in portrait before the PTZ panel opens. In
                // landscape it is left as it is.
                if (!getOrientationState().isLandscape()) {
                    onExpandChanged(false)
                }
                previewPlugin.showPtz()
            }

            R.id.ll_ptz_reset -> {
                getPlayController().getChannel()
            }

            R.id.iv_share, R.id.tv_share_time -> {
                val channel = getPlayController().getChannel()
                showSharePopWindow(
                    channel != null && !channel.isShared() && isLiveShareSupported(channel)
                            && ShareConfig.isShareEnabled(),
                    isDeviceShareSupported(channel)
                )
            }

            R.id.iv_live_setting -> {
                getPlayController().getChannel()?.let {
                    // The flag and the settings state are set before the settings screen opens,
                    // and only when a channel exists. With no channel the click does nothing.
                    openedSetting = true
                    stateManager.changeState(PlayNetworkCallback.settingState())
                    RouterManager.getService().openDeviceSetting(
                        it.getDeviceId(),
                        it.getChannelIndex().toString(),
                        it.getProductId(),
                        it.getDeviceInfo()?.getName(),
                        it.getProductId()
                    )
                }
            }

            R.id.iv_pic, R.id.iv_pic_land -> capturePicture()
            R.id.iv_record, R.id.iv_record_land, R.id.pill_live_status_record -> toggleRecord()
            R.id.iv_talk, R.id.iv_talking, R.id.iv_talking_land, R.id.iv_talk_land -> {
                // An intercom dialog takes precedence. The audio permission is requested only when
                // no dialog was shown.
                if (!showIntercomDialog()) {
                    requestRecordAudio()
                }
            }

            R.id.pill_live_status_intercom -> {
                val winId = getLiveBusPlayer().getWindowManager().getSelectedWinId()
                if (getPlayController().canStartTalk(winId)) {
                    startIntercomAnimation()
                }
            }

            R.id.iv_talk_root_plain, R.id.iv_talk_land_plain, R.id.iv_feature_call,
            R.id.iv_feature_call_label, R.id.biz_media_preview_element_id_call -> {
                // ensureStarted runs inside the callback of the check for both CAMERA and
                // RECORD_AUDIO, not directly on click.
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
                // Clarity changes apply only when the real source is an LCLiveSource. Other
                // sources are ignored.
                val source = RealSourceHelper.getRealSource(getLiveBusPlayer().getSourceGroup()) as? LCLiveSource
                if (source != null) {
                    applyLiveSourceClarity(source)
                }
            }

            R.id.iv_sound -> updateSoundSettings()
            R.id.iv_four_split -> {
                // Windows are reset only when already in multi-window. setFourSplit then gets the
                // screen state as read after that reset.
                if (getScreenState().isMultiWindow()) {
                    getLiveBusPlayer().getWindowManager().resetWindows(true, true)
                }
                getMultiPlayPlugin().setCameraId(cameraId)
                getMultiPlayPlugin().setFourSplit(getScreenState().isMultiWindow())
            }

            R.id.iv_full -> toggleHelperPlayback()
            R.id.biz_media_preview_element_id_pip -> {
                val capability = getPlayController().getChannel()?.getCapability()
                // With no capability the value is null, and orDefault turns it into a Boolean, so
                // the checks below never see null.
                val imageSizeMatched = if (capability != null) {
                    val source = RealSourceHelper.getRealSource(getLiveBusPlayer().getSourceGroup()) as? LCLiveSource
                    capability.checkImageSize(source?.imageSize)
                } else {
                    null
                }.orDefault()
                if (playViewHolder?.isShowing() == true) {
                    getPlayController().resetPipState()
                    // imageSizeMatched is taken at click time. The check runs 2800 ms after the
                    // PiP state is reset, so it sees that value, not one read after the delay.
                    playViewHolder?.getRootView()?.postDelayed({ updateAfterCheck(this, imageSizeMatched) }, 2800L)
                } else {
                    // Entering this path mutes the channel's sound and turns talk off on the
                    // selected window. It collapses the expanded view only when the channel is
                    // active or the image size matched, then refreshes the layout after 1000 ms.
                    getPlayController().getChannel()?.let {
                        getPlayController().getSoundController().setSoundOn(it.getChannelKey(), false)
                    }
                    val active = getPlayController().getChannel()?.getStatus()?.isActive() ?: false
                    if (active || imageSizeMatched) {
                        onExpandChanged(false)
                    }
                    getPlayController().getTalkController()
                        .setTalkOn(getLiveBusPlayer().getWindowManager().getSelectedWinId(), false)
                    playViewHolder?.getRootView()?.postDelayed({ refreshLayout(this) }, 1000L)
                }
            }

            R.id.iv_vc_talk, R.id.iv_vc_talk_land -> toggleVideoTalk()
            R.id.pop_comment_part2 -> {
                if (popupType == 1) {
                    handleCommentPopup(commentInfo, getFragment().activity)
                }
            }

            R.id.pop_cancel -> {
                // Only the data-flow popup stores a dismissal date. The key joins the prefix,
                // popKeySuffix, device id and product id, so each device and product is remembered
                // on its own.
                if (popupType == 1) {
                    getPlayController().getChannel()?.let {
                        // Remember the dismissal date of the data-flow popup
                        PreferencesHelper.getInstance(AppContext.getContext()).putString(
                            buildKey("DATA_FLOW_POP_DO_NOT_SHOW" + popKeySuffix, it.getDeviceId(), it.getProductId()),
                            getCurrentDateString()
                        )
                    }
                }
                // Whatever the popup type, cancel always hides it and returns popupType to 0, so
                // later comment or cancel clicks do nothing until a new popup sets it.
                controlViewHolder?.setPopupVisible(false)
                popupType = 0
            }

            R.id.tv_vlog_ing, R.id.pill_live_status_vlog -> previewPlugin.openVlog()
            R.id.tv_recording -> {
                getPlayController().onRecordingClicked(getLiveBusPlayer().getWindowManager().getSelectedWinId())
            }

            R.id.iv_landscape_window_radio -> {
                showWindowRadioPopup()
            }

            R.id.biz_media_preview_element_id_vdp_unlock -> {
                getPlayController().getChannel()?.let {
                    getOverlayController().requestUnlock(it)
                }
            }

            R.id.pill_live_status_locate_ptz -> previewPlugin.showLocatePtz()
        }
        // Runs after the when block, so every click is tracked, including a null view or an id no
        // branch matches.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Builds preference keys. For example, soundOpenKey("d1", "0") gives "IS_OPEN_SOUND_d1_0" and
     * soundPopKey("u7") gives "IS_OPEN_SOUND_POP_u7".
     */
    companion object Preference {
        fun soundOpenKey(did: String, cid: String): String =
            "IS_OPEN_SOUND_" + did + "_" + cid

        fun soundPopKey(userid: String): String =
            "IS_OPEN_SOUND_POP_" + userid
    }

    /**
     * Forwards per-window start and stop callbacks to the preview plugin.
     */
    inner class WindowListener : LivePlayController.PlayCallback {
        override fun onStopped(winID: Int) {
            getPreviewPlugin().onWindowStopped(winID)
        }

        override fun onStarted(winID: Int) {
            getPreviewPlugin().onWindowStarted(winID)
        }

    }

    inner class WindowEventObservable(private val channelSupplier: Action<Channel>) :
        BaseWindowObservable(channelSupplier) {

        override fun onWindowOpened(winID: Int) {
            super.onWindowOpened(winID)
        }

        /**
         * Does not call super. Observers get a WindowEvent for the window id instead.
         */
        override fun onWindowChanged(winID: Int) {
            // Every notify in this class is preceded by setChanged.
            setChanged()
            notifyObservers(WindowEvent(winID))
        }

        override fun onFullScreenChanged(isFull: Boolean, key: String) {
            super.onFullScreenChanged(isFull, key)
        }

        override fun onWindowReleased(winID: Int) {
            super.onWindowReleased(winID)
        }

        //窗口监控code
        fun notifyWindowCode(winId: Int, code: Int, info: String) {
            // Only winId and code reach observers. info is not included in the event.
            setChanged()
            notifyObservers(WinCodeEvent(winId, code))
        }

        //窗口关闭
        fun notifyClosedEvent(winID: Int) {
            setChanged()
            notifyObservers(WindowClosedEvent(winID))
        }

        //窗口摄像头关闭
        fun notifyCameraClosed(winID: Int) {
            setChanged()
            notifyObservers(CameraClosedEvent(winID))
        }

    }

}
