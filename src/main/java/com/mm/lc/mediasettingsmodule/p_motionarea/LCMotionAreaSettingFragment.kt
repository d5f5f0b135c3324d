/*
 * Plays a device's live stream and overlays a grid editor in which the user marks motion-detection
 * areas, which the presenter then saves. Playback runs through a lazily built LivePlugin. Its
 * events come back through a LiveObserverBuilder that initView wires up, and coverAdapter shows
 * the cover, error and password states. Area grids arrive through setTalraNor, which keeps them in
 * savedAreas and shows the editor only while the stream is PLAYING. onPause stops playback and
 * copies the view's grid back into savedAreas, so the next onPlayStarted can restore the editor.
 * Password dialogs, a camera-close broadcast and a countdown sent with stream status 3028 can each
 * stop or restart playback.
 */
package com.mm.lc.mediasettingsmodule.p_motionarea

import liveobserver.LiveObserverBuilder
import liveobserver.loadLiveObserverAction
import logging.AppLog
import dialog.DialogHelper
import appcontext.AppContextHolder
import app.util.BooleanUtils
import callback.ContextCallbackBase
import adapter.AdapterListener
import util.AuthUtils
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import media.MediaChannel
import app.mediasettings.view.MotionRegionView
import app.talranor.TalraNorPresenter
import app.multicast.window.MultiCastWindowCallback
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import app.http.FailureInterceptor
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.media.components.live.source.LCLiveSource
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.base.BasePlayFragment
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.mediasettingsmodule.R
import com.mm.lc.media.preview.entity.LiveErrorInfo
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder
import com.mm.lc.mediasettingsmodule.views.MotionAreaView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import live.LivePlugin
import storage.JsonUtils
import storage.PreferenceStore
import loading.LoadingDialogHelper
import screen.ScreenUtils
import toast.ToastUtils

/**
 * The class calls getActivity() and view!! directly instead of the require variants, so this lint
 * check is suppressed.
 */
