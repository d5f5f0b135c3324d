/*
 * Plays one device channel's live stream under a motion-area grid and lets the user edit, clear,
 * invert or erase that grid, then save it through the presenter. Player events reach the fragment
 * through the callbacks registered in bindLiveObserver. onPlayReady shows the grid, either from
 * savedAreas or by asking the presenter to load it, while stop, error and countdown paths hide the
 * grid and its buttons. attachPresenter must run in onCreate before readArguments,
 * onActivityCreated or the player helper touch the lateinit myPresenter. savedAreas keeps the
 * drawn grid across pause and stop so it can be redrawn without reloading, and a broadcast
 * receiver stops or restarts play when the camera close state changes.
 */
package com.mm.lc.mediasettingsmodule.p_motionarea

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import appcontext.AppContextHolder
import com.lc.base.BaseDialogFragment
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.base.AbstractBasePlayFragment
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.mediasettingsmodule.R
import com.mm.lc.media.preview.entity.LiveErrorInfo
import com.mm.lc.mediasettingsmodule.helper.MediaSettingsService
import com.mm.lc.mediasettingsmodule.helper.MultiMotionHelper
import com.mm.lc.mediasettingsmodule.views.MotionAreaView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import dialog.showMiddleCommonDialog
import adapter.AdapterListener
import app.http.FailureInterceptor
import callback.ContextCallbackBase
import liveobserver.LiveObserverBuilder
import liveobserver.loadLiveObserverAction
import live.LivePlugin
import logging.AppLog
import media.MediaChannel
import motionsetting.MotionAreaSettingView
import app.device4.PasswordManager
import app.talranor.MotionDetectPresenter
import loading.LoadingDialogHelper
import screen.ScreenUtils
import storage.JsonUtils
import storage.PreferenceStore
import toast.ToastUtils
import viewutil.ContextToast
import ui.ViewUtils

/**
 * Serves as the presenter's view, the grid's change listener, the click handler for every button
 * and the password dialog's listener, so all of these call back into this one instance.
 */
