/*
 * Shows a live preview of a linked camera channel so the user can steer its pan-tilt head with an
 * on-screen rudder and then confirm the position for a linkage. initData reads the arguments and
 * resolves the channel, initView wires the player view, cover adapter and observer, and
 * onActivityCreated builds the live source that onResume plays unless the channel is sleeping, has
 * its camera closed or needs an encrypted-stream password. Live observer callbacks drive the cover
 * and enable the setting button and rudder only while a stream plays, and encryption errors route
 * through the password dialog back into updatePlayerPassword. The setting button either reads the
 * current PTZ location or saves the linkage through the presenter, whose PtzLocationView callbacks
 * set the activity result and finish it.
 */
package com.mm.lc.mediasettingsmodule.p_linkagevideo

import adapter.CoverViewAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import util.AuthUtils
import app.channel.cache.ChannelCache
import app.http.FailureInterceptor
import channel.MediaChannel
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.ui.lc.LCToolBar
import com.lc.media.components.live.source.LCLiveSource
import com.lc.stl.http.HttpResponse
import com.media.lcmediauicomponent.entity.Direction
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.media.lcmediauicomponent.entity.Rudder
import com.mm.lc.baseplaymodule.base.BasePlayFragment
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.mediasettingsmodule.R
import com.mm.lc.mediasettingsmodule.api.PtzLocGetRequest
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder
import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import screen.ScreenUtils
import app.multicast.window.MultiCastWindowCallback
import app.util.BooleanUtils
import ui.DensityUtils
import ui.ViewUtils
import app.mediasettings.view.PtzLocationView
import adapter.AdapterListener
import logging.AppLog
import observer.buildLiveObserver
import callback.ContextCallbackBase
import app.talranor.PtzLinkagePresenter

/**
 * 选择联动视频画面调节角度界面
 */
