/*
 * Runs the video-call page for one device channel: it plays the device's live stream in a play
 * window, shows the phone's own camera in a draggable floating preview, and opens two-way talk
 * when the call is answered. initData loads the channel from ChannelCache, initView binds the
 * views and starts the ring for incoming calls, and onResume starts live playback. onPlaySuccess
 * enables the controls and can answer by itself through onClick(answerButton), which leads to
 * startTalk, the audio permission request and videoView.startTalk. onCallConnected then switches
 * the UI to the talking state. The calls share state in isCall, isAlreadyAnswering,
 * answerButton.isSelected and the current orientation. hangUp and finishCall close the activity,
 * onStop hangs up, and onDestroyView reports the collected call event data.
 */
package com.mm.lc.media.call.fragment

import app.config2.ServerSettings
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.database.ContentObserver
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import callauth.CallAuthService
import appcontext.AppContextHolder
import app.channel.cache.ChannelCache
import app.callapi.MediaCallDiffApi
import app.call.event.CallEventNames
import app.call.event.CallEventState
import com.android.lc.file.entity.FileSourceEnum
import com.binioter.guideview.b_2
import com.binioter.guideview.d_2
import com.lc.base.permissions.PermissionRequester
import com.lc.base.permissions.PermissionScope
import com.lc.device.cache.DeviceLitesMemoryCache
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.model.DeviceLite
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import guide.CommonViewComponent
import guide.GuideItem as GuideComponent
import guide.TipViewComponent as TipGuideComponent
import guide.showGuideViewList
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.stl.http.HttpResponse
import com.media.lcmediauicomponent.bus_package.BusController
import com.media.lcmediauicomponent.entity.Direction
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.mm.android.lc.http.request.iot.IOTCallDevActionRequest
import com.mm.lc.baseplaymodule.base.BasePlayFragment
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.helper.DelayedAction
import com.mm.lc.baseplaymodule.helper.DeviceSwitchHelper
import com.mm.lc.baseplaymodule.helper.PlayNetworkCallback
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.ChannelAbilityUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory as MediaChannelUtilsKt
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.call.R
import com.mm.lc.media.call.report.AndroidCallEventData
import com.mm.lc.media.call.view.FloatingMagnetView
import com.mm.lc.media.call.view.PtzCoverView
import utils.ActivityStack
import toast.ToastUtils
import contract.VideoTalkView
import control.PtzHelper
import util.AuthUtils
import screen.ScreenUtils
import errors.ErrorMessages
import ktx.hide
import ext.orDefault
import ext.orFalse
import utils.setVisible
import ktx.show
import app.mine.filemanager.FileManagerHolder
import app.http.FailureInterceptor
import java.util.concurrent.FutureTask
import live.VideoTalkPlugin
import media.MediaChannel
import message.UniMessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import player.WindowClickListener
import storage.PreferenceStore as PreferenceHelper
import call.doorlock.DoorLockPresenter
import ptz.RecordInfoMapper
import ring.AudioHelper
import app.host.AccountChecker as DeviceNavigator
import app.host.UserSession
import storage.StorageUtils
import talk.BackgroundTask
import talk.DialogHelper
import talk.MessageHandler
import talk.PlayOptions
import talk.StateHelper
import timer.RecordMapper
import app.player.listener2.WindowEventListener
import window.WindowHelper

/**
 * Acts as the single click listener for every control button bound in initView. It also passes
 * itself to BehaviorUtils.showPasswordDialog when a device password has to be entered.
 */