class LCMotionAreaSettingOverseaFragment : AbstractBasePlayFragment(), MotionAreaSettingView,
    MotionAreaView.MotionAreaChangedListener, View.OnClickListener, VideoEncryptInputDialog.PasswordInputListener {
    /**
     * Created in attachPresenter and read through its mediaChannel almost everywhere, including
     * from MotionUserHelper; any access before onCreate throws because the property is lateinit.
     */
    private lateinit var myPresenter: MotionDetectPresenter

    /**
     * Only one countdown exists at a time: startCountdown cancels the previous timer before
     * creating a new one, and onDestroy cancels it and drops the reference.
     */
    private var mCountDownTimer: CountDownTimer? = null
    private lateinit var mMotionView: MotionAreaView
    private lateinit var mMotionAreaGuideRl: RelativeLayout
    private lateinit var mGuideConfirmTv: TextView
    private lateinit var contentView: FrameLayout
    private lateinit var mSaveBtn: TextView
    private lateinit var mClearBtn: TextView
    private lateinit var mReverseBtn: TextView
    private lateinit var mWipeBtn: TextView

    /**
     * Set by the presenter; while false, onClick only reports the click to analytics and ignores
     * the button.
     */
    private var clickEnabled = true

    /**
     * Built once from the channel in onActivityCreated, and only when the channel has a media
     * config; while null, onResume and retryPlayWithPassword start no playback.
     */
    private var liveSource: LCLiveSource ?= null

    /**
     * Lazy, and it calls requireContext on first use, so it must not be touched before the
     * fragment is attached. Its callback marks the window's cover play state and opens the
     * password dialog with the RTSP-auth flag set to true.
     */
    private val playerInstance: LivePlugin by lazy {
        MotionUserHelper(this, requireContext()) { index ->
            coverAdapter.setPlayState(index, true)
            setLiveSourceAuth(index, true)
        }
    }

    /**
     * countEndTime is in seconds and is turned into milliseconds, so 30 gives a 30000 ms timer; a
     * null value starts nothing and leaves any running timer alone.
     */
    private fun startCountdown(winID: Int, countEndTime: Long?) {
        if (countEndTime == null) return
        val millis = (countEndTime * 1000)
        // Cancelling first keeps an earlier countdown from firing after a new one replaces it.
        mCountDownTimer?.cancel()

        mCountDownTimer = object : CountDownTimer(millis, 1000) {
            // When time runs out, playback stops, the grid and all four buttons are hidden, and
            // the window's cover is given the fixed error code shown.
            override fun onFinish() {
                playerInstance.playStop()
                ViewUtils.hideView(
                    mMotionView
                )
                ScreenUtils.setVisibilityAll(
                    View.GONE,
                    mSaveBtn,
                    mClearBtn,
                    mReverseBtn,
                    mWipeBtn
                )
                coverAdapter.setErrorCode(winID, 3026)
            }

            // Nothing happens per tick; the 1000 ms interval only sets how often the timer checks
            // the time.
            override fun onTick(l: Long) {}
        }
        mCountDownTimer?.start()
    }

    /**
     * Stops the window helper first only while the service reports recording. The finish is posted
     * through mMotionView, so bindView must have set it, and even a 0 ms delay runs on a later
     * pass of the main loop.
     */
    override fun finishDelayed(delayMillis: Long) {
        if (MediaSettingsService.get()?.isRecording() == true) {
            getWindowHelper().stop()
        }
        mMotionView.postDelayed({ finishFragmentActivity() }, delayMillis)
    }

    /**
     * Last known grid, written by onPause, onPlayStopped and showAreas; when it is non-null,
     * onPlayReady redraws it instead of asking the presenter to load the grid again.
     */
    private var savedAreas: Array<ByteArray>? = null

    /**
     * The new grid is not read here; any edit simply marks unsaved changes by enabling the save
     * button.
     */
    override fun onAreaChanged(area: Array<ByteArray>?) {
        mSaveBtn.isEnabled = true
    }

    /**
     * Does nothing when the channel or its media config is unknown. On an RTSP auth failure it
     * encrypts the password with the device id and logs in to the device. The return after
     * loginDevice leaves this method, so the plain retry below runs only when there is no RTSP
     * failure or when the service is null.
     */
    override fun onPasswordInput(index: Int, password: String, isRTSPAuthFailed: Boolean) {
        myPresenter.mediaChannel?.mediaConfig?.let { config ->
            val isSupportTCM = config.isSupportTCM
            if (isRTSPAuthFailed) {
                val serialCode = myPresenter.mediaChannel.deviceId
                val psk = BehaviorUtils.encryptPassword(password, serialCode)
                val loginName = config.deviceAccount
                MediaSettingsService.get()?.let { service ->
                    service.loginDevice(serialCode, loginName, psk) {
                        // what == 1 means the login call finished; obj then says whether the
                        // credentials were accepted. On success the retry uses the clear password
                        // as the RTSP auth password, and the encrypted key is stored both by the
                        // service and by PasswordManager.
                        if (it.what == 1) {
                            if (it.obj as Boolean) {
                                retryPlayWithPassword(isSupportTCM, password, true)
                                MediaSettingsService.get()?.savePassword(serialCode, psk)
                                myPresenter.mediaChannel?.run {
                                    PasswordManager.getInstance().saveDeviceKey(productId, deviceId, channelId, psk)
                                }
                            } else {
                                BehaviorUtils.showPlayAuthDialog(activity, this, index, isSupportTCM, true)
                            }
                        } else if (it.arg1 == 3036) {
                            BehaviorUtils.showPlayAuthDialog(activity, this, index, isSupportTCM, true)
                        } else {
                            MediaSettingsService.get()?.let { helper ->
                                val errorRes = helper.getErrorStringRes(it.arg1)
                                BehaviorUtils.showPlayErrorDialog(activity, index, errorRes, isSupportTCM, true)
                            }
                        }
                    }
                    return
                }
            }
            retryPlayWithPassword(isSupportTCM, password, false)
        }
    }

    /**
     * Retries only when the player is STOPPED or in PLAY_ERROR, so a running or loading stream is
     * never restarted here. The password becomes authPassword after an RTSP failure and psk
     * otherwise; with TCM support both fields are set, so for example TCM with no RTSP failure
     * ends with psk and authPassword equal.
     */
    private fun retryPlayWithPassword(isSupportTCM: Boolean, password: String, isRTSPAuthFailed: Boolean) {
        if (liveSource != null && (playerInstance.playState == "STOPPED" || playerInstance.playState == "PLAY_ERROR")) {
            if (isRTSPAuthFailed) {
                liveSource!!.authPassword = password
            } else {
                liveSource!!.psk = password
            }

            if (isSupportTCM) {
                liveSource!!.authPassword = password
                liveSource!!.psk = password
            }
            playerInstance.play(liveSource!!)
        }
    }

    /**
     * Only shows a loading dialog when the fragment still has an activity; it does not finish
     * anything here.
     */
    override fun finishActivityWithCamera() {
        activity?.let {
            LoadingDialogHelper.show(it)
        }
    }

    override fun showToast(strResource: Int) {
        ToastUtils.show(strResource)
    }

    override fun showToast(strResource: String) {
        ToastUtils.show(strResource)
    }

    /**
     * Puts the player's view into the video_view container, then hooks up the cover adapter and
     * the surface adapter built from liveObserverAction, so player callbacks reach
     * bindLiveObserver. After that it finds every control and sets this fragment as each one's
     * click listener.
     */
    override fun bindView(view: View?) {
        if (view != null) {
            contentView = view.findViewById(R.id.video_view)
            val playView = playerInstance.onCreateView(LayoutInflater.from(context), contentView)
            if (playView != null) {
                contentView.addView(playView)
            }
            // The lazy coverAdapter is created here at the latest, which requires
            // MediaSettingsService.get() to return non-null.
            playerInstance.setCoverAdapter(coverAdapter as LCCoverViewAdapter<*>)
            MediaSettingsService.get()?.createPlayerAdapter(liveObserverAction.build())?.let {
                playerInstance.attachSurfaceAdapter(it)
            }
            mMotionView = view.findViewById<View>(R.id.motion_area_setting_motion_area_view) as MotionAreaView
            // Dragging animation is switched off on the grid before any areas are set.
            mMotionView.setDraggingAnimation(false)
            mMotionView.run {
                setMotionAreaChangedListener(this@LCMotionAreaSettingOverseaFragment)
            }

            mMotionAreaGuideRl = view.findViewById(R.id.motion_area_guide_rl)
            mMotionAreaGuideRl.setOnClickListener(this)

            view.findViewById<View>(R.id.motion_area_setting_back_btn).run {
                setOnClickListener(this@LCMotionAreaSettingOverseaFragment)
            }

            // The save button's enabled state doubles as the unsaved-changes flag: back shows the
            // exit dialog while it is enabled. It starts disabled and is enabled by play-ready,
            // clear, reverse and onAreaChanged.
            mSaveBtn = view.findViewById<View>(R.id.motion_area_setting_save_btn) as Button
            mSaveBtn.isEnabled = false
            mSaveBtn.setOnClickListener(this)
            ScreenUtils.setAllEnabled(false, mSaveBtn)

            mClearBtn = view.findViewById<View>(R.id.motion_area_setting_clear_btn) as TextView
            mClearBtn.setOnClickListener(this)

            mReverseBtn = view.findViewById<View>(R.id.motion_area_setting_reverse_btn) as TextView
            mReverseBtn.setOnClickListener(this)

            mWipeBtn = view.findViewById<View>(R.id.motion_area_setting_wipe_btn) as TextView
            mWipeBtn.setOnClickListener(this)

            mGuideConfirmTv = view.findViewById(R.id.guide_confirm)
            mGuideConfirmTv.setOnClickListener(this)
        } else {
            onBackPressed()
        }
        // The grid and its buttons stay hidden until showAreas runs while the player reports
        // PLAYING.
        hideMotionControls()
    }

    override fun cancel() {
        BehaviorUtils.closeWindow(activity)
    }

    override fun readArguments(savedInstanceState: Bundle?) {
        myPresenter.readArguments(arguments)
    }

    override fun attachPresenter() {
        myPresenter = MotionDetectPresenter()
        myPresenter.attachView(this)
    }

    override fun getRootLayoutId(): Int =
        R.layout.iot_motion_area_setting

    /**
     * The single action added here is the one cameraCloseReceiver checks for.
     */
    override fun createPlayFilter(): IntentFilter {
        val playFilter = IntentFilter()
        playFilter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE")
        return playFilter
    }

    /**
     * Reads the grid currently drawn in the view; onPause and onPlayStopped store it in savedAreas
     * through this method.
     */
    override fun getAreas2(): Array<ByteArray> {
        return mMotionView.getAreas()
    }

    // Opens the password dialog for the window when the channel's media config is known.
    private fun setLiveSourceAuth(winIndex: Int, isRtspAuthFailed: Boolean) {
        myPresenter.mediaChannel?.mediaConfig?.let { config ->
            BehaviorUtils.showPlayAuthDialog(activity, this, winIndex, config.isSupportTCM, isRtspAuthFailed)
        }
    }

    /**
     * True only while the fragment is added and still has an activity.
     */
    override fun isViewActive(): Boolean {
        return activity != null && isAdded
    }

    override fun setClickEnabled(enable: Boolean) {
        clickEnabled = enable
    }

    /**
     * The window helper is initialised before it is started. liveSource is created only once, so a
     * later call keeps the first source, and the first play happens in onResume, which runs after
     * this.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getWindowHelper().init()
        ScreenUtils.setupWindow(activity)
        getWindowHelper().start()
        if (liveSource==null) {
            if (myPresenter.mediaChannel?.mediaConfig != null) {
                liveSource = PlaySourceFactory.createLiveSource(myPresenter.mediaChannel)
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (!clickEnabled) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        val id = v!!.id
        if (id == R.id.motion_area_setting_back_btn) {
            if (mSaveBtn.isEnabled) {
                showExitDialog()
            } else {
                finishDelayed(0)
            }
        } else if (id == R.id.motion_area_setting_save_btn) {
            myPresenter.saveTalraNor()
        } else if (id == R.id.motion_area_setting_clear_btn) {
            mSaveBtn.isEnabled = true
            showClearDialog()
        } else if (id == R.id.motion_area_setting_reverse_btn) {
            mSaveBtn.isEnabled = true
            mMotionView.reverse()
            ScreenUtils.setAllEnabled(true, mSaveBtn)
        } else if (id == R.id.motion_area_setting_wipe_btn) {
            // The wipe button's selected state is the toggle: the grid is put in mode 1 and shows
            // the orange eraser icon while it is selected, and in mode 0 otherwise.
            v.isSelected = !v.isSelected
            mWipeBtn.setCompoundDrawablesWithIntrinsicBounds(
                0,
                if (v.isSelected) R.drawable.motionds_btn_easer_org else R.drawable.motionds_btn_easer,
                0,
                0
            )
            mMotionView.setMode(if (v.isSelected) 1 else 0)
        } else if (id == R.id.guide_confirm) {
            // Stores the dismissal under the key plus the current URL, which hasGuideShown checks
            // later.
            setGuideShown("MOTION_AREA_GUIDE_TIP_FLAG")
            mMotionAreaGuideRl.visibility = View.GONE
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is attached before onCreateView reads the arguments into it.
        attachPresenter()
        // The receiver is registered through the service on the activity and is unregistered
        // directly on the activity in onDestroy.
        MediaSettingsService.get()?.registerReceiver(activity, cameraCloseReceiver, createPlayFilter())
    }

    /**
     * Teardown closes the window, unregisters the receiver, cancels the countdown, releases the
     * player, detaches the presenter and resets the shared MultiMotionHelper state.
     */
    override fun onDestroy() {
        super.onDestroy()
        BehaviorUtils.closeWindow(activity)
        activity?.unregisterReceiver(cameraCloseReceiver)

        mCountDownTimer?.cancel()
        mCountDownTimer = null
        playerInstance.release()
        myPresenter.detachView()
        MultiMotionHelper.reset()
    }

    /**
     * Stopping play here and keeping the grid lets onPlayReady redraw the user's unsaved edits
     * after resume instead of reloading them.
     */
    override fun onPause() {
        super.onPause()
        playerInstance.playStop()
        savedAreas = getAreas2()
    }

    /**
     * Chooses one of three paths for a known channel. A closed camera shows the closed cover. When
     * checkStreamEncry returns true, the cover's play state is set to false and nothing plays.
     * Otherwise liveSource plays if it exists. A missing media config counts as false, so it leads
     * to playback.
     */
    override fun onResume() {
        super.onResume()
        myPresenter.mediaChannel?.let { channel ->
            val isStreamEncryAlgorithmLegal = channel.mediaConfig?.let { config ->
                MediaPlayFuncSupportUtils.checkStreamEncry(channel.productId, channel.deviceId, channel.channelId, config.streamEncryModel)
            } ?: false

            if (channel.isCloseCamera){
                val winID = playerInstance.windowMode
                coverAdapter.showCameraClosed(winID, MediaPlayFuncSupportUtils.isFunctionSupported(myPresenter.mediaChannel, RulesConfig.Function.configure), false)
            } else if (isStreamEncryAlgorithmLegal) {
                coverAdapter.setPlayState(playerInstance.windowMode, false)
            } else {
                if (liveSource != null) {
                    playerInstance.play(liveSource!!)
                }
            }
        }
    }

    override fun stopSdkSession() {
        LoadingDialogHelper.dismiss()
    }

    /**
     * Null input is ignored. The grid size comes from the array, so it needs at least one row: 18
     * rows of 22 bytes gives setSize(18, 22). The areas are always stored, but the grid and
     * buttons are shown only while PLAYING. The guide appears only when the service enables it and
     * it has not been dismissed for the current URL.
     */
    override fun showAreas(areas: Array<ByteArray>?) {
        if (areas == null) {
            return
        }

        savedAreas = areas
        mMotionView.setSize(areas.size, areas[0].size)
        mMotionView.setAreas(areas)
        if (playerInstance.playState == "PLAYING") {
            mMotionView.visibility = View.VISIBLE
            ScreenUtils.setVisibilityAll(
                View.VISIBLE,
                mSaveBtn,
                mClearBtn,
                mReverseBtn,
                mWipeBtn
            )

            MediaSettingsService.get()?.run {
                if (isShowMotionGuide){
                    mMotionAreaGuideRl.visibility = if (hasGuideShown("MOTION_AREA_GUIDE_TIP_FLAG")) View.GONE else View.VISIBLE
                }
            }
        } else {
            hideMotionControls()
        }
    }

    /**
     * Hides the grid and all four edit buttons; the stop, countdown, camera-closed and error paths
     * repeat the same step.
     */
    fun hideMotionControls(){
        ViewUtils.hideView(mMotionView)

        ScreenUtils.setVisibilityAll(
            View.GONE,
            mSaveBtn,
            mClearBtn,
            mReverseBtn,
            mWipeBtn
        )
    }

    private fun finishFragmentActivity() {
        val activity = activity
        if (activity != null) {
            activity.finish()
        }
    }

    /**
     * Acts only on the camera-close action with extras and a known channel. It returns early when
     * the new state equals the channel's isCloseCamera. Otherwise it touches playback only when
     * liveSource's did matches the broadcast's sncode.
     */
    private val cameraCloseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            if (intent != null && "DEVICE_CAMERA_CLOSE_STATE_CHANGE" == intent.action && intent.extras != null) {
                if (myPresenter.mediaChannel != null) {
                    val cameraCloseState = intent.extras!!.getBoolean("CAMERA_CLOSE_STATE")
                    val channelDeviceSncode = intent.getStringExtra("sncode")

                    myPresenter.mediaChannel?.run {
                        if (cameraCloseState == isCloseCamera) { // 状态没变
                            return
                        }
                    }
                    // When the camera is opened again, the cover's play end is signalled and
                    // liveSource is played again.
                    if (!cameraCloseState) {
                        if (liveSource!=null && liveSource!!.did == channelDeviceSncode) {
                            coverAdapter.onPlayEnd(playerInstance.windowMode)
                            playerInstance.play(liveSource)
                        }
                    } else {
                        liveSource?.run {
                            if (did == channelDeviceSncode) {
                                // When the camera closes, play stops, the error code is cleared to
                                // 0, the closed cover is shown and the edit controls are hidden.
                                playerInstance.playStop()
                                coverAdapter.setErrorCode(playerInstance.windowMode, 0)
                                coverAdapter.showCameraClosed(
                                    playerInstance.windowMode,
                                    MediaPlayFuncSupportUtils.isFunctionSupported(myPresenter.mediaChannel, RulesConfig.Function.configure),
                                    false)
                                hideMotionControls()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lazy, and it throws if the service is missing; MotionAreaListener receives the cover's
     * window actions.
     */
    private val coverAdapter by lazy {
        MediaSettingsService.get()!!.onLoadingDefault(MotionAreaListener())
    }

    /**
     * Built from bindLiveObserver; bindView calls build() and passes the result to the player's
     * surface adapter.
     */
    private val liveObserverAction by lazy {
        loadLiveObserverAction(this::bindLiveObserver)
    }
    private fun bindLiveObserver(builder: LiveObserverBuilder) {
        builder.run {
            // Returns the player's current source only when it is an LCLiveSource, otherwise null.
            onGetLiveSource { index -> playerInstance.currentSource as? LCLiveSource }

            onRequestId { index: Int, requestId: String ->
                playerInstance.setRequestId(requestId)
            }

            // Marks the page editable, tells the cover the stream is ready and turns the device
            // motion switch off using liveSource's psk. It then shows the stored grid, or hides
            // the controls and asks the presenter to load it; the fallback runs only when
            // savedAreas is null, because showAreas returns Unit.
            onPlayReady { index: Int ->
                ViewUtils.setEnabledState(mSaveBtn, true)
                coverAdapter.onPlayReady(index)

                liveSource?.run {
                    MediaSettingsService.get()?.setMotionSwitchOff(myPresenter.mediaChannel, psk, true)
                }
                BehaviorUtils.closeWindow(activity, index)

                savedAreas?.run{ showAreas(this)}?:run {
                    hideMotionControls()
                    myPresenter.loadTalraNor()
                }
            }
            // The direction is forwarded to the cover only while the player reports PLAYING.
            onPlayStateChange { index: Int, playbackRate: Int ->
                if (playerInstance.playState != "PLAYING"){
                    return@onPlayStateChange
                }

                coverAdapter.setDirection(playerInstance.windowMode, playbackRate)
            }
            onPlaying { index: Int -> coverAdapter.setPlaying(index) }

            onReceiveData3 { index: Int, size: Int ->
                coverAdapter.onReceiveData(index, size)
            }

            // The grid is read from the view before anything else changes it, so the next
            // onPlayReady restores these areas.
            onPlayStopped { index: Int ->
                ViewUtils.hideView(
                    mMotionView
                )
                savedAreas = getAreas2()
                ScreenUtils.setVisibilityAll(
                    View.GONE,
                    mSaveBtn,
                    mClearBtn,
                    mReverseBtn,
                    mWipeBtn
                )
                coverAdapter.showPlayStop(index, false)
            }

            // Only this one error code is handled here: info is parsed as LiveErrorInfo JSON and
            // its countDownTime starts the countdown. Any parse exception is logged, and other
            // codes are left to onPlayStatusChange.
            onPlayError { index: Int, error: Int, info: String? ->
                if (error == 3028) {
                    AppLog.log("onStreamInfo:" + index + "  code:" + error + "  info:" + info)
                    try {
                        if (null != info) {
                            val liveErrorInfo = JsonUtils.fromJson<LiveErrorInfo>(info, LiveErrorInfo::class.java)
                            startCountdown(index, liveErrorInfo?.countDownTime)
                        }
                    } catch (e: Exception) {
                        AppLog.log("onPlayError -catch:$e")
                    }
                }
            }
            // Every status change disables save. Auth and password errors set the cover's play
            // state, passing the password-error flag, and show an error in the password dialog if
            // it is visible; every other code hides the grid and buttons and puts the code on the
            // cover.
            onPlayStatusChange { index, code, errorInfo ->
                ViewUtils.setEnabledState(mSaveBtn, false)
                when {
                    PlayErrorHelper.isAuthError(code) || PlayErrorHelper.isPasswordError(code) -> {
                        coverAdapter.setPlayState(index, PlayErrorHelper.isPasswordError(code))
                        BehaviorUtils.findPasswordDialog(activity)?.run {
                            if (isVisible) {
                                showPasswordError(R.string.device_manager_password_error)
                            }
                        }
                    }
                    else -> {
                        ViewUtils.hideView(
                            mMotionView
                        )
                        ScreenUtils.setVisibilityAll(
                            View.GONE,
                            mSaveBtn,
                            mClearBtn,
                            mReverseBtn,
                            mWipeBtn
                        )
                        coverAdapter.setErrorCode(index, code)
                    }
                }
            }
        }
    }


    /**
     * The dialog argument is not used; the activity is finished through the normal delayed path.
     */
    private fun onExitConfirmed(dialog: BaseDialogFragment) {
        finishDelayed(0)
    }

    /**
     * Cancel has no action. Clear empties the grid, and onClick has already marked the page as
     * unsaved before this dialog opens.
     */
    private fun showClearDialog() {
        if (activity == null) return
        requireActivity().showMiddleCommonDialog {
            setTitle(getString(R.string.common_notice))
            setContent(getString(R.string.device_setting_activity_zone_clear_prompt))
            setButtons(
                listOf(
                    CommonDialogBtnInfo.createButton(getString(R.string.common_cancel), null),
                    CommonDialogBtnInfo.createButtonWithClick(getString(R.string.common_clear)) { onClearConfirmed(it) }
                )
            )
        }
    }

    /**
     * Clearing the whole grid counts as a change, so save is enabled through ScreenUtils as well.
     */
    private fun onClearConfirmed(dialog: BaseDialogFragment) {
        mMotionView.clear()
        ScreenUtils.setAllEnabled(true, mSaveBtn)
    }

    /**
     * Shown only while save is enabled; confirming drops the unsaved grid and finishes the
     * activity.
     */
    private fun showExitDialog() {
        if (activity == null) return
        requireActivity().showMiddleCommonDialog {
            setTitle(getString(R.string.common_notice))
            setContent(getString(R.string.device_manager_not_saved_tip))
            setButtons(
                listOf(
                    CommonDialogBtnInfo.createButton(getString(R.string.common_cancel), null),
                    CommonDialogBtnInfo.createButtonWithClick(
                        getString(R.string.device_manager_exit)
                    ) { onExitConfirmed(it) }
                )
            )
        }
    }

    /**
     * The key is guideKey followed by the current URL, so each URL keeps its own flag; a null URL
     * is appended as the text "null". Only the key's presence is checked, not its stored value.
     */
    private fun hasGuideShown(guideKey: String): Boolean {
        val sp = PreferenceStore.of(AppContextHolder.get())
        sp?.apply {
            if (contains(guideKey + MediaSettingsService.get()?.getCurrentUrl())) {
                return true
            }
        }
        return false
    }

    /**
     * Writes true under the same combined key that hasGuideShown checks.
     */
    private fun setGuideShown(guideKey: String) {
        val sp = PreferenceStore.of(AppContextHolder.get())
        sp.putBoolean(guideKey + MediaSettingsService.get()?.getCurrentUrl(), true)
    }

    /**
     * Receives the cover adapter's window actions; this screen handles only one window, so some
     * callbacks ignore their index.
     */
    inner class MotionAreaListener : AdapterListener {
        override fun onWindowSwitch(index: Int) {
            setLiveSourceAuth(index, false)
        }

        /**
         * Retry and replay behave the same way: they start play only when the player is neither
         * PLAYING nor LOADING, so repeated taps do not restart a live stream.
         */
        override fun onWindowRetry(index: Int) {
            if (playerInstance.playState != "PLAYING" && playerInstance.playState != "LOADING") {
                playerInstance.play(liveSource)
            }
        }

        override fun onWindowFocus(index: Int) {}
        override fun onWindowReplay(index: Int) {
            if (playerInstance.playState != "PLAYING" && playerInstance.playState != "LOADING") {
                playerInstance.play(liveSource)
            }
        }

        override fun onWindowAuth(index: Int) {
            setLiveSourceAuth(index, true)
        }

        /**
         * Shows the window's progress bar, then checks the channel password; SettingCallback hides
         * the progress bar on failure or triggers a replay on success.
         */
        override fun onSaveArea(index: Int) {
            coverAdapter.setProgressBarHidden(index, false)
            MediaSettingsService.get()?.run {
                checkPassword(myPresenter.mediaChannel, SettingCallback(this@LCMotionAreaSettingOverseaFragment, index, this@MotionAreaListener))
            }
        }

        override fun onWindowDoubleClick(index: Int) {}
        override fun onWindowLongPress(index: Int) {}
        /**
         * The help URL gets "&lan=" plus the service's current user only when it is non-empty. The
         * channel id is passed as a string in the bundle.
         */
        override fun onHelp(index: Int) {
            activity?.let { context ->
                myPresenter.mediaChannel?.let { channel ->
                    val bundle = Bundle()
                    val basicDevice = BasicInfoCacheManager.getBasicDevice(channel.productId, channel.deviceId)
                    var helpDoc = basicDevice?.helpDoc ?: ""
                    if (!TextUtils.isEmpty(helpDoc)) {
                        helpDoc = helpDoc + "&lan=" + MediaSettingsService.get()?.getCurrentUser()
                    }
                    bundle.putString("url", helpDoc)
                    bundle.putString("title", context.getString(R.string.common_offline))
                    bundle.putString("DEVICE_SNCODE", channel.deviceId)
                    bundle.putString("CHANNEL_INDEX", channel.channelId.toString())
                    MediaSettingsService.get()?.restoreState(context, bundle)
                }
            }
        }
    }

    /**
     * Gives ContextCallbackBase the media channel held by the fragment's presenter, read anew on
     * each call.
     */
    class MotionUserHelper(private val fragment: LCMotionAreaSettingOverseaFragment, context: Context, func: (Int) -> Unit) :
        ContextCallbackBase(context, func) {
        override fun getMediaChannel(): MediaChannel? =
            fragment.myPresenter.mediaChannel
    }

    /**
     * Holds the fragment, the window id and the listener so the result of the password check can
     * update that window.
     */
    class SettingCallback(
        private val fragment: LCMotionAreaSettingOverseaFragment, private val winId: Int, private val listener: MotionAreaListener
    ) : FailureInterceptor<Void?>() {
        /**
         * With no response, the code -1000 is used to look up the error string. The toast needs
         * the fragment's activity, and true is returned on every path.
         */
        override fun onFailure(result: HttpResponse<*>?): Boolean {
            fragment.coverAdapter.setProgressBarHidden(winId, true)
            MediaSettingsService.get()?.run {
                val strID = getErrorStringRes(result?.code() ?: -1000)
                fragment.activity?.let {
                    ContextToast.showToast(it, strID)
                }
            }
            return true
        }

        /**
         * After the base handling, the cover's play end is signalled for winId, but the replay
         * always asks for window 0.
         */
        override fun onSuccess(result: HttpResponse<Void?>?) {
            super.onSuccess(result)
            fragment.coverAdapter.onPlayEnd(winId)
            listener.onWindowReplay(0)
        }
    }

    // motion area pages
    /** The presenter turns saving off once the grid is kept. */
    override fun setSaveEnabled(enabled: Boolean) {
        ScreenUtils.setAllEnabled(enabled, mSaveBtn)
    }
}