@SuppressLint("UseRequireInsteadOfGet")
class LCLinkageVideoFragment : BasePlayFragment<PtzLocationView, PtzLinkagePresenter>(), PtzLocationView,
    View.OnClickListener, VideoEncryptInputDialog.PasswordInputListener {
    /**
     * Resolved from ChannelCache in initData; most play, PTZ and password paths return early or do
     * nothing while it or its mediaConfig is null.
     */
    private var mediaChannel: MediaChannel? = null
    /**
     * Linkage target from the arguments; in smart-scene mode its horizontal, vertical and zoom are
     * pushed to the camera when play starts, and onPtzLocation overwrites them before returning it
     * as the activity result.
     */
    private var linkageInfo: LinkageInfo? = null
    /**
     * Defaults match the getString fallbacks in initData, so a missing argument leaves the same
     * value.
     */
    private var deviceId: String? = ""
    private var channelId: String? = "0"
    private var productId: String? = ""
    /**
     * Device whose linkage the setting button saves outside smart-scene mode; it is also the
     * lookup key for the linkage-support check.
     */
    private var beLinkageDeviceId: String? = null

    /**
     * Only passed to saveLinkage, the last branch of onClick, which runs when productId is empty
     * and the support check fails.
     */
    private var apId: String? = null

    /**
     * Lazy because requireContext needs an attached fragment; first touched in initView. The
     * auth-failure callback marks the window as RTSP-auth-failed on the cover and opens the
     * password dialog in RTSP mode.
     */
    private val player by lazy {
        LinkageVideoPlugin(
            this,
            requireContext()
        ) { winId ->
            coverAdapter.setRtspAuthFailed(winId, true)
            showEncryptDialog(winId, true)
        }
    }
    /**
     * Built on first use in initView; each plugin event is mapped to one fragment method, and the
     * result is wrapped by the error helper service before the player gets it.
     */
    private val liveObserver by lazy {
        buildLiveObserver {
            provideSource { winId ->
                return@provideSource resolveLiveSource(winId)
            }
            onRequestId { winId, requestId ->
                onRequestIdReceived(winId, requestId)
            }
            onLoading { winID ->
                onLiveLoading(winID)
            }
            onPlaySuccess { winID ->
                onPlayStarted(winID)
            }
            onPlayError { winID, errCode, errMessage ->
                onEncryptedStreamError(winID, errCode, errMessage)
            }
            onPlayStop { winID ->
                onLiveStopped(winID)
            }
            onDataReceived { winID, packetSize ->
                onReceiveData2(winID, packetSize)
            }
            onRotation { winID, direction ->
                onRotationChanged(winID, direction)
            }
        }
    }
    /**
     * Cover drawn over the player window for loading, errors, sleep, camera-closed state and PTZ
     * direction hints; its listener sends cover button taps back to this fragment. The !! makes
     * first access throw if ErrorHelperHolder has no service.
     */
    private val coverAdapter: MultiCastWindowCallback by lazy {
        ErrorHelperHolder.getService()!!.createCoverAdapter(LinkageVideoListener(this))
    }

    /**
     * Set in initView; the live callbacks and onActivityCreated touch these views, so they must be
     * assigned before either runs.
     */
    private lateinit var videoLayout: FrameLayout

    private lateinit var settingButton: Button

    private lateinit var rudder: Rudder

    private lateinit var toolBar: LCToolBar

    /**
     * Direction the rudder last reported while held, or null when no move is active; used to send
     * a stop for the previous direction on release and to skip repeated events.
     */
    private var direction: Direction? = null
    /**
     * Built once in onActivityCreated; stays null when the channel or its config is missing, and
     * onResume then starts nothing.
     */
    private var liveSource: LCLiveSource? = null


    /**
     * Only picks the success toast text in onPtzLocationEmpty.
     */
    private var isAddLinkage = false
    /**
     * Smart-scene mode changes the title, the rudder direction mode, preset restoration when play
     * starts and what the setting button does.
     */
    private var isSmartSenceLinkage = false

    /**
     * Assigned in onCreate and passed to unregisterReceiver in onDestroy.
     */
    @Volatile
    private var receiver: ReceiveImpl? = null

    override fun getLayoutId(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): Int {
        return R.layout.iot_fragment_linkage_video
    }

    override fun createPresenter(): PtzLinkagePresenter {
        return PtzLinkagePresenter()
    }

    /**
     * Reads the arguments written by the companion factories; the keys must stay in step with
     * them.
     */
    override fun initData() {
        super.initData()
        arguments?.let {
            deviceId = it.getString("device_id", "")
            channelId = it.getString("channel_id", "0")
            linkageInfo = it.getSerializable("linkage_info") as LinkageInfo?
            productId = it.getString("product_id", "")
//            获取设备以及通道数据
            val basicDeviceInfo = BasicInfoCacheManager.getBasicDevice(productId, deviceId)
            // The NVR identifiers are non-null only when the cached device sits behind an NVR, so
            // the same channel id resolves to a different cache entry than for a standalone
            // device.
            val nvrDevice = if (basicDeviceInfo != null) basicDeviceInfo.nvrDevInfo else null
            val nvrProductId: String? = if (nvrDevice != null) nvrDevice.productId else null
            val nvrDeviceId = if (nvrDevice != null) nvrDevice.deviceId else null
            // The cache key is built from product, device and channel ids plus the optional NVR
            // pair.
            mediaChannel = ChannelCache.getChannel(
                BasicDeviceHelper.getChannelUUID(
                    productId,
                    deviceId,
                    channelId,
                    nvrProductId,
                    nvrDeviceId
                )
            )

            apId = it.getString("ap_id")
            beLinkageDeviceId = it.getString("be_linkage_device_id")
            // Bundle.getBoolean returns false for an absent key, so both modes default to off.
            isAddLinkage = it.getBoolean("IS_ADD_LINKAGE")
            isSmartSenceLinkage = it.getBoolean("IS_SMART_SENCE_LINKAGE")

            // finish() only schedules the close; this method and the later lifecycle steps still
            // run, which is why they check these fields for null again.
            if (linkageInfo == null || mediaChannel == null || mediaChannel!!.mediaConfig == null) {
                activity?.finish()
            }

        }
    }

    /**
     * Builds the player area, attaches cover and observer, and configures the rudder and toolbar;
     * the rudder stays uncontrollable until onPlayStarted.
     */
    override fun initView(): Unit {
        super.initView()

        view?.let {

            videoLayout = it.findViewById<View>(R.id.video_view) as FrameLayout

            val layoutParams = videoLayout.layoutParams
            // Sizes the video box to 16:9 of the screen width, e.g. 1080 px wide gives 1080 * 9 /
            // 16 = 607 px with integer division.
            layoutParams.height = requireActivity().resources.displayMetrics.widthPixels * 9 / 16
            // The plugin inflates its own view into the container; it is added only when non-null.
            val view = player.onCreateView(
                LayoutInflater.from(it.context), videoLayout
            )
            view?.let {
                videoLayout.addView(view)
            }
            // The service's adapter is handed to the player as a CoverViewAdapter so it can draw
            // over the player window.
            player.setCoverAdapter(coverAdapter as CoverViewAdapter<*>)
            // Without the error helper service no observer is added, so no play events reach this
            // fragment and the controls stay disabled.
            ErrorHelperHolder.getService()?.let { helper ->
                player.addPluginObserver(
                    helper.wrapObserver(
                        liveObserver.build()
                    )
                )
            }
            coverAdapter.setCover(player.getWinIndex(), R.drawable.play_module_common_defaultcover_big)
            // Disabled until the stream starts; onPlayStarted turns it on and the stop, loading
            // and error callbacks turn it off again.
            settingButton = it.findViewById<Button>(R.id.setting_btn).apply {
                isEnabled = false
                setOnClickListener(this@LCLinkageVideoFragment)
            }
            rudder = it.findViewById(R.id.rudder)

            //控制云台是否播放
            rudder.setControllable(false)
            toolBar = it.findViewById(R.id.header_)

            // Smart-scene mode uses the adjust-angle title, other modes the linked-camera title.
            toolBar.setToolBarTitle(if (isSmartSenceLinkage) R.string.device_setting_link_camera_adjust_angle else R.string.linked_camera)
            toolBar.setTitleColor(it.resources.getColor(R.color.c40))
            toolBar.setTitleGravity(Gravity.CENTER)
            toolBar.setOnBackClick(this@LCLinkageVideoFragment::onBackClicked)
            // Second guard: if the channel or config is missing the rest of the setup is skipped;
            // the next branch keeps the rudder uncontrollable for sleeping, closed or rule-enabled
            // channels that have PTZ move ability.
            if (mediaChannel == null || mediaChannel!!.mediaConfig == null) {
                activity?.finish()
                return
            } else if (mediaChannel!!.isDeviceSleeping || mediaChannel!!.isCloseCamera ||
                (mediaChannel!!.rules?.isRuleEnabled() == true && !MediaPlayFuncSupportUtils.isFunctionLimited(
                    mediaChannel,
                    RulesConfig.Function.videoMonitor
                ))
            ) {
                if (mediaChannel!!.hasPtzAbility() && mediaChannel?.channelRefSet?.hasPtzMove() == true) {
                    // 有云台控制能力
                    //控制云台是否播放
                    rudder.setControllable(false)
                }
            }
        }

    }

    /**
     * Order matters: the play helper is set up and bound first, then the rudder listener and
     * visibility are applied to the view from initView, and the live source is built only once
     * even if this runs again.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getPlayHelper().setup()
        getPlayHelper().bind()
        setupRudderListener()
        updateRudderEnabled()
        if (liveSource == null) {
            if (mediaChannel != null && mediaChannel!!.mediaConfig != null) {
                // When the service is missing, the credential callback falls back to a lambda that
                // always returns -1.
                liveSource = PlaySourceFactory.createLiveSource(
                    mediaChannel!!,
                    ErrorHelperHolder.getService()?.getDeviceCredentials() ?: { _, _ -> -1 },
                )
            }
        }
    }

   /**
    * Forwards each received packet size for the window to the cover adapter.
    */
   private fun onReceiveData2(winId: Int, packetSize: Int) {
       coverAdapter
            .onReceiveData(winId, packetSize)
    }

    /**
     * A fast repeat click is reported to tracking but does not finish the activity; a normal click
     * finishes and is then reported.
     */
    @SensorsDataInstrumented
    private fun onBackClicked(v: View) {
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        activity?.finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Stopped stream: controls go back to disabled so no PTZ or save runs without a picture.
     */
    private fun onLiveStopped(winId: Int) {
        settingButton.isEnabled = false
        rudder.setControllable(false)
    }

    /**
     * Loading state shown on the cover, with controls disabled until onPlayStarted.
     */
    private fun onLiveLoading(winIndex: Int) {
        coverAdapter.showLoading(winIndex)
        settingButton.isEnabled = false
        rudder.setControllable(false)
    }

    /**
     * Marks the cover as playing, verifies the device password through the presenter using the
     * source's psk, and enables the controls.
     */
    private fun onPlayStarted(winId: Int) {
        coverAdapter.setPlayBegin(
            winId,
            "",
            mediaChannel?.mediaConfig?.isNonePass == true
        )
        BehaviorUtils.onPlayBegin(getActivity(), winId, true)
        liveSource?. let {
            // did!! throws if the live source has no device id.
            getPresenter().verifyDevicePassword(it.pid, it.did!!, it.psk, false)
        }

        settingButton.isEnabled = true
        rudder.setControllable(true)
        // Restores the stored preset: the inner check requires a non-null linkageInfo, so with
        // null nothing is sent, and with a LinkageInfo whose isHasPreset is false nothing is sent
        // either.
        if (isSmartSenceLinkage && (linkageInfo == null || linkageInfo!!.isHasPreset)) {
            if (mediaChannel != null && linkageInfo != null) {
                setPtzLocation(
                    mediaChannel!!.deviceId,
                    mediaChannel!!.channelId.toString(),
                    linkageInfo!!.horizontal.toDouble(),
                    linkageInfo!!.vertical.toDouble(),
                    linkageInfo!!.zoom.toDouble()
                )
            }
        }
    }

    /**
     * Handles the device login result from onPasswordConfirm; msg.what 1 carries a Boolean in obj,
     * anything else carries an error code in arg1.
     */
    private fun handlePasswordResult(
        isSupportTCM: Boolean,
        password: String,
        deviceName: String?,
        deviceAccount: String?,
        winIndex: Int,
        msg: Message
    ) {
        // 密码修改核查
        if (msg.what == 1) {
            // True: the player is updated in RTSP mode and savePassword receives the values passed
            // in as deviceName and deviceAccount, which the caller fills with the device id and
            // the encrypted password; false reopens the dialog.
            if (msg.obj as Boolean) {
                // 身份确认通过
                updatePlayerPassword(isSupportTCM, password, true)
                // 保存当前修改密码
                ErrorHelperHolder.getService()?.savePassword(deviceName, deviceAccount!!)
            } else {
                BehaviorUtils.showEncryptInputDialog(
                    getActivity(),
                    this,
                    winIndex,
                    isSupportTCM,
                    true
                )
            }
        } else {
            // Code 3036 reopens the password dialog; every other code is shown through the
            // service's error tip, and nothing is shown if the service is missing.
            if (msg.arg1 == 3036) {
                BehaviorUtils.showEncryptInputDialog(
                    getActivity(),
                    this,
                    winIndex,
                    isSupportTCM,
                    true
                )
            } else {
                ErrorHelperHolder.getService()?.let { helper ->
                    val msgId = helper.getErrorTip(msg.arg1)
                    BehaviorUtils.showPasswordError(
                        getActivity(),
                        winIndex,
                        msgId,
                        isSupportTCM,
                        true
                    )
                }
            }
        }
    }

    /**
     * Encryption errors reset the cover, set the RTSP flag from the code and show the password
     * error in a visible dialog or open a new one; other errors go to the cover as-is; controls
     * are disabled in both cases.
     */
    private fun onEncryptedStreamError(winID: Int, errCode: Int, errMessage: String?) {
        val isEncryptedStreamError = PlayErrorHelper.isEncryptError(errCode)
        if (isEncryptedStreamError) {
            coverAdapter.setCover(winID, R.drawable.play_module_common_defaultcover_big)
            coverAdapter.setRtspAuthFailed(winID, PlayErrorHelper.isRtspAuthFailed(errCode))
            val settingDialog: VideoEncryptInputDialog? =
                BehaviorUtils.getEncryptDialog(
                    getActivity()
                )
            // Reusing a visible dialog avoids stacking a second one while the user is still
            // typing.
            if (settingDialog != null && settingDialog.isVisible) {
                settingDialog.showError(R.string.device_manager_password_error)
            } else {
                showEncryptDialog(
                    winID,
                    PlayErrorHelper.isRtspAuthFailed(errCode)
                )
            }
        } else {
            coverAdapter.showError(winID, errCode)
        }
        settingButton.isEnabled = false
        rudder.setControllable(false)
    }

    /**
     * Rotation is handled only in the PLAYING state; a direction of 0 to 3 also shows the limit
     * toast, and the cover is updated for the player's own window index rather than winID.
     */
    private fun onRotationChanged(winID: Int, direction: Int) {
        val state = player.playState
        if ("PLAYING" != state) {
            return
        }

        if (direction == 0 || direction == 1 || direction == 2 || direction == 3) {
            val activity: Activity? = getActivity()
            if (activity != null) {
                DensityUtils.toast(activity, R.string.play_camera_meet_rotation_limit_toast)
            }
        }
        coverAdapter.updateRotation(player.getWinIndex(), direction)
    }

    /**
     * Returns the player's current source only when it is a live source, otherwise null.
     */
    private fun resolveLiveSource(winId: Int): LCLiveSource? {
        val source = player.getCurrentSource()
        return if (source is LCLiveSource) source else null
    }

    private fun onRequestIdReceived(winId: Int, requestId: String) {
        player.setRequestId(requestId)
    }

    /**
     * Called when the password dialog is cancelled; only the dialog is closed and play stays as it
     * is.
     */
    override fun cancel() {
        BehaviorUtils.dismissEncryptDialog(getActivity())
    }

    /**
     * Closes the dialog, releases player and presenter, then unregisters the receiver set up in
     * onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        BehaviorUtils.dismissEncryptDialog(getActivity())
        player.release()
        getPresenter().release()
        getActivity()?.unregisterReceiver(receiver)
    }

    /**
     * Chooses one start path: sleeping wins over camera closed, which wins over encrypted stream
     * support; only when none applies is the live source played.
     */
    override fun onResume() {
        super.onResume()
        if (mediaChannel == null || mediaChannel!!.mediaConfig == null) {
            return
        }
        val isCloseCamera = mediaChannel?.isCloseCamera
        val isSleepingDevice = mediaChannel?.isDeviceSleeping
        // Encrypted streams count only when the support check passes and the config is not
        // isAnhengEncry.
        val isSupportEncryptedStream: Boolean = MediaPlayFuncSupportUtils.isSupportEncryptedStream(mediaChannel?.productId, mediaChannel?.deviceId,
            mediaChannel?.channelId?:0, mediaChannel?.mediaConfig!!.streamEncryModel, liveSource) && !mediaChannel?.mediaConfig!!
            .isAnhengEncry
        // 当前为休眠状态
        if (isSleepingDevice == true) {
            // An absent sleep tip is shown as an empty string.
            coverAdapter.showSleep(player.getWinIndex(), mediaChannel?.getSleepTip()?: "")
        } else if (isCloseCamera == true) {
            coverAdapter.showCameraClosed(
                player.getWinIndex(),
                MediaPlayFuncSupportUtils.isFunctionLimited(
                    mediaChannel,
                    RulesConfig.Function.configure
                ), false
            )
        } else if (isSupportEncryptedStream) {
            // In this branch play is not started here; only the RTSP-auth flag on the cover is
            // cleared.
            coverAdapter.setRtspAuthFailed(player.getWinIndex(), false)
        } else {
            liveSource?. let {
                player.play(it)
            }

        }
    }

    /**
     * Registers for camera close-state broadcasts through the service; with no service nothing is
     * registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intentFilter = IntentFilter()
        intentFilter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE")
        receiver = ReceiveImpl()

        ErrorHelperHolder.getService()?.registerReceiver(getActivity(), receiver, intentFilter)
    }

    /**
     * Matches each broadcast to this preview by comparing the intent's sncode with the live
     * source's device id; window 0 is used for all cover calls.
     */
    inner class ReceiveImpl : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            val bundle = intent?.extras
            if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE" == intent?.action) {
                bundle?.let {
                    // An absent flag reads as false and is treated as the camera being opened.
                    val cameraCloseState = bundle.getBoolean("CAMERA_CLOSE_STATE")
                    AppLog.log(
                        "LCLinkageVideoFragment",
                        "DEVICE_CAMERA_CLOSE_STATE_CHANGE enable:$cameraCloseState"
                    )
                    val sncode = intent?.getStringExtra("sncode")
                    // Closed: stop play, clear the error on the cover, show the closed state and
                    // disable the setting button; opened: hide the closed state and resume if
                    // idle.
                    if (cameraCloseState) {
                        liveSource?. let {
                            if (it.did == sncode) {
                                player.playStop()
                                coverAdapter.showError(0, 0)
                                val isCameraConfig = MediaPlayFuncSupportUtils.isFunctionLimited(
                                    mediaChannel,
                                    RulesConfig.Function.configure
                                )
                                coverAdapter.showCameraClosed(0, isCameraConfig, false)
                                settingButton.isEnabled = false
                            }
                        }
                    } else {
                        liveSource?. let {
                            if (it.did == sncode) {
                                coverAdapter.hideCameraClosed(0)
                                resumeIfIdle(0)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Play stops whenever the fragment is not visible; onResume starts it again.
     */
    override fun onStop() {
        super.onStop()
        player.playStop()
    }

    /**
     * Smart-scene mode asks the presenter for the current PTZ location, answered in onPtzLocation
     * or onPtzLocationEmpty; other modes save the linkage. Every exit reports the click to
     * tracking exactly once.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (v?.id == R.id.setting_btn) {
            // Without linkage info the click is only tracked.
            val linkageInfo: LinkageInfo = linkageInfo ?: run {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }

            if (isSmartSenceLinkage) {
                this.mediaChannel?.let { mediaChannel ->
                    getPresenter()?.loadPtzLocation(
                        mediaChannel.deviceId,
                        mediaChannel.channelId.toString(), mediaChannel.productId, Handler(), )
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            } else {
                // The device is looked up only for the support check below.
                val basicDevice = BasicInfoCacheManager.getBasicDevice(
                    productId,
                    beLinkageDeviceId
                )
                // Three saves in priority order: a non-empty productId calls savePresetLinkage;
                // otherwise a supported device calls updateLinkage with an empty second argument;
                // otherwise saveLinkage runs only when both beLinkageDeviceId and apId are known,
                // else nothing is saved.
                if (!TextUtils.isEmpty(productId)) getPresenter().savePresetLinkage(
                    productId!!,
                    beLinkageDeviceId!!, linkageInfo
                ) else if (BooleanUtils.orDefault(
                        ErrorHelperHolder.getService()?.checkLinkageSupported(basicDevice)
                    )
                ) getPresenter().updateLinkage(
                    beLinkageDeviceId!!, "", linkageInfo
                ) else if (beLinkageDeviceId != null && apId != null) {
                    getPresenter().saveLinkage(
                        beLinkageDeviceId!!, apId!!, linkageInfo
                    )
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Code 3079 shows the service's error tip; any other code shows the generic angle-fetch
     * failure text.
     */
    override fun onPtzError(errorCode: Int) {
        if (errorCode == 3079) {
            ErrorHelperHolder.getService()?.let { helper ->
                showToast(helper.getErrorTip(errorCode))
            }
        } else {
            showToast(R.string.play_adjusting_preview_angle_acquisition_failed)
        }
    }

    /**
     * Opens the dialog in non-RTSP mode for entering the stream key.
     */
    fun showPasswordInput(winID: Int) {
        showEncryptDialog(winID, false)
    }

    /**
     * Shown only when the channel and its config exist; the TCM flag decides how the entered
     * password is applied later.
     */
    private fun showEncryptDialog(winIndex: Int, isRtspAuthFailed: Boolean) {
        mediaChannel?. let {
            it.mediaConfig?.let { mediaConfig ->
                val isSupportTCM: Boolean = mediaConfig.isSupportTCM
                BehaviorUtils.showEncryptInputDialog(
                    getActivity(),
                    this, winIndex, isSupportTCM, isRtspAuthFailed
                )
            }
        }
    }

    /**
     * Opens the dialog in RTSP mode after an authentication failure.
     */
    fun showAuthFailedDialog(winID: Int) {
        showEncryptDialog(winID, true)
    }

    /**
     * setPskAuth is true for stream-key entry and false for RTSP login. The RTSP path encrypts the
     * password with the device name and id, logs in through the service and returns, so the player
     * is updated only in handlePasswordResult; with no service it falls through and the password
     * is set as psk.
     */
    override fun onPasswordConfirm(winIndex: Int, password: String, isRTSPAuthFailed: Boolean) {
        val mediaChannel = this.mediaChannel
        val mediaConfig = mediaChannel?.mediaConfig
        if (mediaChannel == null || mediaConfig == null) {
            return
        }
        player.setPskAuth(!isRTSPAuthFailed)
        val isSupportTCM: Boolean = mediaChannel.mediaConfig?.isSupportTCM == true
        if (isRTSPAuthFailed) {
            val deviceId = mediaChannel.deviceId
            val deviceName = ErrorHelperHolder.getService()?.getDeviceName().toString()
            val encryptedPassword =
                AuthUtils.encryptPassword(deviceName, password, deviceId)
            val deviceAccount = mediaChannel.mediaConfig?.deviceAccount
            // 身份核查
            ErrorHelperHolder.getService()?.let { helper ->
                helper.loginDevice(this.deviceId, deviceAccount, encryptedPassword!!
                ) { msg: Message ->
                    this.handlePasswordResult(
                    isSupportTCM,
                    password,
                    deviceId,
                    encryptedPassword,
                    winIndex,
                    msg
                )
                }
                return
            }
        }
        updatePlayerPassword(isSupportTCM, password, false)
    }

    /**
     * Applies the password only while the player is STOPPED or PLAY_ERROR, then replays the
     * source. Example: TCM true and RTSP false sets psk first, then both authPassword and psk to
     * the same value.
     */
    private fun updatePlayerPassword(isSupportTCM: Boolean, password: String?, isRTSPAuthFailed: Boolean) {
        val curLiveSource = liveSource
        if (curLiveSource != null && ("STOPPED" == player.playState || "PLAY_ERROR" == player.playState)) {
            // 用户正在进行鉴权输入，更新密码流程
            if (isRTSPAuthFailed) {
                curLiveSource.authPassword = password
            } else {
                curLiveSource.psk = password
            }
            if (isSupportTCM) {
                curLiveSource.authPassword = password
                curLiveSource.psk = password
            }
            player.play(curLiveSource)
        }
    }

    /**
     * Starts play only when the state is neither PLAYING nor LOADING, so a running stream is never
     * restarted.
     */
    fun restartIfIdle(winID: Int) {
        if (player.playState != "PLAYING" && player.playState != "LOADING") {
            player.play(liveSource)
        }
    }

    /**
     * Same state check as restartIfIdle; the receiver and the cover listener call this one.
     */
    fun resumeIfIdle(winID: Int) {
        if (player.playState != "PLAYING" && player.playState != "LOADING") {
            player.play(liveSource)
        }
    }

    /**
     * Gives the base plugin the channel on each call, so it sees the current field value rather
     * than a copy taken at construction.
     */
    private class LinkageVideoPlugin(
        private val fragment: LCLinkageVideoFragment,
        context: Context,
        onAuthFailed: (Int) -> Unit,
    ) : ContextCallbackBase(context, onAuthFailed) {
        override fun provideChannel(): MediaChannel? = fragment.mediaChannel
    }

    /**
     * Handles cover buttons; only open camera, resume, restart, auth failure and password input do
     * anything.
     */
    private class LinkageVideoListener(private val fragment: LCLinkageVideoFragment) : AdapterListener {
        /**
         * The switch is disabled while the request runs; success hides the closed cover and
         * resumes window 0, failure re-enables it and shows the error tip.
         */
        override fun onOpenCamera(winId: Int) {
            fragment.coverAdapter.setCameraSwitchEnabled(winId, false)
            BasicInfoCacheManager.getBasicDevice(
                fragment.productId, fragment.deviceId
            )
            ErrorHelperHolder.getService()?.openCamera(
                fragment.mediaChannel,
                object : FailureInterceptor<Void?>() {
                    override fun onSuccess(response: HttpResponse<Void?>) {
                        super.onSuccess(response)
                        fragment.coverAdapter.hideCameraClosed(winId)
                        this@LinkageVideoListener.onResume(0)
                    }

                    override fun onFailure(e: HttpResponse<*>?): Boolean {
                        fragment.coverAdapter.setCameraSwitchEnabled(winId, true)
                        ErrorHelperHolder.getService()?.let { helper ->
                            val msgId = helper.getErrorTip(e?.code() ?: -1000)
                            fragment.showToast(msgId)
                        }
                        // Returning true marks the failure as handled here.
                        return true
                    }
                })
        }

        override fun onResume(winId: Int) {
            fragment.resumeIfIdle(winId)
        }

        override fun onRestart(winId: Int) {
            fragment.restartIfIdle(winId)
        }

        override fun onAuthFailed(winID: Int) {
            fragment.showAuthFailedDialog(winID)
        }

        override fun onPasswordInput(winID: Int) {
            fragment.showPasswordInput(winID)
        }

        /**
         * Help, upgrade, wake-up and setting taps are ignored on this screen.
         */
        override fun onHelpClick(winId: Int) = Unit

        override fun onUpgradeClick(winId: Int) = Unit

        override fun onWakeUpClick(winId: Int) = Unit

        override fun onSettingClick(winId: Int) = Unit
    }

    /**
     * The two factories differ only in apId versus productId, which decides the save branch in
     * onClick; keys must match those read in initData.
     */
    companion object {
        @JvmStatic
        fun newInstance(
            deviceId: String,
            channelId: String,
            linkageInfo: LinkageInfo,
            apId: String?,
            beLinkageDeviceId: String,
            isAddLinkage: Boolean,
            isSmartSenceLinkage: Boolean,
        ): LCLinkageVideoFragment {
            val fragment = LCLinkageVideoFragment()
            val args = Bundle()
            args.putString("channel_id", channelId)
            args.putString("device_id", deviceId)
            args.putSerializable("linkage_info", linkageInfo)
            args.putString("ap_id", apId)
            args.putString("be_linkage_device_id", beLinkageDeviceId)
            args.putBoolean("IS_ADD_LINKAGE", isAddLinkage)
            args.putBoolean("IS_SMART_SENCE_LINKAGE", isSmartSenceLinkage)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstanceForProduct(
            deviceId: String,
            channelId: String,
            linkageInfo: LinkageInfo,
            productId: String,
            beLinkageDeviceId: String,
            isAddLinkage: Boolean,
            isSmartSenceLinkage: Boolean,
        ): LCLinkageVideoFragment {
            val fragment = LCLinkageVideoFragment()
            val args = Bundle()
            args.putString("channel_id", channelId)
            args.putString("device_id", deviceId)
            args.putSerializable("linkage_info", linkageInfo)
            args.putString("product_id", productId)
            args.putString("be_linkage_device_id", beLinkageDeviceId)
            args.putBoolean("IS_ADD_LINKAGE", isAddLinkage)
            args.putBoolean("IS_SMART_SENCE_LINKAGE", isSmartSenceLinkage)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Creates a LinkageInfo if none exists, copies the camera's current coordinates into it, and
     * returns it with result code -1, Activity.RESULT_OK.
     */
    override fun onPtzLocation(data: PtzLocGetRequest.ResponseData) {
        AppLog.log("horizontal == " + data.horizontal + " ,vertical == " + data.vertical + " , zoom == " + data.zoom)
        val intent = Intent()
        val bundle = Bundle()
        if (linkageInfo == null) {
            linkageInfo = LinkageInfo()
        }
        linkageInfo?. let {
            it.horizontal = data.horizontal
            it.vertical = data.vertical
            it.zoom = data.zoom
        }
        bundle.putSerializable("linkage_info", linkageInfo)
        intent.putExtras(bundle)
        activity?.setResult(-1, intent)
        activity?.finish()
    }

    /**
     * Shows the linked or saved toast and returns the existing linkage info unchanged with
     * RESULT_OK.
     */
    override fun onPtzLocationEmpty() {
        showToast(if (isAddLinkage) R.string.common_linked else R.string.common_saved)
        val intent = Intent()
        val bundle = Bundle()
        bundle.putSerializable("linkage_info", linkageInfo)
        intent.putExtras(bundle)
        activity?.setResult(-1, intent)
        activity?.finish()
    }

    /**
     * Codes 11, 12, 3009 and 8003 show the service's error tip; every other code shows the generic
     * linkage failure text.
     */
    override fun onLinkageFailed(errorCode: Int) {
        if (errorCode == 11 || errorCode == 12) {
            ErrorHelperHolder.getService()?.let { helper ->
                showToast(helper.getErrorTip(errorCode))
            }
        } else if (errorCode == 3009 || errorCode == 8003) {
            ErrorHelperHolder.getService()?.let { helper ->
                showToast(helper.getErrorTip(errorCode))
            }
        } else {
            if (isAddLinkage) {
                showToast(R.string.ap_linkage_failed)
            } else {
                showToast(R.string.ap_linkage_failed)
            }
        }
    }

    /**
     * The operation given to the constructor is replaced by the stop flag, so one helper sends
     * both moves and stops; nothing is sent without a channel.
     */
    private fun sendPtzFromRudder(em: Direction?, duration: PtzReqParams.Duration, stop: Boolean) {
        val params = PtzReqParams(PtzReqParams.Operation.Move, BehaviorUtils.toPtzDirection(em))
        params.setDuration(duration)
        params.setOperation(if (stop) PtzReqParams.Operation.Stop else PtzReqParams.Operation.Move)
        mediaChannel?.let {
            getPresenter().sendPtzCommand(it, params)
        }
    }

    /**
     * Visual only: a move with a direction shows the arrow on the cover, short moves flagged as
     * such; a stop hides it.
     */
    fun controlPtzMove(em: Direction?, duration: PtzReqParams.Duration, stop: Boolean) {
        if (!stop) {
            if (em != null) {
                coverAdapter.showPtzDirection(player.getWinIndex(), em, duration == PtzReqParams.Duration.Short)
            }
            return
        }
        coverAdapter.hidePtzDirection(player.getWinIndex())
    }

    /**
     * Rudder state: pressing UP stores UP and sends a long move; dragging to LEFT sends a long
     * LEFT move; releasing to null sends a short stop for LEFT and clears the field. A repeat of
     * the stored direction sends nothing.
     */
    private fun setupRudderListener() {
        rudder.setRudderListener(object : Rudder.RudderListener {
            override fun onDirectionChanged(direction: Direction?) {
                if (direction == null && this@LCLinkageVideoFragment.direction != null) {
                    sendPtzFromRudder(
                        this@LCLinkageVideoFragment.direction,
                        PtzReqParams.Duration.Short, true
                    )
                    this@LCLinkageVideoFragment.direction = null
                    controlPtzMove(direction, PtzReqParams.Duration.Short, true)
                } else if (direction != this@LCLinkageVideoFragment.direction) {
                    this@LCLinkageVideoFragment.direction = direction
                    sendPtzFromRudder(
                        this@LCLinkageVideoFragment.direction,
                        PtzReqParams.Duration.Long,
                        false
                    )
                    controlPtzMove(direction, PtzReqParams.Duration.Long, false)
                }
            }

            // A tap sends one short move and hides the arrow at once, since controlPtzMove gets
            // stop true.
            override fun onDirectionClick(direction: Direction?) {
                sendPtzFromRudder(
                    direction,
                    PtzReqParams.Duration.Short, false
                )
                controlPtzMove(direction, PtzReqParams.Duration.Short, true)
            }

            override fun onTouchDown() = Unit

            override fun onTouchUp() = Unit
        })
        applyDirectionMode()
    }

    /**
     * Outside smart-scene mode the rudder keeps its default direction mode.
     */
    private fun applyDirectionMode() {
        if (isSmartSenceLinkage) {
            rudder.setDirectionMode(getDirectionMode(mediaChannel))
        }
    }

    /**
     * Priority: no media ability, then four-way properties, then left-right properties, then the
     * service support flag deciding eight-way, with four-way as the fallback; a channel with both
     * four and left-right properties gets four.
     */
    private fun getDirectionMode(mediaChannel: MediaChannel?): String {
        if (mediaChannel?.mediaAbility == null) {
            return "MODE_NO_SUPPOR"
        }
        if (mediaChannel.channelRefSet.hasProperty("PtzMoveFour") || mediaChannel.channelRefSet.hasProperty(
                "PtzStepMoveFour"
            )
        ) {
            return "MODE_FOUR"
        }
        if (mediaChannel.channelRefSet.hasProperty("PtzMoveTwoLR") || mediaChannel.channelRefSet.hasProperty(
                "PtzStepMoveTwoLR"
            )
        ) {
            return "MODE_LEFT_RIGHT"
        }
        return if (BooleanUtils.orDefault(
                ErrorHelperHolder.getService()?.isSupported()
            )
        ) {
            "MODE_EIGHT"
        } else "MODE_FOUR"
    }

    /**
     * The rudder is shown only when the channel supports PTZ control and hidden otherwise.
     */
    private fun updateRudderEnabled() {
        val isCloseCamera = MediaPlayFuncSupportUtils.isSupportPtzControl(mediaChannel)
        ViewUtils.setVisible(rudder, isCloseCamera)
    }

        /**
         * Sends absolute horizontal, vertical and zoom values through the service with a null
         * callback, so no result reaches this fragment.
         */
        private fun setPtzLocation(deviceId: String, channelId: String, horizontal: Double, vertical: Double,
                                   zoom: Double,) {
            AppLog.log("225650","ptzLocationSet")
            ErrorHelperHolder.getService()?.controlPtz(
                deviceId, channelId, horizontal, vertical, zoom, null
            )
        }

}