@SuppressLint("UseRequireInsteadOfGet")
open class LCMotionAreaSettingFragment : BasePlayFragment<MotionRegionView, TalraNorPresenter>(), MotionRegionView,
    MotionAreaView.MotionAreaChangedListener, View.OnClickListener, VideoEncryptInputDialog.PasswordInputListener {

    /**
     * The grid editor stays hidden unless areas have been loaded and the player reports PLAYING.
     */
    private lateinit var motionView: MotionAreaView
    private lateinit var motionAreaGuideLayout: RelativeLayout
    private lateinit var guideConfirmText: TextView
    private lateinit var saveBtn: TextView
    private lateinit var clearBtn: TextView
    private lateinit var reverseBtn: TextView
    private lateinit var wipeBtn: ImageView
    private lateinit var contentView: FrameLayout
    /**
     * The presenter sets this through setEnabled; while it is false, onClick ignores every button.
     */
    private var clickEnabled = true
    /**
     * Built once in onActivityCreated, and only when the channel has a mediaConfig; while it is
     * null, the playSource calls below have nothing of their own to start.
     */
    private var liveSource: LCLiveSource? = null
    /**
     * Holds the last grid from the presenter or the snapshot taken in onPause; onPlayStarted
     * restores the editor when it is non-null and tears the window down when it is null.
     */
    private var savedAreas: Array<ByteArray>? = null

    /**
     * Only one countdown exists at a time; startCountDown cancels the previous one, and onDestroy
     * cancels whatever is left.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Every edit path sets this (area change, clear, reverse), while the exit prompts ask
     * basePresenter.hasPendingChanges() instead.
     */
    private var hasChanges: Boolean = false

    /**
     * Follows camera open/close toggles so the stream stops or resumes as the device's camera
     * changes state.
     */
    private val cameraCloseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)

            if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE" != intent.getAction()) return

            // With no extras or no channel there is nothing to decide, so the event is dropped.
            if (intent.getExtras() == null || basePresenter.getMediaChannel() == null) return

            val extras = intent.getExtras()

            val closed = extras!!.getBoolean("CAMERA_CLOSE_STATE")

            val sncode = intent.getStringExtra("sncode")

            val source = liveSource
            // The event names its device under "sncode"; only events for the device of the current
            // live source pass, so another camera's toggle never touches this stream.
            if (source == null || source.getDid() != sncode) return

            // Camera reopened: the ended-play cover is cleared and the same source is played
            // again.
            if (!closed) {
                coverAdapter.onPlayEnd(playPresenter.getWindowMode())
                playPresenter.playSource(source)
            } else {
                // Camera closed: playback stops, the error code is reset to 0, the cover shows
                // whether configure is supported, and the editor is hidden because no frames will
                // arrive.
                playPresenter.playStop()
                coverAdapter.setErrorCode(playPresenter.getWindowMode(), 0)

                val isConfig = MediaPlayFuncSupportUtils.isFunctionSupported(
                    basePresenter.getMediaChannel(),
                    RulesConfig.Function.configure
                )
                coverAdapter.setFunctionState(playPresenter.getWindowMode(), isConfig, false)

                resetMotionView()
            }
        }
    }

    private fun createCameraFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE")
        return filter
    }

    /**
     * The dialog opens only when both the channel and its mediaConfig exist; the entered password
     * comes back through submitPassword.
     */
    private fun showPasswordInput(winIndex: Int, isRtspAuthFailed: Boolean) {
        basePresenter.getMediaChannel()?.let { channel ->
            channel.mediaConfig?.let { config ->
                BehaviorUtils.showPasswordDialog(
                    getActivity(),
                    this@LCMotionAreaSettingFragment,
                    winIndex,
                    config.isSupportTCM,
                    isRtspAuthFailed
                )
            }
        }
    }

    /**
     * The password is applied and the stream replayed only when the player is STOPPED or
     * PLAY_ERROR, so a late dialog result never restarts a running stream. An RTSP failure sets
     * the auth password, otherwise the PSK; TCM devices get both. For example,
     * isRTSPAuthFailed=false with TCM=true sets the PSK and then both values.
     */
    private fun updateLiveAuth(isSupportTCM: Boolean, password: String, isRTSPAuthFailed: Boolean) {
        val source = liveSource

        if (source != null && (playPresenter.getPlayState() == "STOPPED" || playPresenter.getPlayState() == "PLAY_ERROR")) {
            if (isRTSPAuthFailed) {
                source.setAuthPassword(password)
            } else {
                source.setPsk(password)
            }

            if (isSupportTCM) {
                source.setAuthPassword(password)
                source.setPsk(password)
            }

            playPresenter.playSource(source)
        }
    }

    /**
     * Handles the reply from loginDevice. When what is 1, obj is a Boolean verdict: true applies
     * the password and stores the secret under the device id, false reopens the RTSP password
     * dialog. Otherwise arg1 carries an error code: 3036 reopens the dialog too, and any other
     * code is mapped to a string resource and shown in an error dialog.
     */
    private fun handlePasswordResult(
        isSupportTCM: Boolean,
        password: String,
        deviceId: String?,
        secret: String?,
        winIndex: Int,
        msg: Message
    ) {
        if (msg.what == 1) {
            if (msg.obj as Boolean) {
                updateLiveAuth(isSupportTCM, password, true)
                ErrorHelperHolder.getService()?.savePassword(deviceId, secret!!)
            } else {
                BehaviorUtils.showPasswordDialog(
                    getActivity(),
                    this@LCMotionAreaSettingFragment,
                    winIndex,
                    isSupportTCM,
                    true
                )
            }
        } else if (msg.arg1 == 3036) {
            BehaviorUtils.showPasswordDialog(
                getActivity(),
                this@LCMotionAreaSettingFragment,
                winIndex,
                isSupportTCM,
                true
            )
        } else {
            ErrorHelperHolder.getService()?.let {
                val errorResId = it.getErrorStringRes(msg.arg1)
                BehaviorUtils.showErrorDialog(
                    getActivity(),
                    winIndex,
                    errorResId,
                    isSupportTCM,
                    true
                )
            }
        }
    }

    /**
     * The key is guideKey followed by the service's current URL (empty when absent), so each URL
     * value has its own flag. Only the key's presence counts, not its stored value, and a missing
     * store reads as not shown.
     */
    private fun isGuideShown(guideKey: String): Boolean {
        return PreferenceStore.getInstance(AppContextHolder.getAppContext())
            ?.contains("$guideKey${BooleanUtils.orEmpty(ErrorHelperHolder.getService()?.getCurrentUrl())}") ?: false
    }

    /**
     * Writes under exactly the composed key that isGuideShown checks, so both must build it the
     * same way.
     */
    private fun setGuideShown(guideKey: String) {
        val sp = PreferenceStore.getInstance(AppContextHolder.getAppContext())
        sp.putBoolean("$guideKey${BooleanUtils.orEmpty(ErrorHelperHolder.getService()?.getCurrentUrl())}", true)
    }

    private fun showSaveSuccess() {
        ToastUtils.show(R.string.device_manager_save_success)
    }

    /**
     * The three players of the playback path are built lazily on first use, after the fragment has
     * a context; coverAdapter also needs ErrorHelperHolder's service, or creating it throws.
     */
    private val liveObserver: LiveObserverBuilder by lazy {
        createLiveObserver()
    }

    private val coverAdapter: MultiCastWindowCallback by lazy {
        createCoverAdapter()
    }

    private val playPresenter: LivePlugin by lazy {
        createPlayer()
    }

    private fun createCoverAdapter(): MultiCastWindowCallback {
        return ErrorHelperHolder.getService()!!.getLiveAdapter(MotionAreaListener())
    }

    private fun createPlayer(): LivePlugin {
        // The player calls back with a window index when it needs a new RTSP password, which leads
        // to onRetryAuth.
        return MotionPlayer(requireContext()) { winIndex -> onRetryAuth(winIndex) }
    }

    /**
     * The cover is marked as RTSP-auth-failed before the dialog opens in RTSP mode, so the window
     * shows the locked state behind it.
     */
    private fun onRetryAuth(winIndex: Int) {
        coverAdapter.setRtspAuthFailed(winIndex, true)
        showPasswordInput(winIndex, true)
    }

    private fun createLiveObserver(): LiveObserverBuilder {
        // loadLiveObserverAction runs the block with the builder as receiver, and bindLiveObserver
        // attaches every playback handler to it.
        return loadLiveObserverAction { bindLiveObserver(this) }
    }

    private fun bindLiveObserver(builder: LiveObserverBuilder) {
        builder.onSource { createLiveSource(it) }

        builder.onRequestId { winIndex, requestId -> handleRequestId(winIndex, requestId) }

        builder.onReady { onStreamReady(it) }

        builder.onPlayBegin { onPlayStarted(it) }

        builder.onError { i, errorCode, errorInfo -> onPlayError(builder, i, errorCode, errorInfo) }

        builder.onStreamMessage { winIndex, status, msg -> onStreamInfo(winIndex, status, msg) }

        builder.onStop { onStreamStopped(it) }

        builder.onData { winIndex, dataLen ->
            onReceiveStreamData(winIndex, dataLen)
        }
    }

    private fun createLiveSource(index: Int): LCLiveSource? {
        // The source is whatever the player currently holds when it is an LCLiveSource, otherwise
        // null.
        return playPresenter.getCurrentSource() as? LCLiveSource
    }

    private fun handleRequestId(winIndex: Int, requestId: String) {
        playPresenter.setRequestId(requestId)
    }

    /**
     * Hides only the editor and its tool buttons; the save button and guide keep their state, so
     * unsaved edits can still be saved.
     */
    fun resetMotionView() {
        motionView.visibility = View.GONE
        ScreenUtils.setVisible(false, clearBtn, reverseBtn, wipeBtn)
    }

    private fun onStreamReady(winIndex: Int) {
        // The channel's "Dormant" property decides the dormant cover; a missing channel or
        // property set counts as false.
        coverAdapter.setDormant(
            winIndex, basePresenter.getMediaChannel()?.channelRefSet?.hasProperty("Dormant") ?: false
        )
    }

    /**
     * On the first frame, the device source is registered with the presenter and BehaviorUtils
     * stops the window. Then the saved grid is either put back into the editor, or, with none
     * saved, the editor is hidden and the presenter window destroyed. getDid()!! throws if the
     * live source has no device id.
     */
    private fun onPlayStarted(winIndex: Int) {
        coverAdapter.onPlayBegin(
            winIndex, "", basePresenter.getMediaChannel()?.mediaConfig?.isNonePass ?: false
        )

        liveSource?.let {
            basePresenter.setDeviceSource(
                it.getPid(), it.getDid()!!, it.getPsk(), false
            )
        }

        BehaviorUtils.stopWindow(getActivity(), winIndex)

        savedAreas?.let {
            setTalraNor(it)
        } ?: run {
            resetMotionView()
            basePresenter.destroyWindow()
        }
    }

    /**
     * Password and encryption errors leave the editor alone: the default cover is shown and
     * RTSP-auth-failed is set only for encryption errors. An open password dialog shows the error
     * inline. Any other code hides the editor and puts the code on the cover.
     */
    private fun onPlayError(builder: LiveObserverBuilder, winIndex: Int, errorCode: Int, errorInfo: String?) {
        val isPasswordError = PlayErrorHelper.isPasswordError(errorCode)
        val isEncryptError = PlayErrorHelper.isEncryptError(errorCode)

        if ((isPasswordError || isEncryptError) && builder != null) {
            coverAdapter.setCoverResource(
                winIndex, R.drawable.play_module_common_defaultcover_big
            )
            coverAdapter.setRtspAuthFailed(winIndex, isEncryptError)
            BehaviorUtils.findPasswordDialog(getActivity())?.let { dialog ->
                if (dialog.isVisible) {
                    dialog.showErrorMessage(R.string.device_manager_password_error)
                }
            }
        } else {
            motionView.visibility = View.GONE
            ScreenUtils.setVisible(false, clearBtn, reverseBtn, wipeBtn)
            coverAdapter.setErrorCode(winIndex, errorCode)
        }
    }

    /**
     * Every stream message is logged, but only status 3028 is parsed, as JSON LiveErrorInfo, for
     * its countdown; a parse failure is logged and otherwise ignored.
     */
    private fun onStreamInfo(winIndex: Int, status: Int, msg: String?) {
        AppLog.logger.log("LCMotionAreaSettingFragment", "onStreamInfo:$winIndex  code:$status  info:$msg")
        if (status == 3028) {
            msg?.let {
                try {
                    val errorInfo = JsonUtils.fromJson(it, LiveErrorInfo::class.java)
                    startCountDown(winIndex, errorInfo?.countDownTime)
                } catch (e: Exception) {
                    AppLog.logger.log("LCMotionAreaSettingFragment", "onPlayError -catch:$e")
                }
            }
        }
    }

    /**
     * Restarts the countdown from scratch; a null time only cancels the old one. Seconds become
     * milliseconds, so a countDownTime of 30 runs 30000 ms with ignored 1000 ms ticks. When it
     * finishes, playback stops, the editor hides and the cover shows code 3026.
     */
    private fun startCountDown(winIndex: Int, time: Long?) {
        countDownTimer?.cancel()
        countDownTimer = null
        time?.let {
            countDownTimer = object : CountDownTimer(time * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    playPresenter.playStop()
                    motionView.visibility = View.GONE
                    ScreenUtils.setVisible(false, clearBtn, reverseBtn, wipeBtn)
                    coverAdapter.setErrorCode(winIndex, 3026)
                }
            }.also { it.start() }
        }
    }

    private fun onStreamStopped(winIndex: Int) {
        // A stopped stream cannot show live areas, so the editor and tools are hidden and
        // picture-in-picture is turned off for the window.
        motionView.visibility = View.GONE
        ScreenUtils.setVisible(false, clearBtn, reverseBtn, wipeBtn)
        coverAdapter.setPipMode(winIndex, false)
    }

    private fun onReceiveStreamData(winIndex: Int, dataLen: Int) {
        coverAdapter.onReceiveData(winIndex, dataLen)
    }

    @SuppressLint("HandlerLeak")
    override fun submitPassword(winIndex: Int, password: String, isRTSPAuthFailed: Boolean) {
        basePresenter.getMediaChannel()?.mediaConfig?.let { mediaConfig ->
            val isSupportTCM = mediaConfig.isSupportTCM

            if (isRTSPAuthFailed) {
                val deviceId = basePresenter.getMediaChannel()?.getDeviceId()
                val secret = AuthUtils.signHmac(
                    "${ErrorHelperHolder.getService()?.getDeviceName()}",
                    password, deviceId
                )
                val username = basePresenter.getMediaChannel()?.mediaConfig?.deviceAccount

                val service = ErrorHelperHolder.getService()
                if (service != null) {
                    service.loginDevice(
                        deviceId, username, secret!!
                    ) { msg ->
                        msg?.let { handlePasswordResult(isSupportTCM, password, deviceId, secret, winIndex, it) }
                    }
                    // Returning here keeps the password from also being applied directly before
                    // the login reply arrives.
                    return
                }
            }
            // Without the helper service the password is applied directly to the live source
            updateLiveAuth(isSupportTCM, password, false)
        }
    }

    /**
     * Any edit marks the screen dirty and reveals Save. The new areas are not stored here, because
     * getTalraNor reads them from the view when needed.
     */
    override fun onAreaChanged(result: Array<ByteArray>?) {
        hasChanges = true
        ScreenUtils.setVisible(true, saveBtn)
    }

    /**
     * The presenter is attached to this view as soon as it is created.
     */
    override fun createPresenter(): TalraNorPresenter {
        return TalraNorPresenter().also { it.attachView(this) }
    }

    /**
     * Finishing the activity is how both a confirmed exit and a completed save leave the screen.
     */
    override fun refreshMotion() {
        getActivity()?.finish()
    }

    override fun cancel() {
        BehaviorUtils.stopWindow(getActivity())
    }

    override fun getLayoutResId(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): Int {
        return R.layout.iot_fragment_motion_area_setting
    }

    /**
     * Always reads the grid currently drawn in the view; onPause also uses it for its snapshot.
     */
    override fun getTalraNor(): Array<ByteArray> {
        return motionView.getAreas()
    }

    override fun initData() {
        super.initData()
        // The arguments are the bundle built by newInstance (device_id, channel_id, productId),
        // which the presenter parses.
        basePresenter.parseArguments(getArguments())
    }

    override fun initView() {
        super.initView()

        // Without a root view the fragment backs out, but the cover and reset calls after this
        // block still run, and resetMotionView needs the views bound here.
        if (view == null) {
            onBackPressed()
        } else {
            contentView = view!!.findViewById<FrameLayout>(R.id.motion_area_setting_play_view)
            // The player builds its own view inside the container; it is added only when one is
            // returned.
            val playView: View? = playPresenter.onCreateView(
                LayoutInflater.from(getContext()),
                contentView
            )

            playView?.let {
                contentView.addView(playView)
            }

            // The cast throws unless the service's adapter is an LCCoverViewAdapter.
            playPresenter.setCoverAdapter(coverAdapter as LCCoverViewAdapter<*>)

            // The built observer is wrapped by the service and attached to the player; when the
            // service or the wrapper is missing, no playback events reach this fragment.
            ErrorHelperHolder.getService()?.
            createPlayerAdapter(liveObserver.build())?.
            let { playPresenter.addPluginObserver(it) }

            motionView = view!!.findViewById(R.id.motion_area_setting_motion_area_view)
            // Area edits report back through onAreaChanged, so this fragment learns of every
            // change.
            motionView.setDraggingAnimation(false)
            motionView.setMotionAreaChangedListener(this)
            motionAreaGuideLayout = view!!.findViewById(R.id.motion_area_guide_rl)
            motionAreaGuideLayout.setOnClickListener(this)
            view!!.findViewById<View?>(R.id.motion_area_setting_back_btn).setOnClickListener(this)
            saveBtn = view!!.findViewById(R.id.motion_area_setting_save_btn)
            saveBtn.setOnClickListener(this)
            // Save stays hidden until the first edit makes it visible.
            ScreenUtils.setVisible(false, saveBtn)
            clearBtn = view!!.findViewById(R.id.motion_area_setting_clear_btn)
            clearBtn.setOnClickListener(this)
            reverseBtn = view!!.findViewById(R.id.motion_area_setting_reverse_btn)
            reverseBtn.setOnClickListener(this)
            wipeBtn = view!!.findViewById(R.id.motion_area_setting_wipe_btn)
            wipeBtn.setOnClickListener(this)
            guideConfirmText = view!!.findViewById(R.id.guide_confirm)
            guideConfirmText.setOnClickListener(this)
        }

        // The default cover fills the current window until a cover URL or an error replaces it.
        coverAdapter.setCoverResource(playPresenter.getWindowMode(), R.drawable.play_module_common_defaultcover_big)

        resetMotionView()
    }

    override fun setEnabled(enable: Boolean) {
        clickEnabled = enable
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        showLoading()
        ScreenUtils.keepScreenOn(getActivity())
        dismissLoading()

        // The source is created only once, since onActivityCreated can run again with the same
        // fragment. Device credentials come from the service, or from a lambda that always returns
        // -1 when the service is absent.
        if (liveSource == null && basePresenter.getMediaChannel()?.mediaConfig != null) {
            liveSource = PlaySourceFactory.createLiveSource(
                basePresenter.getMediaChannel()!!,
                ErrorHelperHolder.getService()?.getDeviceCredentials()
                    ?: { _: String, _: String -> -1 }
            )
        }
    }

    /**
     * Areas are wiped only on the emphasis button; that path also marks changes and reveals Save,
     * like any other edit.
     */
    private fun showClearConfirm() {
        getActivity()?.let {
            DialogHelper.showDialog(it) {
                setTitle(getString(R.string.common_notice))
                setContent(getString(R.string.device_setting_activity_zone_clear_prompt))
                setButtons(
                    listOf(
                        CommonDialogBtnInfo.createNormalBtn(getString(R.string.common_cancel), null),
                        CommonDialogBtnInfo.createEmphasisBtn(getString(R.string.ai_motion_area_clear)) {
                            motionView.clearAreas()
                            hasChanges = true
                            ScreenUtils.setVisible(true, saveBtn)
                        }
                    )
                )
            }
        }
    }

    /**
     * Confirming exit finishes the activity and drops unsaved edits.
     */
    private fun showExitConfirm() {
        getActivity()?.let {
            DialogHelper.showDialog(it) {
                setTitle(getString(R.string.common_notice))
                setContent(getString(R.string.device_detail_add_quick_responses_alert))
                setButtons(
                    listOf(
                        CommonDialogBtnInfo.createNormalBtn(getString(R.string.common_cancel), null),
                        CommonDialogBtnInfo.createEmphasisBtn(getString(R.string.device_manager_exit)) { refreshMotion() }
                    )
                )
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Back is consumed only when the presenter reports pending changes; otherwise the base
        // class decides.
        if (basePresenter.hasPendingChanges()) {
            showExitConfirm()
            return true
        }
        return super.onBackPressed()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Fast clicks and the disabled state still report the click to analytics before returning,
        // as every path through this method does.
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        if (!clickEnabled) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        when (v!!.id) {
            R.id.guide_confirm ->
                setGuideShown("MOTION_AREA_GUIDE_TIP_FLAG").also { motionAreaGuideLayout.visibility = View.GONE }
            R.id.motion_area_setting_back_btn -> {
                if (basePresenter.hasPendingChanges()) {
                    showExitConfirm()
                } else {
                    refreshMotion()
                }
            }
            R.id.motion_area_setting_save_btn -> {
                // The loading dialog is shown before the save request; onMotionStart and
                // onMotionError are the handlers for its outcome.
                LoadingDialogHelper.show(requireActivity())
                basePresenter.save()
            }
            R.id.motion_area_setting_clear_btn -> showClearConfirm()
            R.id.motion_area_setting_reverse_btn -> {
                motionView.reverse()
                hasChanges = true
                ScreenUtils.setVisible(true, saveBtn)
            }
            R.id.motion_area_setting_wipe_btn -> {
                // The wipe toggle flips its selected state: selected means the erase icon and mode
                // 1, unselected means the normal icon and mode 0.
                v.isSelected = !v.isSelected
                wipeBtn.setImageResource(
                    if (v.isSelected) R.drawable.activity_zone_erase else R.drawable.activity_zone_erase_n
                )
                motionView.setMode(
                    if (v.isSelected) 1 else 0
                )
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver is registered through the service when the fragment is created and
        // unregistered in onDestroy.
        ErrorHelperHolder.getService()?.
        registerReceiver(getActivity(), cameraCloseReceiver, createCameraFilter())
    }

    override fun onDestroy() {
        super.onDestroy()

        // The window is stopped and the receiver and countdown are dropped before the player and
        // presenter release their resources.
        BehaviorUtils.stopWindow(getActivity())
        getActivity()?.unregisterReceiver(cameraCloseReceiver)
        countDownTimer?.cancel()
        countDownTimer = null

        playPresenter.release()
        basePresenter.releaseResources()
    }

    override fun onPause() {
        super.onPause()
        // Playback stops and the current grid is copied into savedAreas, so the next onPlayStarted
        // can restore it; motionView must already be bound.
        playPresenter.playStop()
        savedAreas = getTalraNor()
    }

    override fun onResume() {
        super.onResume()
        val channel = basePresenter.getMediaChannel()

        // Only one cover applies, checked in order: sleeping, then camera closed, then encrypted;
        // only the last branch starts playback. For example, a sleeping device with its camera
        // closed shows just the sleep cover.
        if (channel?.mediaConfig != null) {
            val isCloseCamera = channel.isCloseCamera
            val isDeviceSleeping = channel.isDeviceSleeping
            val productId = channel.getProductId()
            val deviceId = basePresenter.getMediaChannel()?.getDeviceId()
            val channelId = channel.getChannelId()
            val config = basePresenter.getMediaChannel()?.mediaConfig!!

            val streamEncryModel = config.streamEncryModel
            val liveSrc = liveSource
            // A stream counts as encrypted only when the support utility says so and the config is
            // not isAnhengEncry.
            val isEncrypted = MediaPlayFuncSupportUtils.isStreamEncrypted(
                productId, deviceId, channelId, streamEncryModel, liveSrc
            ) && !config.isAnhengEncry

            when {
                isDeviceSleeping -> {
                    val offlineTime = channel.lastOfflineTime ?: ""
                    coverAdapter.showSleepCover(
                        playPresenter.getWindowMode(),
                        offlineTime
                    )
                }
                isCloseCamera -> {
                    val isConfig = MediaPlayFuncSupportUtils.isFunctionSupported(
                        channel,
                        RulesConfig.Function.configure
                    )
                    coverAdapter.setFunctionState(
                        playPresenter.getWindowMode(), isConfig, false
                    )
                }
                isEncrypted -> {
                    coverAdapter.setRtspAuthFailed(playPresenter.getWindowMode(), false)
                }
                else -> {
                    var coverUrl = basePresenter.getMediaChannel()?.picConfig?.picUrl
                    val picType = basePresenter.getMediaChannel()?.picConfig?.picType

                    // When picType is "auto" (any case), the cover URL is replaced by the
                    // service's getChannelName result for this device and channel.
                    if ("auto".equals(picType, ignoreCase = true)) {
                        coverUrl = ErrorHelperHolder.getService()?.getChannelName(
                            basePresenter.getMediaChannel()?.getDeviceId(),
                            basePresenter.getMediaChannel()?.getChannelId().toString()
                        )
                    }

                    // The cover URL is shown only when a device id is known; a null URL becomes an
                    // empty string.
                    basePresenter.getMediaChannel()?.getDeviceId()?.let {
                        coverAdapter.showCoverUrl(playPresenter.getWindowMode(), coverUrl ?: "", it)
                    }

                    liveSource?.let { playPresenter.playSource(it) }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * A null grid is ignored. The grid size is the row count by the length of the first row, so at
     * least one row is expected; for example, 18 rows of 22 bytes give setGridSize(18, 22). The
     * editor shows only while PLAYING, and the guide only when the service's isRecording is true
     * and the guide was never dismissed.
     */
    override fun setTalraNor(talraNor: Array<ByteArray>?) {
        talraNor?.let {
            savedAreas = it
            motionView.setGridSize(it.size, it[0].size)
            motionView.setAreas(it)

            if (playPresenter.getPlayState() == "PLAYING") {
                motionView.visibility = View.VISIBLE
                ScreenUtils.setVisible(true, clearBtn, reverseBtn, wipeBtn)

                val hasDeviceDisk = ErrorHelperHolder.getService()?.isRecording()
                if (BooleanUtils.isTrue(hasDeviceDisk)) {
                    motionAreaGuideLayout.visibility = if (isGuideShown("MOTION_AREA_GUIDE_TIP_FLAG")) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            } else {
                resetMotionView()
            }
        }
    }

    override fun onMotionError(errorCode: Int) {
        // The error code becomes a toast through the service's string mapping, and nothing is
        // shown without the service.
        ErrorHelperHolder.getService()?.let { ToastUtils.show(it.getErrorStringRes(errorCode)) }
    }

    override fun onMotionStart() {
        // The success toast is posted on motionView for one second later, while the activity
        // starts finishing right away.
        motionView.postDelayed({ showSaveSuccess() }, 1000)
        refreshMotion()
    }

    /**
     * Receives the cover view's window actions (auth request, stop, refresh, play) and turns them
     * into dialogs or playback requests.
     */
    inner class MotionAreaListener : AdapterListener {

        override fun onWinAuthRequest(winID: Int) {
            showPasswordInput(winID, false)
        }

        override fun onWinStop(winID: Int) {
            // Replays only when the player is neither PLAYING nor LOADING, so repeated taps don't
            // start a second stream; onWinPlayRequest uses the same check.
            if (playPresenter.getPlayState() != "PLAYING" && playPresenter.getPlayState() != "LOADING") {
                playPresenter.playSource(liveSource)
            }
        }

        override fun onWinIdle(winID: Int) {}

        override fun onWinHold(winID: Int) {}

        override fun onWinNoop(winId: Int) {
        }

        override fun onWinRelease(winID: Int) {

        }

        override fun onWinClearRequest(winID: Int) {
            showPasswordInput(winID, true)
        }

        /**
         * Shows progress and asks the service to switch the channel's motion setting off. A
         * failure hides the progress and toasts the response code, or -1000 with no response,
         * returning true; a success ends the play cover and requests playback on window 0.
         */
        override fun onWinRefresh(winID: Int) {
            basePresenter.getMediaChannel()?.let {
                coverAdapter.setProgressBarHidden(winID, false)

                ErrorHelperHolder.getService()?.setMotionSwitchOff(it, object : FailureInterceptor<Void?>() {
                    override fun onFailure(result: HttpResponse<*>?): Boolean {
                        coverAdapter.setProgressBarHidden(winID, true)
                        ErrorHelperHolder.getService()?.let { errorHelper ->
                            ToastUtils.show(errorHelper.getErrorStringRes(result?.code() ?: -1000))
                        }
                        return true
                    }

                    override fun onSuccess(result: HttpResponse<Void?>) {
                        super.onSuccess(result)

                        coverAdapter.onPlayEnd(winID)
                        this@MotionAreaListener.onWinPlayRequest(0)
                    }
                })
            }
        }

        override fun onWinPlayRequest(winID: Int) {
            if (playPresenter.getPlayState() != "PLAYING" && playPresenter.getPlayState() != "LOADING") {
                playPresenter.playSource(liveSource)
            }
        }
    }

    /**
     * Supplies the presenter's current channel to ContextCallbackBase whenever the base class asks
     * for it.
     */
    inner class MotionPlayer(
        context: Context, callback: (Int) -> Unit
    ) : ContextCallbackBase(context, callback) {
        override fun getMediaChannel(): MediaChannel? {
            return basePresenter.getMediaChannel()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            deviceId: String?, channelId: String?, productId: String?
        ): LCMotionAreaSettingFragment {
            val fragment = LCMotionAreaSettingFragment()
            val args = Bundle().apply {
                // A null channel id is logged and replaced by "0", so the presenter always finds a
                // channel_id.
                putString("channel_id", channelId ?: run {
                    AppLog.logger.log("LCMotionAreaSettingFragment ==== channelId is null")
                    "0"
                })
                putString("device_id", deviceId)
                putString("productId", productId)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
