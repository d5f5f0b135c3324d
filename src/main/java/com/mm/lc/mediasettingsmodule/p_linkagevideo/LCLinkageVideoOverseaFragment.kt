/*
 * Shows a live preview of the camera named by a LinkageInfo so the user can aim it with an
 * on-screen rudder, and then saves or returns that linkage. readArguments resolves the device,
 * channel and MediaChannel from caches and finishes the activity when any of them is missing.
 * onActivityCreated builds the live source, and onResume starts playback through a network check.
 * Three lazy objects work together: the live observer, the media plugin (CoverAdapter) and the
 * cover adapter. Creating the plugin reads the other two, so the first use of mediaPlugin creates
 * all three. Observer callbacks enable the setting button and rudder only while a stream is
 * playing. Password entry, PTZ commands and a camera-close broadcast receiver all drive the same
 * plugin and cover.
 */
package com.mm.lc.mediasettingsmodule.p_linkagevideo

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import app.channel.cache.ChannelCache
import errors.ErrorMessages
import app.http.FailureInterceptor
import live.LivePlugin
import liveobserver.LiveObserverBuilder
import liveobserver.loadLiveObserverAction
import logging.AppLog
import media.MediaChannel
import app.multicast.window.MultiCastWindowCallback
import adapter.AdapterListener
import app.device4.PasswordManager
import ui.DensityUtils
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.model.BasicChannelInfo
import com.lc.device.model.BasicDeviceInfo
import com.lc.lib.ui.lc.LCToolBar
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.stl.http.HttpResponse
import com.media.lcmediauicomponent.entity.Direction
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.media.lcmediauicomponent.entity.PtzReqParams.Duration
import com.media.lcmediauicomponent.entity.PtzReqParams.Operation
import com.media.lcmediauicomponent.entity.Rudder
import com.mm.lc.baseplaymodule.base.AbstractBasePlayFragment
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.helper.ActivityHelper
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.helper.PlayNetworkCallback
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.mediasettingsmodule.R
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder
import com.mm.lc.mediasettingsmodule.source.LCMediaSettingLivePlugin
import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

/**
 * Implements View.OnClickListener only for the setting button, and PasswordInputListener to
 * receive what the user types into the encrypt dialog opened by showPasswordDialog and
 * handlePasswordResult.
 */