class LCMediaVideoTalkFragment : BasePlayFragment<VideoTalkView, DoorLockPresenter>(),
    View.OnClickListener, VideoEncryptInputDialog.PasswordInputListener {

    /**
     * These lateinit views are assigned in initView. Any access before initView has run throws
     * UninitializedPropertyAccessException, including from lifecycle callbacks that fire earlier.
     */
    private lateinit var playContainer: ViewGroup
    private lateinit var topContainer: ConstraintLayout
    private lateinit var textureView: TextureView
    private lateinit var titleText: TextView
    private lateinit var answerButton: ImageView
    private lateinit var answerLayout: ConstraintLayout
    private lateinit var soundText: TextView
    private lateinit var cameraSwitchText: TextView
    private lateinit var callStateText: TextView
    private lateinit var cameraFlipText: TextView
    private lateinit var floatingView: FloatingMagnetView
    private lateinit var rejectButton: TextView
    /**
     * Internal and nullable, unlike most views here. It is assigned from R.id.smegma_view in
     * initView.
     */
    internal var smegmaView: View? = null
    private lateinit var landRightBar: LinearLayout
    private lateinit var landBottomBar: LinearLayout
    private lateinit var landHangUpText: TextView
    private lateinit var landAnswerText: TextView
    private lateinit var landMuteText: TextView
    private lateinit var fullScreenIcon: ImageView
    private lateinit var landBackIcon: ImageView
    private lateinit var verticalPtzIcon: ImageView
    private lateinit var landscapePtzIcon: ImageView
    private lateinit var landscapeFlipIcon: ImageView
    private lateinit var landscapeCameraIcon: ImageView
    private lateinit var verticalPtzLayout: ViewGroup
    private lateinit var picIcon: ImageView
    private lateinit var recordIcon: ImageView
    private lateinit var recordingText: TextView
    /**
     * The cover that clearLimitRunnable hides through clearLimitView.
     */
    private lateinit var limitView: PtzCoverView

    /**
     * There are two PTZ controllers: one is built on ptzContainer for portrait and the other on
     * landscapeRudderLayout for landscape. Both stay null when initPtzControllers finds no
     * channel, so every use goes through ?.
     */
    private var ptzController: RecordInfoMapper? = null
    private var landscapePtzController: RecordInfoMapper? = null
    private var ptzContainer: ConstraintLayout? = null
    private var landscapeRudderLayout: LinearLayout? = null
    /**
     * Set in initData from ChannelCache. It stays null when the CHANNEL_UUID argument is missing
     * or the cache has no entry, which is why most paths read it with ?.
     */
    private var mediaChannel: MediaChannel? = null
    /**
     * Holds the in-flight password verification from onPlayError. It is cancelled before being
     * replaced, in cancel(), and in onDestroy.
     */
    private var pendingTask: FutureTask<Void>? = null
    internal val requestHelper by lazy { CallAuthService("LCMediaVideoTalkFragment") }
    private var callTimer: RecordMapper? = null
    /**
     * Set from the VIDEO_TALK_BY_CALL argument. It decides whether the ring plays, whether the
     * talk source is built in incoming-unanswered mode, and whether the event is reported as
     * callIn or callout.
     */
    private var isCall = false
    /**
     * Becomes true only at the end of onCallConnected. hangUp and finishCall read it to choose
     * between refuse and hangup and to decide whether the device is sent CallDevAction.
     */
    internal var isAlreadyAnswering = false
    /** 注册/注销使用同一实例 */
    private var settingsObserver: SystemSettingsObserver? = null
    /**
     * Stays false until the first onResume completes, so the camera reopen branch in onResume only
     * runs on later resumes.
     */
    private var resumed = false
    private var softEncode = false
    private var needRefresh = true
    /**
     * These hold the floating preview's first laid-out position, in window coordinates minus the
     * status bar height, captured once by setupFloatingLayout. positionFloatingAtSaved puts the
     * preview back here in portrait.
     */
    private var floatingX = 0f
    private var floatingY = 0f
    /**
     * Set in onCreate. onDestroyView subtracts it from the current time to get the page duration.
     */
    private var startTime: Long = 0
    /**
     * Set each time onCallConnected runs. onDestroyView uses it for the talk duration unless the
     * result is fail or the action is refuse.
     */
    private var answerTime: Long = 0
    /**
     * Incremented once per startTalk call, including repeated attempts, and reported through
     * setAnswerTIme.
     */
    private var answerCount = 0
    /**
     * Read from the auto_answer argument. It lets onPlaySuccess answer an incoming call without a
     * tap.
     */
    private var autoAnswer = false
    private val iotManager by lazy { IotManager("LCMediaVideoTalkFragment") }
    private val audioHelper by lazy { AudioHelper(requireContext()) }
    /**
     * Null when the context is not an Activity; in that case startPlayWithAuth does nothing.
     */
    private val deviceHelper by lazy {
        val activity = context as? Activity
        activity?.let { DeviceSwitchHelper(it) }
    }
    /**
     * Tracks whether the landscape bars are slid in. onHide only animates them out when this is
     * true, so bars that are already hidden are not animated again.
     */
    private var controlsVisible: Boolean = true
    private var guideView: d_2? = null
    /**
     * Collects the result, action type and talk type during the call. onDestroyView sends it once
     * with report().
     */
    internal val callEventData = AndroidCallEventData()
    /**
     * The lambda ignores the window index and returns whatever mediaChannel holds at the time it
     * is called.
     */
    internal val ptzHelper by lazy {
        PtzHelper(this, false) { _: Int -> mediaChannel }
    }
    /**
     * Bound to recordingText in initView. A click on that text stops the current recording.
     */
    val bus by lazy {
        BusController().apply {
            setOnClickListener { v ->
                when (v.id) {
                    R.id.call_tv_recording -> {
                        videoView.stopRecord()
                    }
                }
            }
        }
    }

    /**
     * Shows or hides controls after the delay from MediaCallDiffApi. In landscape it slides the
     * three bars; in portrait it toggles the PTZ, picture and record icons. Callers use showNow
     * followed by hideDelayed to show the controls at once and hide them again later.
     */
    private var delayedAction: DelayedAction? = DelayedAction(
        MediaCallDiffApi.getInstance().getControlsHideDelay(),
        object : DelayedAction.Callback {
            override fun onHide() {
                // The orientation is checked on each callback, so a rotation between showNow and
                // the delayed hide switches which set of controls is hidden.
                if (orientationHelper.isLandscape()) {
                    if (controlsVisible) {
                        hideLandscapeBars()
                    }
                    return
                }
                hideCallViews()
            }

            override fun onShow() {
                if (orientationHelper.isLandscape()) {
                    showLandscapeBars()
                    return
                }
                showCallViews()
            }
        }
    )

    /**
     * Kept in a field so that releaseCallResources can pass the same instance to removeCallbacks;
     * removal only matches the instance that was posted.
     */
    internal val clearLimitRunnable = Runnable { clearLimitView() }

    /**
     * Forwards each device state report to onDeviceMatch. Watching starts in initData and stops in
     * onDestroy.
     */
    private val stateHelper by lazy {
        StateHelper { did: String, channel: Int, pid: String, authStatus: Boolean ->
            onDeviceMatch(did, channel, pid, authStatus)
        }
    }
    private var audioManager: AudioManager? = null
    /**
     * Receives message 1298 from onCameraStatus and the delayed 1297 message armed in initView and
     * handleCallError.
     */
    private val messageHandler: MessageHandler by lazy { CallMessageHandler(this, activity) }

    /**
     * Attached in onResume and detached in onPause, so camera open and close only follow texture
     * events while the page is resumed.
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            BackgroundTask.logger().info("onSurfaceTextureAvailable  openCamera")
            // The preview buffer is fixed at 640x480 whatever the view size, and it is set again
            // on every size change.
            surface.setDefaultBufferSize(640, 480)
            // The camera opens only after CAMERA is granted. On denial both camera toggles are
            // shown as off.
            PermissionRequester.lcRequestPermissions(
                this@LCMediaVideoTalkFragment,
                arrayOf("android.permission.CAMERA")
            ) {
                onGranted {
                    videoView.openCamera(Surface(textureView.surfaceTexture))
                    cameraSwitchText.isSelected = true
                    cameraSwitchText.text = getString(R.string.play_camera_on)
                    landscapeCameraIcon.isSelected = true
                }
                onDenied {
                    cameraSwitchText.isSelected = false
                    cameraSwitchText.text = getString(R.string.play_camera_off)
                    landscapeCameraIcon.isSelected = false
                }
            }
        }

        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            BackgroundTask.logger().info("onSurfaceTextureSizeChanged")
            surface.setDefaultBufferSize(640, 480)
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            BackgroundTask.logger().info("onSurfaceTextureDestroyed  closeCamera")
            videoView.closeCamera()
            // Returning true tells TextureView to release the SurfaceTexture itself once the
            // camera has been closed.
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }
    }

    /**
     * Built on first access. It reads mediaChannel for the capture size (240x320 when there is no
     * channel), so initData must have set the channel first. initView reaches it first through
     * adjustPlayContainer(true).
     */
    private val videoView by lazy {
        // Soft encoding is used when either the local key written by this plugin's callback or the
        // shared visualIntercomSoftCoding flag is true.
        val softEncode = requestSoftEncodeMode() ||
                PreferenceHelper.get(AppContextHolder.getContext()).getBoolean(VISUAL_INTERCOM_SOFT_CODING_KEY, false)
        val view = VideoTalkPlugin(
            requireContext(),
            softEncode,
            mediaChannel?.getCaptureWidth() ?: 240,
            mediaChannel?.getCaptureHeight() ?: 320
        ) { mode: Boolean -> saveSoftEncodeMode(mode) }
        view.setWindowHelper(guideHelper)
        view.setTalkCallback(TalkMediaCallback(this))
        view.setPlayListener(TalkPlayCallback(this))
        view
    }

    /**
     * Routes play-window events to CallWindowListener. It is released in onDestroy.
     */
    private val guideHelper by lazy { WindowHelper(CallWindowListener()) }

    companion object {
        /**
         * saveSoftEncodeMode writes the local key and requestSoftEncodeMode reads it; the other
         * key is only read here.
         */
        private const val KEY_SOFT_ENCODE_MODE_LOCAL = "soft_encode_mode_local"
        private const val VISUAL_INTERCOM_SOFT_CODING_KEY = "visualIntercomSoftCoding"

        /** 通话时长格式化为 mm:ss 或 HH:mm:ss */
        fun formatElapsed(time: Long): String {
            // Drops whole days before splitting the rest. For example, 90,000,000 ms (25 h) leaves
            // 3,600,000 ms and formats as 01:00:00.
            val remainder = time - time / 86400000L * 86400000L
            val hours = remainder / 3600000L
            val minuteRemainder = remainder - 3600000L * hours
            val minutes = minuteRemainder / 60000L
            val seconds = (minuteRemainder - 60000L * minutes) / 1000L
            val hoursText = if (hours < 10L) "0$hours" else "$hours"
            val minutesText = if (minutes < 10L) "0$minutes" else "$minutes"
            val secondsText = if (seconds < 10L) "0$seconds" else "$seconds"
            // The hour field appears only from one hour up. 65,000 ms gives 01:05, and 3,723,000
            // ms gives hours 1, minutes 2, seconds 3, formatted as 01:02:03.
            return if (hours < 1L) {
                "$minutesText:$secondsText"
            } else {
                "$hoursText:$minutesText:$secondsText"
            }
        }
    }

    /**
     * Sets the flag first, then posts the animation to the view's queue so the bars' width and
     * height are measured when it runs. With no view the flag is set but nothing animates.
     */
    private fun showLandscapeBars() {
        try {
            controlsVisible = true
            val view = view
            if (view != null) {
                view.post { playShowBarsAnimation() }
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Makes the bars visible, then over 500 ms slides each one from an offset equal to its own
     * size to zero: the right bar from +width on X, the top from -height, and the bottom from
     * +height.
     */
    private fun playShowBarsAnimation() {
        topContainer.visibility = View.VISIBLE
        landBottomBar.visibility = View.VISIBLE
        landRightBar.visibility = View.VISIBLE
        val rightAnimator = ObjectAnimator.ofFloat(
            landRightBar, View.TRANSLATION_X, landRightBar.width.toFloat(), 0.0f
        )
        val topAnimator = ObjectAnimator.ofFloat(
            topContainer, View.TRANSLATION_Y, -topContainer.height.toFloat(), 0.0f
        )
        val bottomAnimator = ObjectAnimator.ofFloat(
            landBottomBar, View.TRANSLATION_Y, landBottomBar.height.toFloat(), 0.0f
        )
        val set = AnimatorSet()
        set.duration = 500L
        set.playTogether(rightAnimator, topAnimator, bottomAnimator)
        set.start()
    }

    /**
     * The reverse of playShowBarsAnimation, started at once rather than posted. Visibility is left
     * as it is and the bars are only moved off screen, which is why registerTouchListener checks
     * topContainer.translationY.
     */
    private fun hideLandscapeBars() {
        try {
            controlsVisible = false
            if (view != null) {
                val rightAnimator = ObjectAnimator.ofFloat(
                    landRightBar, View.TRANSLATION_X, 0.0f, landRightBar.width.toFloat()
                )
                val topAnimator = ObjectAnimator.ofFloat(
                    topContainer, View.TRANSLATION_Y, 0.0f, -topContainer.height.toFloat()
                )
                val bottomAnimator = ObjectAnimator.ofFloat(
                    landBottomBar, View.TRANSLATION_Y, 0.0f, landBottomBar.height.toFloat()
                )
                val set = AnimatorSet()
                set.duration = 500L
                set.playTogether(rightAnimator, topAnimator, bottomAnimator)
                set.start()
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the main thread. Registration happens in onCreate and removal in onDestroy. Events
     * for another device ID are ignored; when mediaChannel is null, only an event whose did is
     * also null matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UniMessageEvent) {
        val code: String? = event.code
        val cloudType: String? = event.callType
        BackgroundTask.logger().info("event:" + event + "   code:" + code)
        BackgroundTask.logger().info("event is UniMessageEvent")
        // The page was closed elsewhere for this device, so this page finishes without sending
        // CallDevAction and shows a toast chosen by the call type.
        if ("event_message_finish_call_page" == code) {
            val entryDid = event.did
            val curDid = mediaChannel?.getDeviceId()
            BackgroundTask.logger().info("event_message_finish_call_page ---> did:" + entryDid + " ，curDid:" + curDid)
            if (entryDid == curDid) {
                BackgroundTask.logger().info("event_message_finish_call_page ---> Execute finish activity")
                finishCall(false)
                showPushCallToast(cloudType!!)
                return
            }
        } else {
            // answerButton.isSelected becomes true in startTalk. Once the local user has pressed
            // answer, an answered-elsewhere event no longer closes this page.
            if ("event_message_answer_finish_other_page" == code && !answerButton.isSelected) {
                val entryDid = event.did
                val curDid = mediaChannel?.getDeviceId()
                val otherType = event.callType
                BackgroundTask.logger().info("event_message_answer_finish_other_page ---> did:" + entryDid + " ，curDid:" + curDid)
                if (entryDid == curDid) {
                    BackgroundTask.logger().info("event_message_answer_finish_other_page ---> Execute finish activity")
                    finishCall(false)
                    showPushCallToast(otherType!!)
                }
                return
            }
            // A remote hang-up request takes the same path as the reject button.
            if ("actionHangUp" == code) {
                hangUp()
            }
        }
    }

    /**
     * Shows no toast for a cancel event or an empty type. An answer event gives the
     * answered-by-another toast, and any other type gives the hung-up toast.
     */
    private fun showPushCallToast(cloudType: String) {
        if (!TextUtils.equals(CallEventNames.callCancelEvent, cloudType) && !TextUtils.isEmpty(cloudType)) {
            if (TextUtils.equals(CallEventNames.callAnswerEvent, cloudType)) {
                ToastUtils.show(R.string.play_call_be_answering)
                return
            }
            ToastUtils.show(R.string.ipc_play_call_toast_be_hang_up)
        }
    }

    /**
     * Only four window events have an effect: replay and retry restart playback through
     * startPlayWithAuth(259); an encrypted device opens the password dialog with proc false; an
     * RTSP auth failure opens it with proc true.
     */
    inner class CallWindowListener : WindowEventListener {

        override fun onReplay(winID: Int) {
            startPlayWithAuth(259, winID)
        }

        override fun onDeviceEncrypt(winID: Int) {
            openPlayWindow(winID, 0, false)
        }

        override fun onWindowClick(winId: Int) {
        }

        override fun onPlayClick(winID: Int) {
        }

        override fun onPauseClick(winID: Int) {
        }

        override fun onRtspAuthFailed(winID: Int) {
            openPlayWindow(winID, 0, true)
        }

        override fun onRetry(winID: Int) {
            startPlayWithAuth(259, winID)
        }

        override fun onFullScreenClick(winID: Int) {
        }

        override fun onWindowClosed(winID: Int) {}
        override fun onWindowOpened(winID: Int) {}
        override fun onWindowMinimized(winID: Int) {}
        override fun onWindowRestored(winID: Int) {}
        override fun onWindowFocused(winID: Int) {}
        override fun onWindowShown(winID: Int) {}
        override fun onWindowHidden(winID: Int) {}
        override fun onWindowMoved(winId: Int) {}
    }

    override fun createPresenter(): DoorLockPresenter {
        return DoorLockPresenter()
    }

    /**
     * Applies the password only when the plugin is STOPPED or PLAY_ERROR; in any other state it is
     * ignored. It then restarts playback through the network check.
     */
    private fun applyRtspPassword(
        playPlugin: VideoTalkPlugin,
        winID: Int,
        channelInfo: MediaChannel,
        password: String,
        inputFirst: Boolean
    ) {
        val realSource: LCRealSource = playPlugin.getRealSource() ?: return
        val currentState = playPlugin.getPlayState()
        BackgroundTask.logger().info(
            "110664----11",
            "state:$currentState isRtspAuthPassword:$inputFirst LCLivePreviewAction:259"
        )
        // inputFirst true sets the RTSP auth password and false sets the psk. TCM configurations
        // overwrite both with the same value.
        if (currentState == "STOPPED" || currentState == "PLAY_ERROR") {
            if (inputFirst) {
                realSource.setAuthPassword(password)
            } else {
                realSource.setPsk(password)
            }
            val mediaConfig = channelInfo.getMediaConfig()
            if (mediaConfig != null && mediaConfig.isSupportTCM()) {
                // TCM 设备两种密码保持一致
                realSource.setAuthPassword(password)
                realSource.setPsk(password)
            }
            startPlayWithAuth(259, winID)
        }
    }

    /**
     * Stops at the encrypt tip when no auth password is set and the channel is not password-free;
     * otherwise it runs the action for the given type. A null channel does nothing.
     */
    private fun handlePasswordProcedure(psd: String?, mediaChannel: MediaChannel?, listener: Int, winID: Int) {
        BackgroundTask.logger().info("324885", "VideoTalk dealPwdProcedure  -->   type:$listener")
        if (mediaChannel != null) {
            // An empty string and null both count as no password here.
            if (TextUtils.isEmpty(psd) && !mediaChannel.getAuthInfo().isPasswordFree()) {
                guideHelper.showEncryptTip(winID, true)
                return
            }
            dispatchDeviceAction(listener, winID)
        }
    }

    /**
     * Disables the answer button and the picture and record buttons, without touching the talk
     * itself.
     */
    internal fun disableAnswerFromOutside() {
        answerButton.isEnabled = false
        setCaptureEnabled(false)
    }

    /**
     * Runs the password step after the network check once it reports wifi, mobile data allowed, or
     * continue. A cancel shows error 19999 on the window, and the remaining callbacks do nothing.
     */
    private fun startPlayWithAuth(type: Int, winId: Int, byUser: Boolean = false) {
        if (context != null) {
            deviceHelper?.checkNetwork(object : PlayNetworkCallback {
                override fun onWifi() {
                    handlePasswordProcedure(videoView.getRealSource()?.authPassword, mediaChannel, type, winId)
                }

                override fun onDialogShow() {
                }

                override fun onCancel() {
                    guideHelper.showError(winId, 19999)
                }

                override fun onNoNetwork() {
                }

                override fun onMobileAllowed() {
                    handlePasswordProcedure(videoView.getRealSource()?.authPassword, mediaChannel, type, winId)
                }

                override fun onDismiss() {
                }

                override fun onContinue() {
                    handlePasswordProcedure(videoView.getRealSource()?.authPassword, mediaChannel, type, winId)
                }
            })
        }
    }

    /**
     * Marks a call as active globally; onDestroyView clears the flag.
     */
    override fun initData() {
        super.initData()
        CallEventState.callActive = true
        isCall = arguments?.getBoolean("VIDEO_TALK_BY_CALL") ?: false
        autoAnswer = arguments?.getBoolean("auto_answer") ?: false
        BackgroundTask.logger().info("LCMediaVideoTalkFragment: initData isCall:$isCall")
        val channelId = arguments?.getString("CHANNEL_UUID")
        // Without a channel ID the activity is asked to finish, but setup still goes on with
        // mediaChannel left null.
        if (channelId != null) {
            mediaChannel = ChannelCache.getChannel(channelId)
        } else {
            activity?.finish()
        }
        stateHelper.startWatch()
    }

    /**
     * Relies on initData having run, since the play container size, the plugin and the PTZ
     * controllers all read mediaChannel.
     */
    override fun initView() {
        super.initView()
        view?.apply {
            playContainer = findViewById(R.id.play_containor)
            topContainer = findViewById(R.id.top_container)
            limitView = findViewById(R.id.limit_view_call)
            // The first access to videoView happens here: the plugin is built and its play view is
            // added to the container.
            adjustPlayContainer(true)
            textureView = findViewById(R.id.camera_preview)
            titleText = findViewById(R.id.title_tv)
            answerButton = findViewById(R.id.answer_btn)
            answerLayout = findViewById(R.id.answer_layout)
            soundText = findViewById(R.id.sound_btn)
            floatingView = findViewById(R.id.play_floatingView)
            cameraSwitchText = findViewById(R.id.camera_switch)
            callStateText = findViewById(R.id.talking_state)
            fullScreenIcon = findViewById(R.id.iv_full_screen)
            landBackIcon = findViewById(R.id.iv_landscape_title_back)
            landRightBar = findViewById(R.id.h_ll_action_bar_right)
            landBottomBar = findViewById(R.id.h_ll_action_bar_bottom)
            landHangUpText = findViewById(R.id.tv_landscape_hang_up)
            landAnswerText = findViewById(R.id.tv_landscape_answer)
            landMuteText = findViewById(R.id.iv_landscape_mute)

            // 初始化 PTZ 按钮
            verticalPtzIcon = findViewById(R.id.iv_vertical_ptz)
            landscapePtzIcon = findViewById(R.id.iv_landscape_ptz)
            landscapeFlipIcon = findViewById(R.id.iv_landscape_flip)
            landscapeCameraIcon = findViewById(R.id.iv_landscape_opencamera)
            verticalPtzLayout = findViewById(R.id.fl_pt_content)
            recordIcon = findViewById(R.id.call_iv_record)
            picIcon = findViewById(R.id.call_iv_pic)
            recordingText = findViewById(R.id.call_tv_recording)
            bus.bind(this@LCMediaVideoTalkFragment.recordingText)
            ptzContainer = findViewById(R.id.fl_pt_content)
            landscapeRudderLayout = findViewById(R.id.rudder_land_container)
            // INVISIBLE rather than GONE keeps the layout measured, so updateFloatingBounds can
            // read its width and height.
            landscapeRudderLayout?.visibility = View.INVISIBLE
            // PTZ starts disabled; onPlaySuccess enables it once playback has succeeded.
            setPtzEnabled(false)
            findViewById<ImageView>(R.id.iv_close_ptz).setOnClickListener(this@LCMediaVideoTalkFragment)

            cameraFlipText = findViewById(R.id.camera_flip)
            cameraFlipText.setOnClickListener(this@LCMediaVideoTalkFragment)
            smegmaView = findViewById(R.id.smegma_view)

            // 绑定点击事件
            cameraSwitchText.setOnClickListener(this@LCMediaVideoTalkFragment)
            soundText.setOnClickListener(this@LCMediaVideoTalkFragment)
            answerButton.setOnClickListener(this@LCMediaVideoTalkFragment)
            fullScreenIcon.setOnClickListener(this@LCMediaVideoTalkFragment)
            landBackIcon.setOnClickListener(this@LCMediaVideoTalkFragment)

            // PTZ 按钮点击
            verticalPtzIcon.setOnClickListener(this@LCMediaVideoTalkFragment)
            landscapePtzIcon.setOnClickListener(this@LCMediaVideoTalkFragment)
            landscapeFlipIcon.setOnClickListener(this@LCMediaVideoTalkFragment)
            landscapeCameraIcon.setOnClickListener(this@LCMediaVideoTalkFragment)
            landHangUpText.setOnClickListener(this@LCMediaVideoTalkFragment)
            landAnswerText.setOnClickListener(this@LCMediaVideoTalkFragment)
            landMuteText.setOnClickListener(this@LCMediaVideoTalkFragment)

            answerLayout.setOnClickListener(this@LCMediaVideoTalkFragment)
            recordIcon.setOnClickListener(this@LCMediaVideoTalkFragment)
            picIcon.setOnClickListener(this@LCMediaVideoTalkFragment)
            rejectButton = findViewById(R.id.reject_btn)
            rejectButton.setOnClickListener(this@LCMediaVideoTalkFragment)

            // 初始化 PTZ 控制器
            initPtzControllers()

            // 初始化音频管理器
            audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            // The ring plays only for incoming calls. Answering, hangUp, finishCall and onStop
            // stop it.
            if (isCall) {
                audioHelper.playRing()
            }

            // 超时未接通处理
            messageHandler.sendEmptyMessageDelayed(1297, 30000L)

            // 权限检查
            PermissionRequester.requestPermissions(
                this@LCMediaVideoTalkFragment,
                arrayOf("android.permission.CAMERA")
            ) {
                // Granting only shows the floating preview and enables the flip buttons. The
                // camera itself opens from surfaceTextureListener when the texture is available.
                enableCameraAfterPermission(this@LCMediaVideoTalkFragment)
            }
            titleText.text = mediaChannel?.getName() ?: ""
            // Each camera status string is passed on as message 1298.
            videoView.setCameraStatusListener { cameraStatus: String ->
                onCameraStatus(this@LCMediaVideoTalkFragment, cameraStatus)
            }
            updatePtzVisibility()
            setupFloatingLayout()
            registerTouchListener()
            updateAnswerPadding()
            // Shows the controls at once, then schedules them to hide after the configured delay.
            delayedAction?.showNow()
            delayedAction?.hideDelayed()
        }
    }

    /**
     * In portrait, the answer layout shows before answering and the sound button after, while
     * reject, flip and camera are always shown. In landscape, hang-up is always shown, answer only
     * before answering, and mute, flip and camera only after.
     */
    private fun updateAnswerViews() {
        val landscape = orientationHelper.isLandscape()
        answerLayout.visibility = if (!landscape && !isAlreadyAnswering) View.VISIBLE else View.GONE
        soundText.visibility = if (!orientationHelper.isLandscape() && isAlreadyAnswering) View.VISIBLE else View.GONE
        rejectButton.visibility = if (!orientationHelper.isLandscape()) View.VISIBLE else View.GONE
        cameraFlipText.visibility = if (!orientationHelper.isLandscape()) View.VISIBLE else View.GONE
        cameraSwitchText.visibility = if (!orientationHelper.isLandscape()) View.VISIBLE else View.GONE

        landHangUpText.visibility = if (orientationHelper.isLandscape()) View.VISIBLE else View.GONE
        landMuteText.visibility = if (orientationHelper.isLandscape() && isAlreadyAnswering) View.VISIBLE else View.GONE
        landAnswerText.visibility = if (orientationHelper.isLandscape() && !isAlreadyAnswering) View.VISIBLE else View.GONE
        landscapeFlipIcon.visibility = if (orientationHelper.isLandscape() && isAlreadyAnswering) View.VISIBLE else View.GONE
        landscapeCameraIcon.visibility = if (orientationHelper.isLandscape() && isAlreadyAnswering) View.VISIBLE else View.GONE
    }

    /**
     * The page always starts in portrait and not full screen; auto-rotate is only turned on later
     * by onCallConnected.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ScreenUtils.exitFullScreen(activity)
        orientationHelper.enableSensor()
        orientationHelper.switchToPortrait()
    }

    /**
     * Talk starts only when RECORD_AUDIO is among the granted permissions and a channel exists.
     */
    private fun onAudioPermissionResult(v: LCMediaVideoTalkFragment, result: List<String>) {
        BackgroundTask.logger().info("playSuccess startTalk2")
        if (result.contains("android.permission.RECORD_AUDIO")) {
            BackgroundTask.logger().info("playSuccess onClick startTalk3")
            v.callEventData.setCallTalkType("private")
            val mediaChannel = v.mediaChannel
            if (mediaChannel != null) {
                BackgroundTask.logger().info("playSuccess onClick startTalk4")
                // The last flag is true only for an incoming call that has not yet been answered.
                // The !! on getMediaConfig throws if the channel has no media config.
                v.videoView.startTalk(
                    MediaChannelUtilsKt.createTalkSource(
                        mediaChannel,
                        mediaChannel.getMediaConfig()!!,
                        true,
                        v.isCall && !v.isAlreadyAnswering
                    )
                )
            }
        }
    }

    /**
     * Only the granted-list callback is registered, so a denial leaves the call unanswered with no
     * further action.
     */
    private fun requestAudioPermission(v: LCMediaVideoTalkFragment, permission: PermissionScope) {
        permission.onGrantedList { p1 -> onAudioPermissionResult(v, p1) }
    }

    /**
     * Also called directly by onDeviceMatch with rejectButton and by onPlaySuccess with
     * answerButton, so those calls pass the same fast-click guards.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.answer_btn, R.id.tv_landscape_answer, R.id.answer_layout -> {
                BackgroundTask.logger().info("playSuccess onClick")
                if (ScreenUtils.isFastClick()) {
                    return
                }
                BackgroundTask.logger().info("playSuccess onClick isCall:" + isCall)
                if (isCall) {
                    audioHelper.stopRing()
                }
                BackgroundTask.logger().info("playSuccess onClick startTalk")
                startTalk()
            }

            R.id.reject_btn, R.id.tv_landscape_hang_up -> {
                if (ScreenUtils.isFastClick()) {
                    return
                }
                hangUp()
            }

            R.id.camera_flip, R.id.iv_landscape_flip -> {
                // This guard uses isFastDoubleClick with a 2000 ms window instead of isFastClick.
                if (ScreenUtils.isFastDoubleClick(2000L)) {
                    return
                }
                videoView.switchCamera()
            }

            R.id.camera_switch, R.id.iv_landscape_opencamera -> {
                if (ScreenUtils.isFastClick()) {
                    return
                }
                PermissionRequester.requestPermissions(
                    this@LCMediaVideoTalkFragment,
                    arrayOf("android.permission.CAMERA")
                ) {
                    // The toggle state is taken from the floating preview's visibility, not from
                    // whether the camera is open.
                    if (floatingView.visibility == View.VISIBLE) {
                        floatingView.visibility = View.INVISIBLE
                        videoView.closeCamera()
                        cameraSwitchText.isSelected = false
                        landscapeCameraIcon.isSelected = false
                        cameraSwitchText.text = getString(R.string.play_camera_off)
                        cameraFlipText.isEnabled = false
                        landscapeFlipIcon.isEnabled = false
                    } else {
                        floatingView.visibility = View.VISIBLE
                        // 启动摄像头
                        val surfaceTexture = textureView.surfaceTexture
                        // If the texture is not ready, the preview becomes visible but the camera
                        // stays closed until surfaceTextureListener opens it.
                        if (surfaceTexture != null) {
                            videoView.openCamera(Surface(surfaceTexture))
                            cameraSwitchText.isSelected = true
                            landscapeCameraIcon.isSelected = true
                            cameraSwitchText.text = getString(R.string.play_camera_on)
                            cameraFlipText.isEnabled = true
                            landscapeFlipIcon.isEnabled = true
                        }
                        onFloatingLayoutChanged()
                    }
                }
            }

            R.id.sound_btn, R.id.iv_landscape_mute -> {
                if (ScreenUtils.isFastClick()) {
                    return
                }
                // soundText.isSelected holds the microphone state, and landMuteText is kept in
                // step with it.
                if (soundText.isSelected) {
                    videoView.closeMicrophone()
                    soundText.isSelected = false
                    landMuteText.isSelected = false
                    soundText.text = getString(R.string.play_microphone_off)
                    showToast(getString(R.string.play_call_toast_mic_close))
                } else {
                    videoView.openMicrophone()
                    soundText.isSelected = true
                    landMuteText.isSelected = true
                    soundText.text = getString(R.string.play_microphone_on)
                    showToast(getString(R.string.play_call_toast_mic_open))
                }
            }

            // Both PTZ entry points keep verticalPtzIcon and landscapePtzIcon selected together.
            R.id.iv_vertical_ptz -> {
                if (verticalPtzIcon.isSelected) {
                    resetPtzLayout()
                } else {
                    showPtzControls()
                }
            }

            R.id.iv_landscape_ptz -> {
                togglePtz()
            }

            R.id.iv_close_ptz -> {
                resetPtzLayout()
            }

            R.id.iv_full_screen -> {
                orientationHelper.switchToLandscape()
            }

            R.id.iv_landscape_title_back -> {
                orientationHelper.switchToPortrait()
            }

            R.id.call_iv_record -> {
                startRecordWithPermission()
            }

            R.id.call_iv_pic -> {
                takePicture()
            }
        }
    }

    /**
     * Called by stateHelper. The call is rejected only when device ID, channel, product ID and
     * status all match the current channel. With a null channel the comparisons are false and
     * nothing happens.
     */
    private fun onDeviceMatch(
        did: String,
        channel: Int,
        pid: String,
        s: Boolean
    ) {
        // The status flag must be true as well; a match with a false flag is ignored.
        val shouldHang =
            did == mediaChannel?.getDeviceId() &&
                    channel == mediaChannel?.getChannelId() &&
                    pid == mediaChannel?.getProductId() &&
                    s

        if (shouldHang) {
            onClick(rejectButton)
            val text = getString(
                R.string.play_otheruser_privacy_mode_talk
            )
            showToast(text)
        }
    }

    /**
     * Passes the camera status to messageHandler as the obj of a message with what 1298.
     */
    private fun onCameraStatus(v: LCMediaVideoTalkFragment, cameraStatus: String) {
        BackgroundTask.logger().info("cameraCallback cameraStatus:" + cameraStatus)
        val message = Message()
        message.what = 1298
        message.obj = cameraStatus
        v.messageHandler.sendMessage(message)
    }

    /**
     * Stops the call timer as well. If talk was already connected, it shows the microphone-off
     * network toast and closes the page without notifying the device.
     */
    internal fun disableAnswerControls() {
        answerButton.isEnabled = false
        soundText.isEnabled = false
        landMuteText.isEnabled = false
        setCaptureEnabled(false)
        callTimer?.stop()
        if (isAlreadyAnswering) {
            ToastUtils.show(R.string.call_network_error_microphone_off_toast)
            finishCall(false)
        }
    }

    /**
     * The first code group shows a toast and closes the page, as does 3029. The second and third
     * groups only show a toast. Any other code, or isNeedFinish false, shows nothing.
     */
    internal fun handleCallError(psk: Int, isNeedFinish: Boolean) {
        if (isNeedFinish) {
            when (psk) {
                1012, 3018, 11027 -> {
                    ToastUtils.show(R.string.play_module_someone_is_talking)
                    finishCall(false)
                }

                1013, 3017, 11026 -> ToastUtils.show(R.string.play_call_answer_failed)

                3021, 1009 -> ToastUtils.show(R.string.play_talk_key_error)

                3029 -> {
                    ToastUtils.show(R.string.ipc_play_call_toast_be_hang_up)
                    finishCall(false)
                }
            }
        }
        // In every case talk is stopped and message 1297 is re-armed 30 s later, so the page
        // returns to the waiting state set up in initView.
        videoView.stopTalk()
        messageHandler.removeMessages(1297)
        messageHandler.sendEmptyMessageDelayed(1297, 30000L)
    }

    /**
     * Always reports the back press as handled; the page is closed through hangUp or finishCall.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    /**
     * Records the answer time and success, opens the microphone with the speaker on, and marks the
     * UI as talking.
     */
    internal fun onCallConnected() {
        answerTime = System.currentTimeMillis()
        callEventData.setCallRes("success")
        videoView.openMicrophone()
        videoView.setSpeakerOn(true)
        soundText.isSelected = true
        landMuteText.isSelected = true
        soundText.text = getString(R.string.play_microphone_on)
        // The timer is created once and reused on later connections.
        callTimer = callTimer ?: RecordMapper(object : RecordMapper.Callback {
            override fun onTick(time: Long) {
                callStateText.text = formatElapsed(time)
            }
        })
        // This check runs before isAlreadyAnswering is set below. The first connection starts the
        // timer and later ones leave it running.
        if (!isAlreadyAnswering) {
            callTimer?.start()
        }

        // The elapsed time is hidden while a recording is in progress.
        if (videoView.isRecording()) {
            callStateText.hide()
        } else {
            callStateText.show()
        }
        rejectButton.text = getString(R.string.play_call_hang_up)
        orientationHelper.enableAutoRotate()
        isAlreadyAnswering = true
        updateAnswerViews()
    }

    /**
     * Also cancels the pending 1297 message, so the delayed action armed in initView does not fire
     * once the user answers.
     */
    private fun startTalk() {
        // Selecting the button here is what makes onMessageEvent ignore later answered-elsewhere
        // events.
        answerButton.isSelected = true
        answerCount++
        messageHandler.removeMessages(1297)
        BackgroundTask.logger().info("playSuccess  startTalk1")
        PermissionRequester.lcRequestPermissions(
            this@LCMediaVideoTalkFragment,
            listOf("android.permission.RECORD_AUDIO")
        ) { requestAudioPermission(this@LCMediaVideoTalkFragment, this) }
    }

    /**
     * Records hangup or refuse for the report and stops the ring. CallDevAction is sent to the
     * device only before answering, with error toasts off, and then local talk, microphone and
     * camera are shut before the activity finishes.
     */
    private fun hangUp() {
        if (isAlreadyAnswering) {
            callEventData.setCallActionType("hangup")
        } else {
            callEventData.setCallActionType("refuse")
        }
        if (isCall) {
            audioHelper.stopRing()
        }
        val channel = mediaChannel
        // After answering, no service call is made; stopping talk locally is the only signal.
        if (channel != null && !isAlreadyAnswering) {
            val param = IOTServiceParam.Builder(channel.getDeviceId(), channel.getProductId())
                .channelId(channel.getChannelId().toString())
                .inputData(IOTCallDevActionRequest(1, MediaCallDiffApi.getInstance().getCallerId()))
                .service("CallDevAction")
                .builder()
            iotManager.doService(param, HangUpServiceCallback().setShowErrorToast(false))
        }
        videoView.stopTalk()
        videoView.closeMicrophone()
        videoView.closeCamera()
        activity?.finish()
    }

    /**
     * Returns to portrait first. The device is notified only when noticeRemote is true and the
     * call was never answered. It stops the ring and talk but leaves the microphone and camera to
     * be released elsewhere.
     */
    internal fun finishCall(noticeRemote: Boolean) {
        if (orientationHelper.isLandscape()) {
            orientationHelper.switchToPortrait()
        }
        if (noticeRemote) {
            val channel = mediaChannel
            if (channel != null && !isAlreadyAnswering) {
                val param = IOTServiceParam.Builder(channel.getDeviceId(), channel.getProductId())
                    .channelId(channel.getChannelId().toString())
                    .inputData(IOTCallDevActionRequest(1, MediaCallDiffApi.getInstance().getCallerId()))
                    .service("CallDevAction")
                    .builder()
                iotManager.doService(param, FinishServiceCallback().setShowErrorToast(false))
            }
        }
        if (isCall) {
            audioHelper.stopRing()
        }
        videoView.stopTalk()
        activity?.finish()
    }

    override fun getLayoutId(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.call_activity_video_talk
    }

    /**
     * Cancels the pending password verification and closes the password dialog.
     */
    override fun cancel() {
        pendingTask?.cancel(true)
        BehaviorUtils.dismissPasswordDialog(activity)
    }

    /**
     * Releases in a set order: all handler messages and callbacks go first, so delayed 1297 or
     * 1298 messages cannot run against objects released below.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every queued message and callback on this handler.
        messageHandler.removeCallbacksAndMessages(null)
        releaseCallResources()
        presenter?.release()
        iotManager.cancelAll()
        pendingTask?.cancel(true)
        videoView.destroy()
        guideHelper.release()
        audioHelper.release()
        stateHelper.stopWatch()
        bus.release()
        unregisterSettingsObserver()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Builds and sends the call event when the view goes away, then clears the global active-call
     * flag set in initData.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val pageDuration = System.currentTimeMillis() - startTime
        var talkDuration = System.currentTimeMillis() - answerTime
        val deviceLite: DeviceLite? = DeviceLitesMemoryCache.getDeviceLiteById(
            -1L,
            mediaChannel?.getProductId(),
            mediaChannel?.getDeviceId()
        )
        val deviceModel = deviceLite?.deviceModel
        // A failed result or a refused call always reports a talk duration of 0.
        if (callEventData.callRes.equals("fail") || callEventData.callActionType.equals("refuse")) {
            talkDuration = 0L
        }
        if (!isCall) {
            callEventData.setEventType("callout")
        } else {
            callEventData.setEventType("callIn")
        }
        // Durations are sent in seconds. For example, a page open for 95,500 ms reports 95.5.
        callEventData.setDuration(pageDuration / 1000f)
            .setTalkDuration(talkDuration / 1000f)
            .setDCatlog(deviceModel)
            .setAnswerTIme(answerCount)
            .setDid(mediaChannel?.getDeviceId())
            .setPid(mediaChannel?.getProductId())
            .report()
        CallEventState.callActive = false
    }

    private fun releaseCallResources() {
        callTimer?.cancel()
        delayedAction?.cancel()
        view?.removeCallbacks(clearLimitRunnable)
    }

    /**
     * Does nothing when no observer was registered.
     */
    private fun unregisterSettingsObserver() {
        val v: Context? = activity
        val applicationContext = v?.applicationContext
        val resolver = applicationContext?.contentResolver
        resolver?.unregisterContentObserver(settingsObserver ?: return)
    }

    /**
     * Handler() binds to the looper of the thread that creates it, here the one running onCreate.
     * Any change under the system settings URI calls adjustVolume.
     */
    inner class SystemSettingsObserver : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            adjustVolume()
        }
    }

    /*@LogPoint 动态修改播放窗口尺寸*/
    private fun adjustPlayContainer(isInit: Boolean) {
        // Sets the portrait play height to screen width times the channel's aspect ratio, using
        // 0.5625 when there is no channel.
        val lp = playContainer.layoutParams as ConstraintLayout.LayoutParams
        val ratio = mediaChannel?.getAspectRatio() ?: 0.5625
        // Example: a 1080 px wide screen with ratio 0.5625 gives 607.5, which truncates to 607 px.
        lp.height = (requireActivity().resources.displayMetrics.widthPixels * ratio).toInt()
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the top margin is 100 dp; at density 3 that is
        // 300 px.
        lp.setMargins(
            0,
            TypedValue.applyDimension(
                1,
                100.0f,
                requireActivity().resources.displayMetrics
            ).toInt(),
            0,
            0
        )
        playContainer.layoutParams = lp
        // Only initView passes true, so the play view is added once; a later return to portrait
        // only resizes the container.
        if (isInit) {
            val inflater = LayoutInflater.from(context)
            val playView = videoView.createPlayView(inflater, playContainer)
            if (playView != null) {
                playContainer.addView(playView)
            }
        }
    }

    /**
     * In portrait the container is resized, full screen is exited and the play state refreshed. In
     * landscape it fills the parent with no margins in full screen. Both then reset the controls,
     * titles, answer views, PTZ and floating preview for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            /*@LogPoint 动态修改播放窗口尺寸*/
            adjustPlayContainer(false)
            ScreenUtils.exitFullScreen(activity)
            refreshPlayState()
        } else {
            /*@LogPoint 动态修改播放窗口尺寸*/
            val lp = playContainer.layoutParams as ConstraintLayout.LayoutParams
            // In this branch the height is MATCH_PARENT whether or not a channel exists.
            val channel = mediaChannel
            lp.height =
                if (channel != null) {
                    channel.getAspectRatio()
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                } else {
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                }
            lp.setMargins(0, 0, 0, 0)
            playContainer.layoutParams = lp
            ScreenUtils.enterFullScreen(activity)
        }
        // Rotation shows the controls again and restarts the hide delay.
        delayedAction?.showNow()
        delayedAction?.hideDelayed()
        updateLandscapeTitle()
        updateAnswerViews()
        updatePtzVisibility()
        updateVerticalPtz()
        onFloatingLayoutChanged()
    }

    /**
     * Registration is guarded so that a second onCreate does not register twice with EventBus.
     * Page timing starts here, and the settings observer is registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        softEncode = PreferenceHelper.get(AppContextHolder.getContext()).getFlag(VISUAL_INTERCOM_SOFT_CODING_KEY)
        startTime = System.currentTimeMillis()
        registerSettingsObserver()
        resumed = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Detaching the listener here means texture events while paused do not open or close the
     * camera.
     */
    override fun onPause() {
        super.onPause()
        textureView.surfaceTextureListener = null
    }

    /**
     * Reattaches the texture listener, bumps the volume if it is low, and restarts live playback
     * unless it is already playing or loading.
     */
    override fun onResume() {
        super.onResume()
        textureView.surfaceTextureListener = surfaceTextureListener
        adjustVolume()
        // A new live source is built with the default options and bounding boxes off each time
        // playback is not running.
        if (videoView.getPlayState() != "PLAYING" && videoView.getPlayState() != "LOADING") {
            val channel = mediaChannel
            if (channel != null) {
                val source: LCLiveSource? = MediaChannelUtilsKt.createLiveSource(channel, PlayOptions.defaultOptions())
                source?.setSupportBoundingBox(false)
                videoView.playSource(source)
            }
        }
        // Only on resumes after the first, and only if the camera toggle is on but the camera is
        // closed and a texture exists.
        if (resumed && cameraSwitchText.isSelected && !videoView.isCameraOpened()) {
            val surfaceTexture = textureView.surfaceTexture
            if (surfaceTexture != null) {
                cameraSwitchText.isSelected = true
                landscapeCameraIcon.isSelected = true
                videoView.openCamera(Surface(surfaceTexture))
            }
        }
        resumed = true
    }

    /**
     * Shuts playback, talk and the camera and dismisses the MobileAlertDialog before deciding
     * whether to hang up.
     */
    override fun onStop() {
        super.onStop()
        if (isCall) {
            audioHelper.stopRing()
        }
        videoView.stopPlay()
        DialogHelper.dismissDialog(activity, "MobileAlertDialog")
        videoView.stopTalk()
        videoView.closeCamera()
        // Stopping the page goes through hangUp, which finishes the activity, unless the activity
        // is already finishing. Leaving the foreground therefore ends the call instead of pausing it.
        if (activity?.isFinishing != true) {
            hangUp()
        }
    }

    /**
     * In landscape with PTZ open, the floating preview is kept off the rudder area. Otherwise the
     * bounds are 0, and portrait with PTZ open also moves the preview to its default place.
     */
    private fun updateFloatingBounds() {
        if (orientationHelper.isLandscape()) {
            if (verticalPtzIcon.isSelected) {
                val screenHeight: Int = ScreenUtils.getScreenHeight(activity)
                val rudderHeight = landscapeRudderLayout?.height ?: 0
                // Example: screen height 1080, rudder height 400 and dp_40 at 120 px give a Y
                // bound of 560.
                floatingView.setBoundY(screenHeight - rudderHeight - resources.getDimension(R.dimen.dp_40))
                floatingView.setBoundX((landscapeRudderLayout?.width ?: 0) + resources.getDimension(R.dimen.dp_30))
            } else {
                floatingView.setBoundY(0f)
                floatingView.setBoundX(0f)
            }
        } else {
            if (verticalPtzIcon.isSelected) {
                floatingView.setBoundY(0f)
                scheduleFloatingPosition()
            } else {
                floatingView.setBoundY(0f)
            }
        }
    }

    /**
     * Portrait only. The 100 ms delay gives the preview time to have a width before it is placed.
     */
    private fun scheduleFloatingPosition() {
        if (!orientationHelper.isLandscape()) {
            view?.postDelayed({ positionFloatingDefault() }, 100)
        }
    }

    /**
     * Places the preview flush with the right screen edge at a fixed y of 182 px.
     */
    private fun positionFloatingDefault() {
        val screenWidth: Int = ScreenUtils.getScreenWidth()
        floatingView.x = (screenWidth - floatingView.width).toFloat()
        floatingView.y = 182f
        floatingView.requestLayout()
    }

    /**
     * Places the preview in the top-right corner, inset by dp_8 from the right and dp_9 from the
     * top.
     */
    private fun positionFloatingLandscape() {
        floatingView.x =
            ScreenUtils.getScreenWidth() - floatingView.width - resources.getDimension(R.dimen.dp_8)
        floatingView.y =
            resources.getDimension(R.dimen.dp_9)
        floatingView.requestLayout()
    }

    private fun positionFloatingAtSaved() {
        floatingView.x = floatingX
        floatingView.y = floatingY
        floatingView.requestLayout()
        floatingView.layoutParams
    }

    private fun enableCameraAfterPermission(v: LCMediaVideoTalkFragment) {
        v.floatingView.visibility = View.VISIBLE
        v.cameraFlipText.isEnabled = true
        v.landscapeFlipIcon.isEnabled = true
    }

    private fun clearLimitView() {
        limitView.hideCover()
    }

    /**
     * Each icon is enabled only when enable is true and the channel does not forbid PTZ. A null
     * channel counts as not forbidden.
     */
    internal fun setPtzEnabled(enable: Boolean) {
        ptzController?.setEnable(enable)
        landscapePtzController?.setEnable(enable)

        val channel = mediaChannel
        // Enabling is checked per call, so onPlaySuccess and updatePtzVisibility can both reapply
        // it.
        verticalPtzIcon.isEnabled = (channel == null || !channel.isPtzForbidden()) && enable
        val channel1 = mediaChannel
        landscapePtzIcon.isEnabled = (channel1 == null || !channel1.isPtzForbidden()) && enable
    }

    /**
     * Shows the encrypt tip and opens the password dialog with this fragment as listener, flagging
     * TCM from the channel's media config.
     */
    private fun openPlayWindow(winID: Int, psk: Int, proc: Boolean) {
        guideHelper.showEncryptTip(winID, proc)
        val activity = activity
        val isToTcm = mediaChannel?.getMediaConfig()?.isSupportTCM() ?: false
        BehaviorUtils.showPasswordDialog(activity, this, winID, isToTcm, proc)
    }

    private fun initPtzControllers() {
        // Without a channel neither controller is created, and every later ?. call on them is
        // skipped.
        val channel = mediaChannel ?: return

        ptzController = RecordInfoMapper(LayoutInflater.from(context), ptzContainer)
        landscapePtzController = RecordInfoMapper(LayoutInflater.from(context), landscapeRudderLayout)

        // 竖屏云台控制器
        ptzController?.setCompactMode(true)
        ptzController?.setZoomIcons(
            R.drawable.professional_ptz_zoom_focus_add_gray_selector,
            R.drawable.professional_ptz_zoom_focus_reduce_selector
        )
        // Both controllers receive the same channel references, share details, ability and stream
        // URLs. Eight-direction mode is on only when isOnlyFourSupport returns MODE_EIGHT.
        ptzController?.setChannelRefs(
            BasicInfoCacheManager.getChannelRefs(
                channel.getProductId(),
                channel.getDeviceId(),
                channel.getChannelId().toString()
            )
        )
            ?.setDeviceId(channel.getDeviceId())
            ?.setProductId(channel.getProductId())
            ?.setChannelId(channel.getChannelId().toString())
            ?.setShareUserId(channel.getShareInfo()?.getUserId().orDefault())
            ?.setShareUserName(channel.getShareInfo()?.getUserName().orDefault())
            ?.setShareType(0)
            ?.setShared(channel.getShareInfo()?.isShared().orFalse())
            ?.setPtzAbility(ChannelAbilityUtils.getPtzAbility(channel))
            ?.setShowPreset(false)
            ?.setEightDirection(MediaPlayFuncSupportUtils.isOnlyFourSupport(channel.getAbility()) == "MODE_EIGHT")
            ?.setStreamUrlV4(channel.getMediaConfig().streamUrlV4 ?: "")
            ?.setStreamUrl(channel.getMediaConfig().streamUrl ?: "")
            ?.setOnZoomListener { _: Float -> }
            ?.setOnResultListener { _: Boolean, _: Long, _: String -> }
            ?.setOnDirectionListener { _: Direction?, _: PtzReqParams.Duration, _: Boolean -> }
            ?.bind(false, channel.getDeviceId(), channel.getChannelId())

        // Only the portrait controller gets a playing checker, and it reads the play state each
        // time it is asked.
        ptzController?.setPlayingChecker { videoView.getPlayState() == "PLAYING" }

        // 横屏云台控制器
        landscapePtzController?.setCompactMode(true)
        landscapePtzController?.setPtzMode(MediaPlayFuncSupportUtils.isOnlyFourSupport(channel.getAbility()))
        ptzController?.setPtzMode(MediaPlayFuncSupportUtils.isOnlyFourSupport(channel.getAbility()))

        landscapePtzController?.setChannelRefs(
            BasicInfoCacheManager.getChannelRefs(
                channel.getProductId(),
                channel.getDeviceId(),
                channel.getChannelId().toString()
            )
        )
            ?.setDeviceId(channel.getDeviceId())
            ?.setProductId(channel.getProductId())
            ?.setChannelId(channel.getChannelId().toString())
            ?.setShareUserId(channel.getShareInfo()?.getUserId().orDefault())
            ?.setShareUserName(channel.getShareInfo()?.getUserName().orDefault())
            ?.setShareType(0)
            ?.setShared(channel.getShareInfo()?.isShared().orFalse())
            ?.setPtzAbility(ChannelAbilityUtils.getPtzAbility(channel))
            ?.setShowPreset(false)
            ?.setEightDirection(MediaPlayFuncSupportUtils.isOnlyFourSupport(channel.getAbility()) == "MODE_EIGHT")
            ?.setStreamUrlV4(channel.getMediaConfig().streamUrlV4 ?: "")
            ?.setStreamUrl(channel.getMediaConfig().streamUrl ?: "")
            ?.setOnZoomListener { _: Float -> }
            ?.setOnResultListener { _: Boolean, _: Long, _: String -> }
            ?.setOnDirectionListener { _: Direction?, _: PtzReqParams.Duration, _: Boolean -> }
            ?.bind(false, channel.getDeviceId(), channel.getChannelId(), true)

        // Only the portrait controller gets a direction style, and only for MODE_FOUR or
        // MODE_EIGHT; any other mode keeps its default.
        val playMode = MediaPlayFuncSupportUtils.isOnlyFourSupport(channel.getAbility())
        if (playMode == "MODE_FOUR") {
            ptzController?.setDirectionStyle(
                backgroundRes = R.drawable.live_action_ptz_ptzbg_four_n,
                buttonRes = R.drawable.video_cloudstage_direction_button_professional
            )
        } else if (playMode == "MODE_EIGHT") {
            ptzController?.setDirectionStyle(
                backgroundRes = R.drawable.live_action_ptz_ptzbg_eight_n,
                buttonRes = R.drawable.video_cloudstage_direction_button_professional
            )
        }
    }

    /**
     * The PTZ icons appear only when the channel supports both the video monitor function and PTZ,
     * one icon per orientation. They are enabled only while the state is PLAYING.
     */
    private fun updatePtzVisibility() {
        val func = MediaPlayFuncSupportUtils.isSupport(mediaChannel, RulesConfig.Function.videoMonitor)
        val brand = MediaPlayFuncSupportUtils.isSupportPtz(mediaChannel)

        if (brand && func) {
            verticalPtzIcon.visibility = if (orientationHelper.isLandscape()) View.GONE else View.VISIBLE
            landscapePtzIcon.visibility = if (orientationHelper.isLandscape()) View.VISIBLE else View.GONE
            setPtzEnabled(videoView.getPlayState() == "PLAYING")
        } else {
            verticalPtzIcon.visibility = View.GONE
            landscapePtzIcon.visibility = View.GONE
        }
    }

    private fun showCallViews() {
        // 显示控制按钮
        listOf(verticalPtzIcon, picIcon, recordIcon).forEach {
            it.show()
        }
    }

    private fun hideCallViews() {
        // 隐藏控制按钮
        listOf(verticalPtzIcon, picIcon, recordIcon).forEach {
            it.hide()
        }
    }

    private fun showPtzControls() {
        verticalPtzIcon.isSelected = true
        landscapePtzIcon.isSelected = true

        updateVerticalPtz()
        updateFloatingBounds()
    }

    /**
     * The landscape icon's selected state is the source, and the vertical icon is copied from it.
     */
    private fun togglePtz() {
        val visible = !landscapePtzIcon.isSelected
        landscapePtzIcon.isSelected = visible
        verticalPtzIcon.isSelected = visible
        updateVerticalPtz()
        updateFloatingBounds()
    }

    /**
     * Clears the preview's vertical bound, deselects both icons, then runs animateViewsIn on the
     * portrait PTZ layout.
     */
    private fun resetPtzLayout() {
        // 恢复悬浮窗纵向边界
        floatingView.setBoundY(0f)

        verticalPtzIcon.isSelected = false
        landscapePtzIcon.isSelected = false
        updateVerticalPtz()
        animateViewsIn(verticalPtzLayout)
    }

    private fun setCaptureEnabled(enable: Boolean) {
        picIcon.isEnabled = enable
        recordIcon.isEnabled = enable
    }

    /**
     * From API 33 (TIRAMISU) up, the snapshot is saved without asking for WRITE_EXTERNAL_STORAGE;
     * below that the permission is requested first.
     */
    private fun takePicture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            savePicture()
            return
        }
        PermissionRequester.requestPermissions(
            this@LCMediaVideoTalkFragment,
            arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
        ) { savePicture() }
    }

    private fun startRecordWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            doRecord()
            return
        }
        PermissionRequester.requestPermissions(
            this@LCMediaVideoTalkFragment,
            arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
        ) { doRecord() }
    }

    /**
     * An RTSP auth failure is first checked with the server. Success applies the password as the
     * RTSP auth password and stores the encrypted form. Any other failure applies psk directly as
     * the device key.
     */
    override fun onPlayError(
        winIndex: Int,
        psk: String?,
        isRTSPAuthFailed: Boolean
    ) {
        val winId = videoView.getWinId()
        BackgroundTask.logger().info("110664----11", "isRTSPAuthFailed:$isRTSPAuthFailed")
        val channel = mediaChannel ?: return
        val result: MediaConfig = channel.getMediaConfig() ?: return
        val supportTcm = result.isSupportTCM()

        // When there is no channel or media config, the method has already returned above without
        // doing anything.
        if (isRTSPAuthFailed) {
            val userKey = ServerSettings.getInstance().getUserKey()
            val password = AuthUtils.encryptPassword(userKey, psk, mediaChannel?.getDeviceId())
            val username = result.deviceAccount

            BackgroundTask.logger().info(
                "110664----11",
                "username:$username channelInfo.deviceId:${mediaChannel?.getDeviceId()}"
            )

            // The previous verification is cancelled and dropped before a new one starts, so only
            // one is held at a time.
            pendingTask?.cancel(true)
            pendingTask = null
            pendingTask = requestHelper.verifyPassword(mediaChannel, psk, object : FailureInterceptor<Void>() {
                /**
                 * 成功
                 */
                override fun onSuccess(t: HttpResponse<Void>) {
                    super.onSuccess(t)
                    applyRtspPassword(videoView, winId, mediaChannel!!, psk ?: "", true)
                    DeviceNavigator.passwordStore().savePassword(mediaChannel!!.getDeviceId(), password!!)
                }

                /**
                 * 失败
                 */
                override fun onFailure(t: HttpResponse<*>?): Boolean {
                    // Code 3036 shows the fixed password-error text; any other code is mapped
                    // through ErrorMessages, using -1000 when there is no response.
                    if (t != null && t.code() == 3036) {
                        BehaviorUtils.showPasswordError(
                            activity,
                            winId,
                            R.string.device_manager_password_error,
                            supportTcm,
                            true
                        )
                    } else {
                        BehaviorUtils.showPasswordError(
                            activity,
                            winId,
                            ErrorMessages.getErrorTextRes(t?.code() ?: -1000),
                            supportTcm,
                            true
                        )
                    }
                    return true
                }
            })
            return
        }
        // A non-RTSP failure has no server check; the given psk is applied as the key straight
        // away.
        applyRtspPassword(videoView, winId, mediaChannel!!, psk ?: "", false)
    }

    /**
     * Only from API 28 (P), where getStreamMinVolume exists, the music stream is kept at least two
     * steps above its minimum.
     */
    fun adjustVolume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val volume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
            val min = audioManager?.let { it.getStreamMinVolume(AudioManager.STREAM_MUSIC) + 2 } ?: 0
            // Example: with minimum 0 the floor is 2. A volume of 1 is raised to 2 and a volume of
            // 3 is left alone. Flags 0 change the volume without showing the system UI.
            if (volume <= min) {
                audioManager?.let {
                    val target = it.getStreamMinVolume(AudioManager.STREAM_MUSIC) + 2
                    audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0)
                }
            }
        }
    }

    private fun isExternalStorageReady(): Boolean {
        if (!StorageUtils.isExternalStorageAvailable()) {
            return false
        }
        return StorageUtils.hasFreeSpace()
    }

    /**
     * Saves nothing when external storage is unavailable or full. The snapshot path is built for
     * the device with source SOURCE_LOCAL.
     */
    private fun savePicture() {
        if (isExternalStorageReady()) {
            mediaChannel?.let {
                val fileName = FileManagerHolder.instance().createSnapshotPath(
                    it.getDeviceId(),
                    "",
                    FileSourceEnum.SOURCE_LOCAL.source
                )
                videoView.snapshot(fileName)
            }
        }
    }

    /**
     * Toggles recording. Storage is checked only when starting, and entries 1 and 0 of the created
     * paths are passed to startRecord in that order.
     */
    private fun doRecord() {
        mediaChannel?.let { channel ->
            val fileNames = FileManagerHolder.instance().createRecordPaths(
                channel.getDeviceId(),
                "",
                FileSourceEnum.SOURCE_LOCAL.source,
                System.currentTimeMillis()
            )
            if (!videoView.isRecording()) {
                if (isExternalStorageReady()) {
                    videoView.startRecord(fileNames[1], fileNames[0])
                }
            } else if (videoView.isRecording()) {
                videoView.stopRecord()
            }
        }
    }

    /**
     * Tells the preview the orientation, updates its bounds, and after 100 ms moves it to the
     * landscape corner or back to the saved portrait position.
     */
    private fun onFloatingLayoutChanged() {
        floatingView.setScreenOriention(orientationHelper.isLandscape())
        updateFloatingBounds()
        if (orientationHelper.isLandscape()) {
            view?.postDelayed({ positionFloatingLandscape() }, 100)
        } else {
            view?.postDelayed({ positionFloatingAtSaved() }, 100)
        }
    }

    /**
     * Captures the preview's starting position once, on the first global layout pass.
     */
    private fun setupFloatingLayout() {
        val viewTreeObserver = floatingView.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on the first callback, so later layouts do not
                // overwrite floatingX and floatingY.
                floatingView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                val location = IntArray(2)
                val statusBarHeight = ScreenUtils.getStatusBarHeight(activity)
                activity?.let { ScreenUtils.getNavigationBarHeight(it) }
                floatingView.getLocationInWindow(location)
                floatingX = location[0].toFloat()
                floatingY = location[1].toFloat() - statusBarHeight
            }
        })
    }

    /**
     * A window tap hides the controls when they are showing, or shows them and restarts the hide
     * delay when they are hidden.
     */
    private fun registerTouchListener() {
        videoView.setOnWindowClickListener(object : WindowClickListener {
            override fun onWindowClick(winId: Int) {
                if (ScreenUtils.isFastClick()) {
                    return
                }
                if (orientationHelper.isLandscape()) {
                    // A top bar at translationY 0 means the landscape bars are slid in.
                    if (topContainer.translationY == 0.0f) {
                        hideLandscapeBars()
                        return
                    }
                    delayedAction?.showNow()
                    delayedAction?.hideDelayed()
                } else {
                    // The record icon's visibility is taken as the state of the whole portrait
                    // icon group.
                    if (recordIcon.visibility == View.VISIBLE) {
                        hideCallViews()
                        return
                    }
                    delayedAction?.showNow()
                    delayedAction?.hideDelayed()
                }
            }
        })
    }

    /**
     * Reuses an animation already attached to the view. Otherwise it builds a 300 ms vertical
     * TranslateAnimation between the view's bottom and top edges, attaches it, and starts it.
     */
    private fun animateViewsIn(vararg views: View) {
        for (view in views) {
            var animation = view.animation
            if (animation == null) {

                val startX = view.left.toFloat()

                // A shown view moves from bottom to top and a hidden one from top to bottom.
                val startY = if (view.isShown) view.bottom.toFloat() else view.top.toFloat()
                val endY = if (view.isShown) view.top.toFloat() else view.bottom.toFloat()

                animation = TranslateAnimation(startX, startX, startY, endY)

                animation.setDuration(300)
                view.animation = animation
            }

            animation.start()
        }
    }

    /**
     * The back icon appears only in landscape. The title is 18 sp in landscape and 16 sp in
     * portrait, since the textSize setter takes sp.
     */
    private fun updateLandscapeTitle() {
        landBackIcon.visibility =
            if (orientationHelper.isLandscape()) View.VISIBLE else View.GONE
        titleText.textSize =
            if (orientationHelper.isLandscape()) 18.0f else 16.0f
    }

    /**
     * The portrait PTZ panel shows only when PTZ is selected in portrait.
     */
    private fun updateVerticalPtz() {
        verticalPtzLayout.setVisible(verticalPtzIcon.isSelected && !orientationHelper.isLandscape())
        // 只有横屏可见
        landscapeRudderLayout?.visibility =
            if (!verticalPtzIcon.isSelected || !orientationHelper.isLandscape()) View.INVISIBLE else View.VISIBLE
    }

    /**
     * With feature 6 enabled, the answer button gets 4 dp padding and the guide is posted, so it
     * runs after the button has been laid out.
     */
    private fun updateAnswerPadding() {
        if (UserSession.getInstance().isFeatureEnabled(6).orFalse()) {
            val padding4 = ScreenUtils.dp2px(4.0f)
            answerButton.setPadding(padding4, padding4, padding4, padding4)

            // The post delays the guide until the button has a size to highlight.
            answerButton.post {
                setupAnswerButtonPadding()
            }
        }
    }

    /**
     * Shows a one-item guide over the answer button, highlighted with 50 dp padding, and keeps the
     * result in guideView.
     */
    private fun setupAnswerButtonPadding() {
        val button = answerButton
        // The guide attaches to the topmost activity from ActivityStack, not necessarily this
        // fragment's own activity.
        val activity: Activity = ActivityStack.last()
        guideView = showGuideViewList(activity) {
            setHighlightPadding(ScreenUtils.dp2px(50.0f))

            // 接听按钮引导
            val commonComponent = CommonViewComponent(
                button,
                AppContextHolder.getString(R.string.play_camera_calling_not_support_intercom_tips),
                AppContextHolder.getString(R.string.common_i_know)
            )
            setGuideItems(listOf(GuideComponent(button, commonComponent)))

            setOnComponentReady { guideComponent, helper ->
                bindGuideDismiss(guideComponent, helper)
            }
        }
    }

    /**
     * Both branches restore the answer button padding to 0 and call d() on helper: a
     * TipGuideComponent on dismiss, any other component on confirm after a cast to
     * CommonViewComponent.
     */
    private fun bindGuideDismiss(guideComponent: b_2?, helper: d_2?) {
        if (guideComponent is TipGuideComponent) {
            guideComponent.setOnDismiss { restoreAnswerPadding(helper) }
        } else {
            (guideComponent as CommonViewComponent).setOnConfirmListener { restoreAnswerPaddingOnDismiss(helper) }
        }
    }

    private fun restoreAnswerPaddingOnDismiss(helper: d_2?) {
        val padding = ScreenUtils.dp2px(0.0f)
        answerButton.setPadding(padding, padding, padding, padding)
        helper?.d()
    }

    private fun restoreAnswerPadding(helper: d_2?) {
        val padding = ScreenUtils.dp2px(0.0f)
        answerButton.setPadding(padding, padding, padding, padding)
        helper?.d()
    }

    /**
     * Sets the window's top margin to the title height and refreshes it as playing, whatever the
     * actual play state.
     */
    private fun refreshPlayControls() {
        if (orientationHelper.isLandscape()) {
            needRefresh = true
        }
        guideHelper.setTopMargin(videoView.getWinId(), titleText.height)

        val config = mediaChannel?.getMediaConfig()
        val isNonePass = config != null && !config.isNonePass()

        guideHelper.refresh(videoView.getWinId(), true, isNonePass, false)
    }

    /**
     * Called on return to portrait. It clears the top margin and refreshes the window with the
     * real PLAYING state.
     */
    internal fun refreshPlayState() {
        needRefresh = false
        // 更新播放控制按钮
        guideHelper.setTopMargin(videoView.getWinId(), 0)

        // 更新控制栏显示
        val config = mediaChannel?.getMediaConfig()
        val isNonePass = config != null && !config.isNonePass()

        guideHelper.refresh(
            videoView.getWinId(),
            videoView.getPlayState() == "PLAYING",
            isNonePass, false
        )
    }

    /**
     * Stores the mode reported by the plugin under the local key, so requestSoftEncodeMode returns
     * it the next time videoView is built.
     */
    private fun saveSoftEncodeMode(isMode: Boolean) {
        PreferenceHelper.get(AppContextHolder.getContext()).putBoolean(
            KEY_SOFT_ENCODE_MODE_LOCAL,
            isMode
        )
    }

    /**
     * 注册系统设置变更监听，音量等变化时回调 [SystemSettingsObserver.onChange]。
     * 与 [unregisterSettingsObserver] 必须使用同一 [settingsObserver] 实例，以便正确注销。
     */
    private fun registerSettingsObserver() {
        // notifyForDescendants is true, so a change to any system setting, not only volume,
        // triggers onChange.
        val observer = SystemSettingsObserver()
        settingsObserver = observer
        val v: Context? = activity
        val applicationContext = v?.applicationContext
        val resolver = applicationContext?.contentResolver
        resolver?.registerContentObserver(Settings.System.CONTENT_URI, true, observer)
    }

    /**
     * Returns false when the key has never been written.
     */
    private fun requestSoftEncodeMode(): Boolean {
        val context: Context = AppContextHolder.getContext()
        return PreferenceHelper.get(context).getBoolean(KEY_SOFT_ENCODE_MODE_LOCAL, false)
    }

    /**
     * Answers by itself for outgoing calls, for calls already answered, and when autoAnswer is
     * set, but only while feature 6 is off. With the feature on, the answer button is disabled
     * instead.
     */
    internal fun onPlaySuccess() {
        BackgroundTask.logger()
            .info("playSuccess isCall: $isCall  isAlreadyAnswering :$isAlreadyAnswering   mAutoAnswer:$autoAnswer")
        // An unanswered incoming call without autoAnswer waits here for the user to press answer.
        if (!isCall || isAlreadyAnswering || autoAnswer) {
            BackgroundTask.logger().info(
                "playSuccess canary " + !UserSession.getInstance().isFeatureEnabled(6).orFalse()
            )
            if (!UserSession.getInstance().isFeatureEnabled(6).orFalse()) {
                BackgroundTask.logger().info("playSuccess before onClick")
                onClick(answerButton)
            }
        }

        // The answer button's enabled state is set on every play success, so the feature flag is
        // reapplied after each replay.
        if (UserSession.getInstance().isFeatureEnabled(6).orFalse()) {
            answerButton.isEnabled = false
        } else {
            answerButton.isEnabled = true
        }

        soundText.isEnabled = true
        landMuteText.isEnabled = true
        setPtzEnabled(true)
        setCaptureEnabled(true)
        refreshPlayControls()
    }

    /**
     * Types 258 and 259 both start playback. 260 and 261 open the password dialog with proc false
     * and true. Any other value does nothing.
     */
    private fun dispatchDeviceAction(listener: Int, winID: Int) {
        when (listener) {
            258 -> videoView.play()
            259 -> {
                BackgroundTask.logger().info("test_play_zp", "winID == $winID")
                videoView.play()
            }
            260 -> openPlayWindow(winID, 0, false)
            261 -> openPlayWindow(winID, 0, true)
        }
    }
}