class LCLinkageVideoOverseaFragment : AbstractBasePlayFragment(), View.OnClickListener,
    VideoEncryptInputDialog.PasswordInputListener {

    /**
     * Looked up in BasicInfoCacheManager by productId and the linkage's device and channel ids.
     * When both this and deviceInfo are null, bindView finishes the activity.
     */
    private var channelInfo: BasicChannelInfo? = null
    private var deviceInfo: BasicDeviceInfo? = null
    /**
     * Chooses the success and failure toast text in onSwitchResult. It has no effect on which
     * request is sent.
     */
    private var isAddLinkage: Boolean = false
    /**
     * When true, the setting button hands linkageInfo straight back to the caller without a
     * network call, and onPlayBegin may move the camera to the stored preset.
     */
    private var isSmartSenceLinkage: Boolean = false

    /**
     * Created and registered in onCreate and unregistered in onDestroy. The broadcast callback
     * reads the fragment's state through it.
     */
    @Volatile
    private var receiver: ReceiveImpl? = null

    /**
     * Sent with linkageInfo on the apId path and on the productId path in onClick.
     */
    private var beLinkageDeviceId: String? = null
    private var apId: String? = null
    /**
     * Read with an empty-string default. A non-empty value makes onClick use applyLinkageAsync
     * instead of applyLinkageToAp.
     */
    private var productId: String? = null
    private lateinit var mSettingBtn: Button
    private lateinit var mVideoLayout: FrameLayout
    private var linkageInfo: LinkageInfo? = null
    private lateinit var mRudder: Rudder
    private lateinit var mCommonTitle: LCToolBar
    /**
     * Last direction the rudder reported as moving. onDirectionChanged needs it to send a stop for
     * that direction once the rudder reports null.
     */
    private var direction: Direction? = null
    /**
     * Built once from playInfo in onActivityCreated. applyPassword writes psk and authPassword
     * into it, and the receiver matches its did against the broadcast sncode.
     */
    private var liveSource: LCLiveSource? = null
    private var playInfo: MediaChannel? = null

    /**
     * Creating mediaPluginLazy reads coverAdapter and liveObserver. Keep these as lazies so the
     * order in which they are first touched does not matter.
     */
    private val liveObserverLazy = lazy { createLiveObserver() }
    private val mediaPluginLazy = lazy { createControlAdapter() }
    private val coverAdapterLazy = lazy { createCoverViewAdapter() }

    /**
     * INVISIBLE rather than GONE keeps the rudder's space in the layout. The four-way mode is
     * chosen only when mediaAbility says so; otherwise, including when playInfo is null, eight-way
     * is used.
     */
    private fun updateRudderMode() {
        mRudder.visibility = if (isPtzSupported(this.channelInfo, this.deviceInfo)) View.VISIBLE else View.INVISIBLE
        if (MediaPlayFuncSupportUtils.isFourDirectionPtz(this.playInfo?.mediaAbility)) {
            mRudder.setDirectionMode("MODE_FOUR")
        } else {
            mRudder.setDirectionMode("MODE_EIGHT")
        }
    }

    /**
     * The non-null assertion throws if ErrorHelperHolder holds no instance when the cover adapter
     * is first needed.
     */
    private fun createCoverViewAdapter(): MultiCastWindowCallback {
        return ErrorHelperHolder.get()!!.getLiveAdapter(PlayListener())
    }

    private fun createLiveObserver(): LiveObserverBuilder {
        return loadLiveObserverAction { buildLiveObserver(this) }
    }

    /**
     * The enabled state of the setting button and rudder follows playback. Both are off on ready,
     * error and stop, and on only after onPlayBegin.
     */
    private fun buildLiveObserver(builder: LiveObserverBuilder) {
        builder.run {
            onReady { winIndex ->
                coverAdapter.onLoading(winIndex)
                mSettingBtn.isEnabled = false
                mRudder.isEnable = false
            }
            onSource {
                // A safe cast, so any source that is not an LCLiveSource is reported as null.
                mediaPlugin.currentSource() as? LCLiveSource
            }
            onRequestId { _, requestId ->
                mediaPlugin.setRequestId(requestId)
            }
            onPlayBegin { winIndex ->
                coverAdapter.onPlayBegin(winIndex)
                BehaviorUtils.dismissPasswordDialog(activity, winIndex)
                (liveSource?.let { source -> playInfo?.let { info -> ErrorHelperHolder.get()?.checkPassword(info, source.psk, true) } })
                mSettingBtn.isEnabled = true
                mRudder.isEnable = true
                // The preset runs only for smart-scene linkages, and only when linkageInfo is null
                // or has a preset. It also needs a device id, a first channel with an id, and
                // non-null horizontal, vertical and zoom values before setPtzLocation is called.
                if (this@LCLinkageVideoOverseaFragment.isSmartSenceLinkage) {
                    val linkageInfo2 = this@LCLinkageVideoOverseaFragment.linkageInfo
                    if (linkageInfo2 == null || linkageInfo2.isHasPreset) {
                        val deviceInfo = this@LCLinkageVideoOverseaFragment.deviceInfo
                        // The preset position is only applied when the device has no product id
                        if (TextUtils.isEmpty(deviceInfo?.productId)) {
                            val deviceInfo2 = this@LCLinkageVideoOverseaFragment.deviceInfo
                            if (deviceInfo2 != null) {
                                val deviceId = deviceInfo2.deviceId
                                if (deviceId != null) {
                                    val deviceInfo3 = this@LCLinkageVideoOverseaFragment.deviceInfo
                                    if (deviceInfo3 != null) {
                                        val channel = deviceInfo3.channelList?.get(0)
                                        if (channel != null) {
                                            val channelId = channel.channelId
                                            if (channelId != null) {
                                                this@LCLinkageVideoOverseaFragment.linkageInfo?.horizontal?.let { horizontal ->
                                                    this@LCLinkageVideoOverseaFragment.linkageInfo?.vertical?.let { vertical ->
                                                        this@LCLinkageVideoOverseaFragment.linkageInfo?.zoom?.let { zoom ->
                                                            this@LCLinkageVideoOverseaFragment.setPtzLocation(deviceId, channelId,
                                                                horizontal, vertical, zoom
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Rotation events are ignored unless the plugin reports PLAYING. Otherwise the limit
            // toast is shown for orientations 0 to 3, and the direction is always forwarded to the
            // cover.
            onOrientationChanged { _, orientation ->
                if (mediaPlugin.playState() != "PLAYING") {
                    return@onOrientationChanged
                }
                if (orientation == 0 || orientation == 1 || orientation == 2 || orientation == 3) {
                    activity?.let { DensityUtils.showToast(it, R.string.play_camera_meet_rotation_limit_toast) }
                }
                coverAdapter.setDirection(mediaPlugin.winIndex, orientation)
            }
            // On an auth failure, if the encrypt dialog is already visible, the error is shown
            // inside that dialog rather than opening a second one. Other errors only set the
            // cover's error code.
            onError { winIndex, errorCode, _ ->
                if (PlayErrorHelper.isAuthFailure(errorCode)) {
                    coverAdapter.setRtspAuthFailed(winIndex, PlayErrorHelper.mapErrorCode(errorCode))
                    val encryptDialog = BehaviorUtils.findEncryptDialog(activity)
                    if (encryptDialog != null && encryptDialog.isVisible) {
                        encryptDialog.showPasswordError(R.string.device_manager_password_error)
                    } else {
                        showPasswordDialog(winIndex, PlayErrorHelper.mapErrorCode(errorCode))
                    }
                } else {
                    coverAdapter.setErrorCode(winIndex, errorCode)
                }
                mSettingBtn.isEnabled = false
                mRudder.isEnable = false
            }
            onStop {
                mSettingBtn.isEnabled = false
                mRudder.isEnable = false
            }
            onData { winIndex: Int, data: Int ->
                coverAdapter.onReceiveData(winIndex, data)
            }
        }
    }


    /**
     * These getters force the lazies, so the first read of any of them may create all three
     * objects.
     */
    private val liveObserver get() = liveObserverLazy.value
    private val mediaPlugin get() = mediaPluginLazy.value
    private val coverAdapter get() = coverAdapterLazy.value

    /**
     * Must run after bindView, because mRudder is lateinit and assigned there.
     */
    private fun initRudderListener() {
        mRudder.setRudderListener(object : Rudder.RudderListener {

            override fun onStart() {

            }

            override fun onEnd() {

            }

            // A tap sends a short move and hides the direction hint at once, since the last
            // argument of sendDirectionCommand is stop=true.
            override fun onDirectionClick(direction: Direction?) {
                val duration = Duration.Short
                sendPtzCommand(direction, duration, false)
                sendDirectionCommand(direction, duration, true)
            }

            // A sequence UP, UP, null sends one Long move with a hint for UP, ignores the repeated
            // UP, then sends a Short stop for the stored UP, hides the hint and clears the field.
            // A null with no stored direction does nothing.
            override fun onDirectionChanged(direction: Direction?) {
                if(direction == null && this@LCLinkageVideoOverseaFragment.direction != null) {

                    sendPtzCommand(this@LCLinkageVideoOverseaFragment.direction, Duration.Short, true)
                    sendDirectionCommand(direction, Duration.Short, true)
                    this@LCLinkageVideoOverseaFragment.direction = null
                } else if(direction != this@LCLinkageVideoOverseaFragment.direction) {
                    this@LCLinkageVideoOverseaFragment.direction = direction
                    sendPtzCommand(this@LCLinkageVideoOverseaFragment.direction, Duration.Long, false)
                    sendDirectionCommand(direction,Duration.Short, false)
                }
            }

        })
    }

    /**
     * Multi-channel devices (channelNum > 1) are judged only by the channel's refs. Single-channel
     * devices pass when either the device refs or the channel refs carry a PTZ-type capability.
     * Null channel or device gives false.
     */
    private fun isPtzSupported(channel: BasicChannelInfo?, device: BasicDeviceInfo?): Boolean {
        if (channel != null && device != null) {
            if (device.channelNum > 1) {
                if (channel.channelRefs.contains("PTZ") || channel.channelRefs.contains("PtzMoveFour")
                    || channel.channelRefs.contains("PtzStepMoveFour")
                    || channel.channelRefs.contains("PtzMoveEight")
                    || channel.channelRefs.contains("PtzStepMoveEight")
                    || channel.channelRefs.contains("PT")) {
                    return true
                }
            } else {
                if (device.deviceRefs.orEmpty().contains("PTZ") || device.deviceRefs.orEmpty().contains("PT")
                    || channel.channelRefs.contains("PTZ") || channel.channelRefs.contains("PT")
                    || channel.channelRefs.contains("PtzMoveFour")
                    || channel.channelRefs.contains("PtzStepMoveFour")
                    || device.deviceRefs.orEmpty().contains("PtzMoveFour")
                    || device.deviceRefs.orEmpty().contains("PtzStepMoveFour")
                    || channel.channelRefs.contains("PtzMoveEight")
                    || channel.channelRefs.contains("PtzStepMoveEight")
                    || device.deviceRefs.orEmpty().contains("PtzMoveEight")
                    || device.deviceRefs.orEmpty().contains("PtzStepMoveEight")) {
                    return true
                }
            }
            return false
        } else {
            return false
        }
    }

    /**
     * The observer is registered only if ErrorHelperHolder returns a player adapter. With no
     * adapter, none of the live observer callbacks run and the button and rudder stay disabled.
     */
    private fun createControlAdapter(): LivePlugin {
        return CoverAdapter(requireContext()) { winIndex ->
            onCoverPasswordRequested(winIndex)
        }.also {
            // The cast assumes the lazily created cover adapter is an LCCoverViewAdapter.
            it.setCoverAdapter(coverAdapter as LCCoverViewAdapter<*>)
            ErrorHelperHolder.get()?.createPlayerAdapter(liveObserver.build())?.run(it::addPluginObserver)
        }
    }

    /**
     * Called by the plugin when the cover asks for a password. The cover is marked as
     * RTSP-auth-failed before the dialog opens.
     */
    private fun onCoverPasswordRequested(winID: Int) {
        coverAdapter.setRtspAuthFailed(winID, true)
        showPasswordDialog(winID, true)
    }

    /**
     * A what of 1 carries the Boolean outcome in obj, and any other what carries an error code in
     * arg1. If what is 1 and obj is false, only the progress view is dismissed.
     */
    private fun onSwitchResult(msg: Message) {
        dismissProgress()
        if (msg.what == 1) {
            val isSwitchOk: Boolean = msg.obj as Boolean
            if (isSwitchOk) {
                if (isAddLinkage) {
                    activity?.let { DensityUtils.showToast(it, R.string.common_linked) }
                } else {
                    activity?.let { DensityUtils.showToast(it, R.string.ap_linkage_updated) }
                }
                val intent = Intent()
                val bundle = Bundle()
                // The caller receives the possibly re-aimed linkageInfo under "linkage_info"
                // together with RESULT_OK.
                bundle.putSerializable("linkage_info", linkageInfo)
                intent.putExtras(bundle)
                if (activity != null) {
                    requireActivity().setResult(Activity.RESULT_OK, intent)
                    requireActivity().finish()
                }
            }
        } else {
            // The listed codes show whatever string the service maps them to, and nothing if it
            // maps none. Every other code shows a generic failure chosen by isAddLinkage.
            when (msg.arg1) {
                11, 12 -> {
                    ErrorHelperHolder.get()?.getErrorStringRes(msg.arg1)?.let { errorRes ->
                        activity?.let { DensityUtils.showToast(it, errorRes) }
                    }
                }
                3009, 8003 -> {
                    ErrorHelperHolder.get()?.getErrorStringRes(msg.arg1)?.let { errorRes ->
                        activity?.let { DensityUtils.showToast(it, errorRes) }
                    }
                }
                3025, 3026 -> {
                    ErrorHelperHolder.get()?.getErrorStringRes(msg.arg1)?.let { errorRes ->
                        activity?.let { DensityUtils.showToast(it, errorRes) }
                    }
                }
                else -> {
                    if (isAddLinkage) {
                        activity?.let { DensityUtils.showToast(it, R.string.ap_linkage_failed) }
                    } else {
                        activity?.let { DensityUtils.showToast(it, R.string.user_account_info_update_failed) }
                    }
                }
            }
        }
    }

    /**
     * The operation given to the constructor is overwritten by the stop flag. Nothing is sent when
     * playInfo is null.
     */
    private fun sendPtzCommand(em: Direction?, duration: Duration, stop: Boolean) {
        val params = PtzReqParams(Operation.Move, BehaviorUtils.directionToCode(em))
        params.setDuration(duration)
        params.setOperation(if (stop) Operation.Stop else Operation.Move)
        playInfo?.let {
            System.currentTimeMillis()
            ErrorHelperHolder.get()?.sendPtzCommand(it, params, object : FailureInterceptor<Void?>() {
                override fun onFailure(r: HttpResponse<*>?): Boolean {
                    // Only these two response codes are toasted and consumed by returning true.
                    // All other failures go to the default handling in FailureInterceptor.
                    if (r != null && r.code() == 3085 || (r != null && r.code() == 3080)) {
                        activity?.let { DensityUtils.showToast(it, ErrorMessages.getErrorRes((r.code()))) }
                        return true
                    }
                    return super.onFailure(r)
                }

                override fun onSuccess(r: HttpResponse<Void?>) {
                    super.onSuccess(r)
                    AppLog.log("ptzControl", "controlPtzAsync onSuccess")
                }
            })
        }
    }

    /**
     * Nothing is shown unless both playInfo and its mediaConfig exist. The TCM flag for the dialog
     * comes from mediaConfig.
     */
    private fun showPasswordDialog(winIndex: Int, isRtspAuthFailed: Boolean) {
        playInfo?.let {
            it.mediaConfig?.let { info ->
                BehaviorUtils.showEncryptDialog(activity, this, winIndex, info.isSupportTCM, isRtspAuthFailed)
            }
        }
    }

    /**
     * A password is applied only while the plugin is STOPPED or PLAY_ERROR, and is dropped while
     * playing or loading. An RTSP failure sets authPassword, otherwise psk is set. A TCM device
     * gets both fields, then playback restarts through the network check.
     */
    private fun applyPassword(isSupportTCM: Boolean, password: String, isRTSPAuthFailed: Boolean) {
        liveSource?.let {
            if (mediaPlugin.playState() == "STOPPED" || mediaPlugin.playState() == "PLAY_ERROR") {
                if (isRTSPAuthFailed) {
                    it.authPassword = password
                } else {
                    it.psk = password
                }
                if (isSupportTCM) {
                    it.authPassword = password
                    it.psk = password
                }

                checkMobileNetwork(it)
            }
        }
    }

    @SensorsDataInstrumented
    private fun onBackClicked(view: View) {
        activity?.finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Without stop, the hint is shown for a non-null direction, with the short style for
     * Duration.Short. With stop, the cover is hidden and the direction is ignored.
     */
    fun sendDirectionCommand(em: Direction?, duration: Duration, stop: Boolean) {
        if (!stop) {
            em?.let {
                coverAdapter.showDirectionHint(mediaPlugin.winIndex, em, duration == Duration.Short)
            }
        } else {
            coverAdapter.hideCover(mediaPlugin.winIndex)
        }
    }

    /**
     * Wi-Fi and mobile play at once, with an extra toast on mobile. When a confirm dialog appears,
     * helper is suppressed until the user confirms or cancels, and only confirming plays. Offline
     * shows a toast and an ignored check does nothing.
     */
    private fun checkMobileNetwork(b: LCLiveSource?) {
        activity?.let {
            ActivityHelper(it).checkBeforePlay(object : PlayNetworkCallback {
                override fun onPlayConfirmed() {
                    mediaPlugin.playSource(b)
                    helper.unsuppress()
                    ErrorHelperHolder.get()?.setTitleVisible(false)
                }

                override fun onPlayCancelled() {
                        helper.unsuppress()
                }

                override fun onOffline() {
                    activity?.let { DensityUtils.showToast(it, R.string.mobile_common_bec_common_network_unusual) }
                }

                override fun onConfirmDialogShown() {
                    helper.suppress()
                }

                override fun onWifi() {
                    mediaPlugin.playSource(b)
                }

                override fun onIgnored() {
                }

                override fun onMobile() {
                    mediaPlugin.playSource(b)
                    activity?.let { DensityUtils.showToast(it, R.string.mobile_common_media_play_mobile_network_tip_title) }
                }
            })
        }
    }

    /**
     * Passes a null callback, so neither success nor failure of the move is observed here.
     */
    private fun setPtzLocation(deviceI: String, channelI: String, h: Float, v: Float, z: Float) {
        AppLog.info("ptzLocationSet")
        ErrorHelperHolder.get()?.controlPtz(deviceI, channelI, h.toDouble(), v.toDouble(), z.toDouble(), null)
    }

    /**
     * Returns early on a null root, which leaves the lateinit views unassigned.
     */
    override fun bindView(rootView: View?) {
        if (rootView == null) {
            return
        }
        mVideoLayout = rootView.findViewById(R.id.video_view)
        val videoParams: ViewGroup.LayoutParams = mVideoLayout.layoutParams
        val dm: DisplayMetrics = requireActivity().resources.displayMetrics
        // 16:9 video area across the full screen width
        videoParams.height = dm.widthPixels * 9 / 16
        val inflater = LayoutInflater.from(rootView.context)
        mediaPlugin.onCreateView(inflater, mVideoLayout)?.let { mVideoLayout.addView(it) }
        mSettingBtn = rootView.findViewById<View>(R.id.setting_btn) as Button
        // The button and rudder start disabled, and the live observer's onPlayBegin turns them on.
        mSettingBtn.isEnabled = false
        mSettingBtn.setOnClickListener(this)
        mRudder = rootView.findViewById<View>(R.id.rudder) as Rudder
        mRudder.isEnable = false
        mCommonTitle = rootView.findViewById(R.id.header_)
        mCommonTitle.setToolBarTitle(R.string.device_setting_link_camera_adjust_angle)
        mCommonTitle.setTitleColor(rootView.resources.getColor(R.color.c40))
        mCommonTitle.setTitleGravity(Gravity.CENTER)
        mCommonTitle.setOnBackClick(View.OnClickListener(this::onBackClicked))
        if (deviceInfo == null && channelInfo == null) {
            activity?.finish()
        } else {
            // Because && binds tighter than ||, this reads as: sleeping, or camera closed, or
            // (rules limited and videoMonitor not supported).
            if (playInfo?.isDeviceSleeping == true || playInfo?.isCloseCamera == true
                || playInfo?.rules?.isLimited() == true
                && !MediaPlayFuncSupportUtils.isFunctionSupported(playInfo, RulesConfig.Function.videoMonitor)
            ) {
                if (playInfo?.isCalreRioOn == true) {
                    if (playInfo?.channelRefSet?.isAudioEncodeEnabled() == true) {
                        mRudder.isEnable = false
                    }
                }
            }
            // Runs whenever device or channel info exists, whatever the result of the state check
            // above.
            coverAdapter.onPlayBegin(mediaPlugin.winIndex)
        }
    }

    override fun cancel() {
        BehaviorUtils.dismissDialogs(activity)
    }

    /**
     * The activity is finished when the linkage, the cached device and channel, the MediaChannel
     * or its mediaConfig is missing.
     */
    override fun readArguments(params: Bundle?) {
        params?.let {
            linkageInfo = params.getSerializable("linkage_info") as LinkageInfo?
            productId = params.getString("product_id", "")
            apId = params.getString("ap_id")
            beLinkageDeviceId = params.getString("be_linkage_device_id")
            if (linkageInfo == null) {
                activity?.finish()
            }
            deviceInfo = BasicInfoCacheManager.getBasicDevice(productId, linkageInfo!!.linkDeviceId)
            channelInfo = BasicInfoCacheManager.getBasicChannel(
                productId, linkageInfo!!.linkDeviceId,
                linkageInfo!!.linkChannelId
            )
            // The channel UUID includes the parent NVR's product and device ids when the cached
            // device has nvrDevInfo, and null for both otherwise.
            if (linkageInfo!!.linkDeviceId != null && linkageInfo!!.linkChannelId != null) {
                val device = BasicInfoCacheManager.getBasicDevice(productId, linkageInfo!!.linkDeviceId)
                val nvrDevInfo = device?.nvrDevInfo
                val mainDeviceId = nvrDevInfo?.deviceId
                val mainProductId = nvrDevInfo?.productId
                playInfo = ChannelCache.getChannel(
                    BasicDeviceHelper.getChannelUUID(
                        productId, linkageInfo!!.linkDeviceId,
                        linkageInfo!!.linkChannelId, mainProductId, mainDeviceId
                    )
                )
            }
            // Missing keys read as false.
            isAddLinkage = params.getBoolean("IS_ADD_LINKAGE")
            isSmartSenceLinkage = params.getBoolean("IS_SMART_SENCE_LINKAGE")
            if (deviceInfo != null && channelInfo != null) {
                if (playInfo == null) {
                    activity?.finish()
                    return
                }
                if (playInfo!!.mediaConfig == null) {
                    activity?.finish()
                    return
                }
                return
            }
            activity?.finish()
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.iot_linkage_video_setting
    }

    /**
     * helper is suppressed here and unsuppressed only by the network check's confirm or cancel
     * callbacks. The live source is created at most once and needs mediaConfig.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        helper.enableOrientationListener()
        helper.suppress()
        initRudderListener()
        updateRudderMode()
        if (liveSource == null && playInfo?.mediaConfig != null) {
            liveSource = PlaySourceFactory.createLiveSource(playInfo!!)
        }
    }

    /**
     * The plugin takes its device configuration from the fragment's current playInfo, and routes
     * the cover's password requests to onCoverPasswordRequested.
     */
    private inner class CoverAdapter(context: Context, onPasswordInput: (Int) -> Unit) :
        LCMediaSettingLivePlugin(context, onPasswordInput) {

        override fun getDeviceConfig(): MediaChannel? {
            return playInfo
        }

    }

    /**
     * Maps cover actions onto the fragment. A retry opens the password dialog without the RTSP
     * flag, while the settings action opens it with the flag.
     */
    private inner class PlayListener : AdapterListener {
        override fun onRetryWindow(winId: Int) {
            retryPlay(winId)
        }

        override fun onResumeWindow(winId: Int) {
           resumeLiveWindow(winId)
        }

        override fun onWindowStarted(winId: Int) {
        }

        override fun onWindowStopped(winId: Int) {
        }

        /**
         * The progress bar is shown first. ControlCallback hides it on failure, or ends play and
         * resumes live on success.
         */
        override fun onReconnect(winId: Int) {
            coverAdapter.setProgressBarHidden(winId, false)
            ErrorHelperHolder.get()?.setMotionSwitchOff(playInfo, ControlCallback(winId))
        }

        /**
         * The help URL gets "&lan=" plus the current user only when it is not empty. A doc value
         * of "X" becomes "X&lan=" followed by that value, and a null doc is sent as "".
         */
        override fun onHelpClicked(winId: Int) {
            activity?.let { context ->
                playInfo?.let { info ->
                    val bundle: Bundle = Bundle()
                    var channelHelpDoc = BasicInfoCacheManager.getBasicDevice(info.productId, info.deviceId)?.helpDoc
                    if (channelHelpDoc == null) channelHelpDoc = ""
                    if (!TextUtils.isEmpty(channelHelpDoc)) {
                        channelHelpDoc += "&lan=" + ErrorHelperHolder.get()?.getCurrentUser()
                    }
                    bundle.putString("url", channelHelpDoc)
                    bundle.putString("title", context.getString(R.string.common_offline))
                    bundle.putString("DEVICE_SNCODE", info.deviceId)
                    bundle.putString("CHANNEL_INDEX", info.channelId.toString())
                    ErrorHelperHolder.get()?.restoreState(context, bundle)
                }
            }
        }

        override fun onSettingsWindow(winId: Int) {
            this@LCLinkageVideoOverseaFragment.showRtspPasswordDialog(winId)
        }

        override fun onCloseWindow(winId: Int) {
        }

        override fun onResumeLive(winId: Int) {
            resumeLive(winId)
        }

        /**
         * Failures are always consumed (true). A missing response maps as code -1000 for the error
         * string lookup.
         */
        inner class ControlCallback(private val winIndex: Int) : FailureInterceptor<Void?>() {

            override fun onFailure(r: HttpResponse<*>?): Boolean {
                coverAdapter.setProgressBarHidden(winIndex, true)
                ErrorHelperHolder.get()?.getErrorStringRes(r?.code() ?: -1000)?.let { errorRes ->
                    activity?.let { DensityUtils.showToast(it, errorRes) }
                }
                return true
            }

            override fun onSuccess(r: HttpResponse<Void?>) {
                super.onSuccess(r)
                coverAdapter.onPlayEnd(winIndex)
                // Resumes window 0 regardless of the winIndex the callback was built with.
                onResumeLive(0)
            }
        }
    }

    fun showRtspPasswordDialog(winID: Int) {
        showPasswordDialog(winID, true)
    }

    /**
     * Does nothing while PLAYING or LOADING, so repeated resumes cannot restart a live stream.
     */
    fun resumeLive(winID: Int) {
        if (mediaPlugin.playState() == "PLAYING" || mediaPlugin.playState() == "LOADING") {
            return
        }

        checkMobileNetwork(liveSource)
    }

    /**
     * Ignored until device and channel info are known. An RTSP auth failure logs in with the
     * password hashed against the device id and the mediaConfig account, falling back to an empty
     * account. If the service is absent, the password is applied as a psk instead.
     */
    override fun onPasswordInput(winIndex: Int, password: String, isRTSPAuthFailed: Boolean) {
        if (deviceInfo == null || channelInfo == null) {
            return
        }
        val livePlugin = mediaPlugin as LCMediaSettingLivePlugin
        livePlugin.setRtspAuthenticate(!isRTSPAuthFailed)
        val isTcmProduct: Boolean = deviceInfo!!.deviceRefs.orEmpty().contains("TCM")
        if (isRTSPAuthFailed) {
            val deviceId = deviceInfo!!.deviceId
            val devicePassword = BehaviorUtils.hashPassword(password, deviceId)
            val userAccount: String = playInfo?.mediaConfig?.deviceAccount ?: ""

            val service = ErrorHelperHolder.get()
            if (service != null) {
                service.loginDevice(deviceId, userAccount, devicePassword) { msg ->
                    msg?.let { handlePasswordResult(isTcmProduct, password, devicePassword, winIndex, it) }
                }
                return
            }
        }
        applyPassword(isTcmProduct, password, false)
    }

    /**
     * Success applies the plain password as the RTSP auth password and stores the hashed one in
     * both the service and PasswordManager. A rejected login or code 3036 reopens the dialog, and
     * other codes open an error dialog when a string is mapped.
     */
    private fun handlePasswordResult(
        isTcmProduct: Boolean,
        password: String,
        devicePassword: String,
        winIndex: Int,
        msg: Message,
    ) {
        if (msg.what == 1) {
            val isSuccess = msg.obj as Boolean
            if (isSuccess) {
                applyPassword(isTcmProduct, password, true)
                ErrorHelperHolder.get()?.savePassword(deviceInfo!!.deviceId, devicePassword)
                playInfo?.let { PasswordManager.getInstance().saveDeviceKey(it.productId, it.deviceId, it.channelId, devicePassword) }
            } else {
                BehaviorUtils.showEncryptDialog(activity, this, winIndex, isTcmProduct, true)
            }
        } else {
            if (msg.arg1 == 3036) {
                BehaviorUtils.showEncryptDialog(activity, this, winIndex, isTcmProduct, true)
            } else {
                ErrorHelperHolder.get()?.getErrorStringRes(msg.arg1)
                    ?.let { errorRes ->
                        BehaviorUtils.showErrorDialog(activity, winIndex, errorRes, isTcmProduct, true)
                    }
            }
        }
    }

    fun retryPlay(winID: Int) {
        showPasswordDialog(winID, false)
    }

    /**
     * Uses the same PLAYING/LOADING guard as resumeLive.
     */
    fun resumeLiveWindow(winID: Int) {
        if (mediaPlugin.playState() == "PLAYING" || mediaPlugin.playState() == "LOADING") {
            return
        }

        checkMobileNetwork(liveSource)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (v?.id == R.id.setting_btn) {
            if (linkageInfo == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }

            if (isSmartSenceLinkage) {
                val intent = Intent()
                val bundle = Bundle()
                bundle.putSerializable("linkage_info", linkageInfo)
                intent.putExtras(bundle)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            if (!TextUtils.isEmpty(productId)) {
                if (linkageInfo != null) {
                    // Shows a progress layout that onSwitchResult dismisses when the save reply
                    // arrives.
                    this.setLayout(R.layout.iot_play_module_common_progressdialog_layout)
                    ErrorHelperHolder.get()?.applyLinkageAsync(productId, beLinkageDeviceId, linkageInfo) { msg ->
                        msg?.let { onSwitchResult(it) }
                    }
                }
            } else if (beLinkageDeviceId != null && apId != null && linkageInfo != null) {
                this.setLayout(R.layout.iot_play_module_common_progressdialog_layout)
                ErrorHelperHolder.get()?.applyLinkageToAp(beLinkageDeviceId, apId, linkageInfo) { msg ->
                    msg?.let { onSwitchResult(it) }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Registers through the service helper for the camera-close broadcast. onDestroy unregisters
     * the same receiver.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter()
        filter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE")
        receiver = ReceiveImpl()
        ErrorHelperHolder.get()?.registerReceiver(activity, receiver, filter)
    }

    /**
     * Dialogs are closed and the plugin is released before the receiver and rudder, while the
     * fragment's views still exist.
     */
    override fun onDestroy() {
        super.onDestroy()
        BehaviorUtils.dismissDialogs(activity)
        mediaPlugin.release()
        activity?.unregisterReceiver(receiver)
        mRudder.release()
    }

    /**
     * Stops playback in onPause. onResume decides again whether to start it.
     */
    override fun onPause() {
        super.onPause()
        mediaPlugin.playStop()
    }

    /**
     * Offline shows the tips with the last offline time, defaulting to "". A closed camera shows
     * the function state, and an encrypted stream shows the auth cover to wait for a password.
     * Only otherwise does playback start.
     */
    override fun onResume() {
        super.onResume()
        playInfo?.let { info ->
            val authenticate = MediaPlayFuncSupportUtils.isStreamEncrypted(
                info.productId, info.deviceId, info.channelId,
                info.mediaConfig!!.streamEncryModel
            )
            if (info.isChannelOffline) {
                coverAdapter.showOfflineTips(mediaPlugin.winIndex, playInfo?.lastOfflineTime ?: "")
            } else if (info.isCloseCamera) {
                coverAdapter.setFunctionState(
                    mediaPlugin.winIndex,
                    MediaPlayFuncSupportUtils.isFunctionSupported(info, RulesConfig.Function.configure), false
                )
            } else if (authenticate) {
                coverAdapter.setRtspAuthFailed(mediaPlugin.winIndex, false)
            } else {
                liveSource?.let {
                    checkMobileNetwork(it)
                }
            }
        }
    }

    /**
     * Reacts only when the channel refs contain "closeCamera" (ignoring case) and the broadcast's
     * sncode equals the live source's did. A false state ends the cover, marks the device "off"
     * and resumes window 0. A true state stops play, marks it "on", shows the function state and
     * disables saving.
     */
    inner class ReceiveImpl : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            if (intent != null && "DEVICE_CAMERA_CLOSE_STATE_CHANGE" == intent.action && intent.extras != null) {
                val isCloseCameraEnable: Boolean = intent.extras!!.getBoolean("CAMERA_CLOSE_STATE")
                AppLog.log("LCLinkageVideoFragment", "DEVICE_CAMERA_CLOSE_STATE_CHANGE enable:$isCloseCameraEnable")
                val sncode = intent.getStringExtra("sncode")
                if (!isCloseCameraEnable) {
                    if (BasicInfoCacheManager.getChannelRefs(
                            channelInfo!!.productId, channelInfo!!.deviceId,
                            channelInfo!!.channelId
                        ).contains("closeCamera", true)
                    ) {
                        if (BasicInfoCacheManager.getChannelRefs(
                                channelInfo!!.productId,
                                channelInfo!!.deviceId,
                                channelInfo!!.channelId
                            ).contains("closeCamera", true) && liveSource != null
                            && liveSource?.did == sncode
                        ) {
                            coverAdapter.onPlayEnd(0)
                            ErrorHelperHolder.get()?.setDeviceState(
                                channelInfo!!.deviceId, channelInfo!!.channelId,
                                "off"
                            )
                            resumeLive(0)
                        }
                    }
                } else {
                    if (BasicInfoCacheManager.getChannelRefs(
                            channelInfo!!.productId, channelInfo!!.deviceId,
                            channelInfo!!.channelId
                        ).contains("closeCamera", true)
                        && liveSource != null
                        && liveSource?.did == sncode
                    ) {
                        mediaPlugin.playStop()
                        coverAdapter.setErrorCode(0, 0)
                        val enableConfigure = MediaPlayFuncSupportUtils.isFunctionSupported(playInfo, RulesConfig.Function.configure)
                        ErrorHelperHolder.get()?.setDeviceState(
                            channelInfo!!.deviceId, channelInfo!!.channelId,
                            "on"
                        )
                        coverAdapter.setFunctionState(0, enableConfigure, false)
                        mSettingBtn.isEnabled = false
                    }
                }
            }
        }
    }

    /**
     * The two factories differ only in storing ap_id or product_id, and that choice picks the save
     * route in onClick.
     */
    companion object {

        @JvmStatic
        fun newInstanceForAdd(
            linkageInfo: LinkageInfo,
            apId: String?,
            beLinkageDeviceId: String,
            isAddLinkage: Boolean,
            isSmartLinkageDev: Boolean
        ): LCLinkageVideoOverseaFragment {
            val fragment = LCLinkageVideoOverseaFragment()
            val bundle = Bundle()
            bundle.putSerializable("linkage_info", linkageInfo)
            bundle.putString("ap_id", apId)
            bundle.putString("be_linkage_device_id", beLinkageDeviceId)
            bundle.putBoolean("IS_ADD_LINKAGE", isAddLinkage)
            bundle.putBoolean("IS_SMART_SENCE_LINKAGE", isSmartLinkageDev)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newInstanceForProduct(
            linkageInfo: LinkageInfo,
            productId: String,
            beLinkageDeviceId: String,
            isAddLinkage: Boolean,
            isSmartLinkageDev: Boolean
        ): LCLinkageVideoOverseaFragment {
            val fragment = LCLinkageVideoOverseaFragment()
            val bundle = Bundle()
            bundle.putSerializable("linkage_info", linkageInfo)
            bundle.putString("product_id", productId)
            bundle.putString("be_linkage_device_id", beLinkageDeviceId)
            bundle.putBoolean("IS_ADD_LINKAGE", isAddLinkage)
            bundle.putBoolean("IS_SMART_SENCE_LINKAGE", isSmartLinkageDev)
            fragment.arguments = bundle
            return fragment
        }

    }
}
