/*
 * Shows live preview for one device channel on an image-settings screen, with a React Native
 * settings view under the player. initData resolves the channel from the fragment arguments and
 * initView builds the player, cover and track views and gives the player its live source. onResume
 * starts playback through checkNetworkAndPlay, and WindowActionListener does the same for window
 * actions. Player events go from the observer wired in bindLiveObserver to the inner
 * PlayerCallback, which drives the window and cover adapters and updates the shared fields
 * playState, errorCode and focusWinId. Password entry, a camera-close broadcast and two subscribed
 * device properties feed back into this play path, and onDestroy releases all of it.
 */
package com.mm.lc.mediasettingsmodule.p_viewsettings

import liveobserver.LiveObserverBuilder
import liveobserver.PlayReportHelper
import live.LivePagePlugin
import live.TrackLiveController
import app.channel.cache.ChannelCache
import app.cloud.pwd.CloudKeyApi
import app.http.FailureInterceptor
import app.media.DeviceChannel
import app.multicast.window.MultiCastAdapterView
import app.multicast.window.MultiCastRealLiveAdapter
import app.multicast.window.MultiCastWindowCallback
import app.player.event.AccessKeyEvent
import frame.FrameCallbackBase
import callback.GestureCallbackBase
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.listener.OnPropChangedListener
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.manager.DevicePropertyManager
import com.lc.device.model.IDeviceId
import com.lc.lib.iot.IIotIdentity
import com.lc.lib.rn.react.LCReactView
import com.lc.lib.rn.react.bean.StartRNViewExtendParam
import com.lc.lib.ui.lc.LCToolBar
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.base.bean.PackageFrame
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.stl.http.HttpResponse
import com.lc.stl.util.NetworkUtil
import com.mm.lc.baseplaymodule.base.BasePlayFragment
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.helper.ActivityHelper
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.helper.PlayNetworkCallback
import com.mm.lc.baseplaymodule.subscribe.PropertyKey
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.mediasettingsmodule.R
import com.mm.lc.mediasettingsmodule.adapter.MediaSettingLiveAdapter
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.facebook.react.bridge.UiThreadUtil
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import java.util.Observable
import app.source.SourceUtils
import app.mine.filemanager.FileManagerHolder
import logging.AppLog
import adapter.AdapterListener
import adapter.BasePlayerAdapter
import util.AuthUtils

/**
 * Acts as the PlayView for its presenter, as the listener for the password dialog
 * (onPasswordConfirm and cancel), and as the device property listener that receives the two
 * subscriptions made in subscribeDeviceProps.
 */
class LCViewSettingsFragment: BasePlayFragment<PlayView, BasePresenter<PlayView>>(), PlayView,
    VideoEncryptInputDialog.PasswordInputListener,OnPropChangedListener{


    /**
     * All five helpers are lazy, so each is built on the first call to its getter. createVideoView
     * needs requireContext and builds the live observer, and createOverlayHelper builds the video
     * view, so none of these getters may run before the fragment is attached.
     */
    private val mediaAdapter = lazy { createMediaAdapter() }
    private val coverAdapter = lazy { createApiHelper() }
    private val liveObserver = lazy { createLiveObserver() }
    private val overlayHelper = lazy { createOverlayHelper() }
    private val videoView = lazy { createVideoView() }

    /**
     * Set in initData. Until then every observer handler drops its event through the safe call.
     */
    private var playerCallback: PlayerCallback? = null

    private var channel: DeviceChannel? = null
    /**
     * PlayerCallback sets this to "loading", "addcamerasuccess", "playbegin", "playerror" or
     * "playstop". Only "playbegin" is read, in the watermark branch of onPropChanged.
     */
    private var playState = "idel"
    /**
     * Reset to -1000 in onLoading and set to the failing code in onPlayError, which then switches
     * on this field to choose the message.
     */
    private var errorCode = -1000
    /**
     * The window last selected by a touch, recorded in onClearWindow. The watermark property
     * change uses it as the target of its fisheye toggle.
     */
    private var focusWinId = 0
    /**
     * Created in onCreate, registered through the service, and unregistered and cleared in
     * onDestroy.
     */
    @Volatile
    private var receiver:ReceiveImpl?=null

    private val tickHandler: (Int) -> Unit = { }

    override fun getLayoutId(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Int = R.layout.iot_fragment_view_settings

    /**
     * The !! makes this throw when no service is registered. The WindowActionListener passed in
     * routes window actions from the adapter back into checkNetworkAndPlay on this fragment.
     */
    private fun createMediaAdapter(): MultiCastWindowCallback {
        return ErrorHelperHolder.getService()!!.createLiveAdapter(WindowActionListener(), 10.0f)
    }

    /**
     * Uses the same service lookup as createMediaAdapter, so it also throws when no service is
     * registered.
     */
    private fun createApiHelper():MultiCastAdapterView{
        val mgr=ErrorHelperHolder.getService()!!
        return mgr.getDeviceInfoHolder()
    }

    /**
     * Builds the observer spec once. createVideoView later calls createObserver on it and hands
     * the result to the player adapter.
     */
    private fun createLiveObserver(): LiveObserverBuilder {
        return PlayReportHelper.build { bindLiveObserver(this) }
    }

    /**
     * Maps each player event to a handler. liveSource supplies the current source, and streamInfo
     * only logs. Every other event forwards to playerCallback.
     */
    private fun bindLiveObserver(builder: LiveObserverBuilder) = builder.run {
        liveSource { getLiveSource(it) }
        loading { onPlayStart(it) }
        prepareSuccess { onPrepareSuccess(it) }
        playBegin { onPlayBegin(it) }
        streamInfo { winID, flag, result -> onStreamInfo(winID, flag, result) }
        playFailure { winID, code, info -> onPlayFailure(winID, code, info) }
        playStopped { onPlayStopped(it) }
        // The receiveData count reaches PlayerCallback.onReceiveData through onWindowSizeChanged.
        receiveData { winID, len -> onWindowSizeChanged(winID, len) }
    }

    private fun onPlayStart(winID: Int) {
        playerCallback?.onLoading(winID)
    }

    private fun onPrepareSuccess(winID: Int) {
        playerCallback?.onAddCameraSuccess(winID)
        AppLog.logger.info("onPrepareSuccess:$winID")
    }

    private fun onStreamInfo(winID: Int, flag: Int, result: String?) {
        AppLog.logger.debug("onStreamInfo:$winID  code:$flag  info:$result")
    }

    private fun onPlayBegin(winID: Int) {
        playerCallback?.onPlayBegin(winID)
    }

    private fun onPlayFailure(winID: Int, code: Int, info: String?) {
        AppLog.logger.debug("onPlayFailure:$winID  code:$code  info:$info")
        playerCallback?.onPlayError(winID, code , info)

    }

    private fun onWindowSizeChanged(index: Int, len: Int) {
        playerCallback?.onReceiveData(index, len)
    }

    private fun onPlayStopped(winID: Int) {
        playerCallback?.onPlayStopped(winID)
    }

    /**
     * Ignores winID and returns the player's current source only when it is an LCLiveSource,
     * otherwise null.
     */
    private fun getLiveSource(winID: Int): LCLiveSource? {
        val source = getVideoView().currentSource()
        return source as? LCLiveSource
    }

    /**
     * Registers up to three observers on the new plugin. The player adapter is added only when the
     * service exists and returns one. A frame observer and a gesture observer are always added.
     */
    private fun createVideoView(): LivePagePlugin = LivePagePlugin(requireContext()).apply {
        ErrorHelperHolder.getService()?.let {
            val playerAdapter = it.createPlayerAdapter(getLiveObserver().createObserver())
            if (playerAdapter != null) {
                addObserver(playerAdapter)
            }
        }
        // For each PackageFrame, the frame's str is shown as fisheye text on that window. This
        // needs the media adapter to be a MediaSettingLiveAdapter and the channel field to carry
        // any non-null watermark switch value.
        addObserver(object : FrameCallbackBase() {
            override fun onFrameData(winId: Int, dataType: Int, frameInfo: BaseFrame?) {
                super.onFrameData(winId, dataType, frameInfo)
                val packageFrame = frameInfo as? PackageFrame
                if (packageFrame != null) {
                    val windowCallback = getMediaAdapter()
                    if (windowCallback is MediaSettingLiveAdapter) {
                        val channel = this@LCViewSettingsFragment.channel
                        if (channel != null && channel.videoWatermarkSwitch != null) {
                            windowCallback.setFishEyeText(winId, packageFrame.str)
                        }
                    }
                }
            }
        })

        addTouchObserver(object :GestureCallbackBase(){
            override fun onScaleChanged(winId: Int, scale: Float) {
                super.onScaleChanged(winId, scale)
                AppLog.logger.debug("PLAYER_SACLE_CHANGED:ratio-$scale")
            }

            override fun onZoomFocusChanged(winId: Int, zoomFocusType: String) {
                super.onZoomFocusChanged(winId, zoomFocusType)
            }

            // Selecting a window resets the success count on window 0 and stores the id in
            // focusWinId.
            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                playerCallback?.onClearWindow(winId)
            }

        })
    }

    /**
     * Invoked through setOnSwapChanged whenever the player swaps its split windows. Its only
     * effect is a toast.
     */
    private fun onSplitChanged() {
        showToastById(R.string.play_binocular_screen_switching)
    }

    private fun getOverlayHelper(): TrackLiveController {
        return overlayHelper.value
    }

    /**
     * Wraps the video view, so getVideoView runs first. initView attaches it to the layout, and
     * onDestroy releases it.
     */
    private fun createOverlayHelper(): TrackLiveController {
        val context = requireContext()
        return TrackLiveController(context, getVideoView())
    }
    fun getMediaAdapter():MultiCastWindowCallback{
        return mediaAdapter.value
    }
    fun getCoverAdapter():MultiCastAdapterView{
        return coverAdapter.value
    }
    fun getVideoView(): LivePagePlugin {
        return videoView.value
    }
    /**
     * Lazy keys hand back the same PropertyKey instances every time, so unSubscribe in onDestroy
     * receives the very objects that subscribeDeviceProps registered.
     */
    companion object {
        private val chnDisplayOrderKey = lazy {
            PropertyKey("cm_chnDisplayOrder")
        }
        fun getChnDisplayOrderKey(): PropertyKey {
            return chnDisplayOrderKey.value
        }

        private val watermarkSwitchKey = lazy {
            PropertyKey("std_videoImageWatermaskSwitch")
        }
        fun getWatermarkSwitchKey(): PropertyKey {
            return watermarkSwitchKey.value
        }

        /**
         * Stores the three ids under the keys that initData and initView read back.
         * Bundle.getString with a default returns "" both for a missing key and for a null stored
         * here.
         */
        @JvmStatic
        fun newInstance(deviceId: String?, channelId: String?, pid: String?): LCViewSettingsFragment {
            val fragment = LCViewSettingsFragment()
            val args = Bundle()
            args.putString("channel_id", channelId)
            args.putString("device_id", deviceId)
            args.putString("productId", pid)
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenter(): BasePresenter<PlayView> {
        return BasePresenter()
    }
    /**
     * Creates PlayerCallback before any early exit, so player events can always be delivered. The
     * activity is finished when the arguments are missing or the resolved channel has no
     * channelSet.
     */
    override fun initData() {
        super.initData()
        getOrientationHelper().disableOrientationListener()
        playerCallback = PlayerCallback(getVideoView())

        val bundle = arguments
        if (bundle == null){
            finishActivity()
            return
        }

        val deviceId = bundle.getString("device_id", "")
        val productId = bundle.getString("productId", "")
        val channelId = bundle.getString("channel_id", "")

        // When the cached basic device has nvrDevInfo, its ids also go into the UUID lookup.
        // Otherwise both stay null and only the three argument ids are used.
        val basicDevice = BasicInfoCacheManager.getBasicDevice(productId, deviceId)
        val vDevice = basicDevice?.nvrDevInfo
        val midDeviceId = vDevice?.getDeviceId()
        val midProductId = vDevice?.getProductId()
        val channelUUID = BasicDeviceHelper.getChannelUUID(productId, deviceId, channelId, midProductId,midDeviceId)
        this.channel = ChannelCache.getChannel(channelUUID)
        // initView relies on this check. It dereferences the channel with !! and reads channelSet
        // without a null check.
        if (this.channel?.channelSet == null) {
            finishActivity()
            return
        }
    }

    override fun initView() {
        super.initView()
        val rootView = view
        if (rootView!=null){
            val videoView = rootView.findViewById<ViewGroup>(R.id.video_view)
            val screenWidth = resources.displayMetrics.widthPixels
            val trackView = getOverlayHelper()
            trackView.attachTrackView(videoView, getMediaAdapter() as LCCoverViewAdapter<*>)
            // 设置鱼眼模式
            if (channel?.channelRefSet?.hasProperty("cm_fishEye") == true){
                // Channels whose reference set has cm_fishEye get fisheye mode 0 and a fixed
                // window background colour.
                getVideoView().setFishEyeMode(0)
                getVideoView().setWindowBackgroundColor(R.color.color_484848)
            }

            // The cover adapter is cast to BasePlayerAdapter here, while the media adapter was
            // cast to LCCoverViewAdapter for the track view above. Both casts throw if the service
            // returns other types.
            val adapter = getVideoView()
            adapter.setCoverView(getCoverAdapter() as BasePlayerAdapter<*>)
            // 双目切换 通道顺序
            adapter.setOnSwapChanged { _, _ -> onSplitChanged() }
            val channel = channel!!

            val service = ErrorHelperHolder.getService()
            // Without a service, or when it returns no credential function, a fallback is used
            // that returns -1 for every name and password pair.
            val credentials: (String, String) -> Int = service?.getDeviceCredentials() ?: { _: String, _: String -> -1 }
            val createLiveSource = PlaySourceFactory.createLiveSource(
                channel,
                credentials
            )

            val channelSet = channel.channelSet
            // Index 0 is the main source itself, so associated channels are looked up from index
            // 1. For example, multiViewCount 3 looks up channel ids "1" and "2" by UUID. Only
            // cached channels with a mediaConfig are added as associated sources.
            if (channelSet.isMultiCamera) {
                val associcatCount = channel.channelSet.multiViewCount
                for (index in 1 until associcatCount) {
                    val companion = BasicDeviceHelper.Companion
                    val associatedChannel = ChannelCache.getChannel(companion.getChannelUUID(this.channel?.productId, this.channel?.deviceId, index.toString()))
                    if (associatedChannel?.mediaConfig != null) {
                        val channelSource = PlaySourceFactory.createAssociatedSource(associatedChannel)
                        createLiveSource.associcatChannels.add(channelSource)
                    }
                }
            }
            // The player always gets exactly one top-level source, at position 0. Any extra
            // cameras travel inside its associcatChannels.
            adapter.setSources(arrayListOf(createLiveSource), 0)
            // 设置播放窗口的高度和宽度
            val height = screenWidth * channel.frameRatio
            // Height is screenWidth times frameRatio. With 1080 px and ratio 0.5625 the height is
            // 607.5, stored as 607. Width then follows the view count: for 2 views
            // (607.5-18)/2/0.5625 = 524; for 3 views (589.5/0.5625)*2/3 = 698; for 1 view
            // 607.5/0.5625 = 1080. Any other count keeps the layout width.
            videoView.layoutParams.height = height.toInt()
            val count = this.channel?.channelSet?.multiViewCount
            if (count!=null){
                when(count){
                    2 -> {
                        val params = videoView.layoutParams
                        params.width = ((height-18)/2/channel.frameRatio).toInt()
                    }

                    3 ->{
                        val params = videoView.layoutParams
                        params.width = (((height-18)/channel.frameRatio)*2/3).toInt()
                    }

                    1 ->{
                        val params = videoView.layoutParams
                        params.width = (height/channel.frameRatio).toInt()
                    }
                }
            }
            val headerView = rootView.findViewById<LCToolBar>(R.id.header_)
            // Back finishes the host activity, then reports the click to the analytics helper.
            headerView.setOnBackClick { view ->
                finishActivity()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            headerView.setBackgroundColor(getResources().getColor(R.color.c54))
            val reactView = rootView.findViewById<LCReactView>(R.id.react_view)
            // Starts the React view with the same three ids that initData read. An empty or
            // missing channel id becomes "0". The second argument is the product id with "-common"
            // appended.
            arguments?.let {
                val deviceId = it.getString("device_id", "")
                val productId = it.getString("productId", "")
                val channelId = it.getString("channel_id", "")
                val param = StartRNViewExtendParam()
                param.pid = productId
                param.did = deviceId
                param.cid = channelId.orEmpty().ifEmpty { "0" }
                param.viewTag = "ImageSettingDetail241A4C"
                reactView.startRNView(productId, productId + "-common", param)
            }
        }
        // These two calls run even when the view is null, so the property subscriptions are always
        // made and onDestroy always has something to undo.
        refreshChannelInfo()
        subscribeDeviceProps()
    }

    /**
     * Does nothing offline. Otherwise the player leaves PIP mode, keyed by the first channel id of
     * the current source's channel set.
     */
    private fun refreshChannelInfo() {
        if (!NetworkUtil.isNetworkAvailable()) {
            return
        }
        val channel = getCurrentChannel()
        if (channel!=null){
            val channelSet = channel.channelSet
            if (channelSet!=null){
                getVideoView().setPip(false, channelSet.firstChannelId)
            }
        }
    }

    /**
     * Both keys deliver changes to onPropChanged until onDestroy unsubscribes them.
     */
    private fun subscribeDeviceProps() {
        DevicePropertyManager.getInstance().subscribe(getChnDisplayOrderKey(), this)
        DevicePropertyManager.getInstance().subscribe(getWatermarkSwitchKey(), this)
    }

    /**
     * Resolves the channel from the current source's signKey rather than returning the channel
     * field. It returns null when there is no source or the cache has no entry, so the two can
     * differ.
     */
    fun getCurrentChannel():DeviceChannel?{
        val source = getVideoView().currentSource()
        if (source!=null){
            val channel = ChannelCache.getChannel(source.signKey)
            if (channel!=null){
                return channel
            }
        }
        return null
    }

    /**
     * Turns adapter window actions into checkNetworkAndPlay types. Resume and recover use 259, but
     * only when there is a current channel. A play request uses 260 and a switch uses 261. Stop,
     * idle and empty are ignored.
     */
    inner class WindowActionListener : AdapterListener {
        override fun onWindowResume(winID: Int) {
            val channel = getCurrentChannel()
            if (channel != null){
                checkNetworkAndPlay(259, winID)
            }
        }

        override fun onWindowPlayRequest(winID: Int) {
            checkNetworkAndPlay(260, winID)
        }

        override fun onWindowSwitch(winID: Int) {
            checkNetworkAndPlay(261, winID)
        }

        override fun onWindowStop(winID: Int) {

        }

        /**
         * Opens the current channel's help document through the service. This needs the fragment's
         * context to be a FragmentActivity.
         */
        override fun onWindowSupport(winID: Int) {
            val activity = context as? FragmentActivity
            if (activity != null){
                val channel = getCurrentChannel()
                val service = ErrorHelperHolder.getService()
                service?.openUrl(channel?.helpDocUrl ?: "", activity)
            }
        }

        override fun onWindowRecover(winID: Int) {
            val channel = getCurrentChannel()
            if (channel!=null){
                checkNetworkAndPlay(259, winID)
            }
        }

        override fun onWindowIdle(winID: Int) {

        }

        override fun onWindowEmpty(winID: Int) {

        }

        /**
         * Shows progress on window 0 and asks the service to switch motion off for the current
         * channel. On success it hides progress, shows the settings cover and retries play. On
         * failure it hides progress and toasts the mapped error. It then retries only if the
         * failed response carried a response body; otherwise it shows a second toast.
         */
        override fun onWindowAddCamera(winID: Int) {
            val channel = getCurrentChannel()
            if (channel!= null){
                getMediaAdapter().setProgressBarHidden(0, false)
                val service = ErrorHelperHolder.getService()
                service?.setMotionSwitchOff(channel, object : FailureInterceptor<Void?>() {
                    override fun onSuccess(response: HttpResponse<Void?>) {
                        super.onSuccess(response)
                        getMediaAdapter().setProgressBarHidden(0, true)
                        getMediaAdapter().showCoverResource(winID, R.drawable.bg_win_mediasetting)
                        retryWindowPlay(winID, channel.deviceId, channel.channelId)
                    }

                    override fun onFailure(response: HttpResponse<*>?): Boolean {
                        getMediaAdapter().setProgressBarHidden(0, true)
                        val errorService = ErrorHelperHolder.getService()
                        if (errorService != null) {
                            // A null response is mapped with code -1000, the same value errorCode
                            // is reset to in onLoading.
                            val errorRes = errorService.getErrorStringRes(response?.code() ?: -1000)
                            showToastById(errorRes)
                        }

                        if (response != null && response.hasResponse()) {
                            retryWindowPlay(winID, channel.deviceId, channel.channelId)
                        } else {
                            showToastById(R.string.sweeper_fail_to_work)
                        }
                        return true
                    }
                })
            }
        }
    }

    /**
     * Ends playback on winID only when deviceSn and index name the current channel, then requests
     * action 259 for that window.
     */
    fun retryWindowPlay(winID: Int, deviceSn: String, index: Int) {
        stopIfSameDevice(winID, deviceSn, index)
        checkNetworkAndPlay(259, winID)
    }

    /**
     * Lazily builds the observer spec the first time createVideoView needs it.
     */
    private fun getLiveObserver(): LiveObserverBuilder {
        return liveObserver.value
    }



    // 检查网络状态后再播放
    fun checkNetworkAndPlay(type: Int, winID: Int) {
        // Runs only while the fragment has an activity. Otherwise the request is dropped with no
        // callback.
        val activity = activity
        if (activity != null) {
            val finishAct = ActivityHelper(activity)
            // Available, confirmed and mobile networks all lead to playWindow(type); the mobile
            // case toasts first. With no network, winID gets error code 19999. That code is the
            // only use of winID here. Cancelling does nothing.
            finishAct.checkNetwork(object : PlayNetworkCallback {
                override fun onNetworkAvailable() {
                    playWindow(type)
                }

                override fun onDialogDismiss() {
                    getOrientationHelper()?.enableOrientationListener()
                }

                override fun onNoNetwork() {
                    val winCallback = getMediaAdapter()
                    winCallback.setErrorCode(winID, 19999)
                }

                // Orientation changes are held off while the network dialog is visible and allowed
                // again in onDialogDismiss.
                override fun onDialogShow() {
                    getOrientationHelper()?.disableOrientationListener()
                }

                override fun onPlayConfirmed() {
                    playWindow(type)
                }

                override fun onPlayCancelled() {

                }

                override fun onMobileNetwork() {
                    showToastById(R.string.mobile_common_media_play_mobile_network_tip_title)
                    playWindow(type)
                }

            })
        }

    }

    /**
     * When the current channel reports isDeviceStatusActive, the device state is pushed to window
     * 0 as power status and nothing is dispatched. In every other case, including no current
     * channel, the type goes on to dispatchAction.
     */
    private fun playWindow(type: Int) {
        val channel = getCurrentChannel()
        if (channel != null && channel.isDeviceStatusActive) {
            AppLog.logger.debug("isChannelOffline : Sint ,ONLINE !!!")
            val deviceState = channel.deviceState
            if (deviceState != null) {
                getMediaAdapter().setPowerStatus(0, deviceState.toInt())
            }
            return
        }

        // Dispatch always targets window 0, whatever window raised the request.
        dispatchAction(type, 0)
    }

    /**
     * 258 and 259 both go to startPlayOrAuth; only 259 logs the window. 260 opens the password
     * dialog without the RTSP-failure flag, and 261 opens it with the flag. Any other value is
     * ignored.
     */
    private fun dispatchAction(action: Int, winID: Int) {
        when (action) {
            258 ->{
                startPlayOrAuth()
            }
            259 -> {
                AppLog.logger.debug("winID == $winID")
                startPlayOrAuth()
            }
            260 -> {
                showPasswordDialog(winID, 0, false)
            }
            261 -> {
                showPasswordDialog(winID, 0, true)
            }
            else -> {}
        }

    }


    /**
     * 【方法功能】
     * <p>显示密码弹框</p>
     */
    fun showPasswordDialog(winIndex: Int, resId: Int, isRTSPAuthFailed: Boolean) {
        // Runs only when the context is a FragmentActivity. The resId argument is not read.
        val activity = getContext() as? FragmentActivity
        if (activity != null) {
            val winCallback = getMediaAdapter()
            // Records the RTSP-failure flag on window 0 before the dialog opens. TCM support falls
            // back to false when there is no current channel or media config.
            winCallback.setRtspAuthFailed(0, isRTSPAuthFailed)
            val channelInfo = getCurrentChannel()
            var tcmSupport = false
            if (channelInfo != null) {
                val mediaConfig = channelInfo.mediaConfig
                if (mediaConfig != null) {
                    tcmSupport = mediaConfig.isSupportTCM
                }
            }
            // The fragment is passed as the listener, so the dialog's result arrives in
            // onPasswordConfirm or cancel.
            BehaviorUtils.showPasswordInput(activity, this, winIndex, tcmSupport, isRTSPAuthFailed)
        }
    }

    /**
     * Dialog cancel stops playback through stopWindow, passing -1 as the window id.
     */
    override fun cancel() {
        stopWindow(-1)
    }


    /**
     * 【方法功能】
     * <p>监听密码框回调，发送给摄像机校验密码</p>
     */
    override fun onPasswordConfirm(winIndex: Int, password: String, isRTSPAuthFailed: Boolean) {
        // Nothing happens unless the current channel has a media config.
        val winCaller = getVideoView()
        // The target window is the player's current window; the dialog's winIndex is not used.
        val winID = winCaller.currentWinId

        val channel = getCurrentChannel()
        val logger = AppLog.logger
        logger.debug("isRTSPAuthFailed:$isRTSPAuthFailed")
        if (channel != null) {
            val mediaConfig = channel.mediaConfig
            if (mediaConfig != null) {
                val tcpSupport = mediaConfig.isSupportTCM
                // On the RTSP path, a signed value is built from the device name, the typed
                // password and the device id. The RTSP session itself is started with the typed
                // password.
                if (isRTSPAuthFailed) {
                    val service = ErrorHelperHolder.getService()
                    val psw = AuthUtils.signHmac(service?.getDeviceName().toString(), password, channel.deviceId)
                    val uname = mediaConfig.deviceAccount
                    logger.debug("username:$uname channelInfo.deviceId:${channel.deviceId}")
                    val sessionService = ErrorHelperHolder.getService()

                    // On success the typed password is applied to the sources. The signed value is
                    // then saved to the device through the service and stored in the cloud key API
                    // under the channel's product, device and channel ids.
                    sessionService?.startRtspSession(channel,uname, password , object:FailureInterceptor<Void?>(){
                        override fun onSuccess(response: HttpResponse<Void?>) {
                            super.onSuccess(response)
                            applyPasswordToSources(getVideoView(), winID, channel, password, true)
                            val saveService = ErrorHelperHolder.getService()
                            saveService?.savePasswordToDevice(channel,psw!!)
                            val keyApi = CloudKeyApi.obtainInstance()
                            keyApi.saveDeviceKey(channel.productId, channel.deviceId, channel.channelId, psw!!)
                        }

                        override fun onFailure(response: HttpResponse<*>?): Boolean {
                            // Code 3036 shows the fixed password-error dialog. Every other failure
                            // shows the dialog with the service's mapped message, and it is
                            // skipped entirely when there is no service.
                            if (response != null && response.code() == 3036){
                                val context = this@LCViewSettingsFragment.context
                                BehaviorUtils.showErrorDialog(context as? FragmentActivity, winID, R.string.device_manager_password_error,tcpSupport, true)
                            }else{
                                val errorService = ErrorHelperHolder.getService()
                                if (errorService != null) {
                                    val stringRes = errorService.getErrorStringRes(response?.code() ?: -1000)
                                    val context = this@LCViewSettingsFragment.context
                                    BehaviorUtils.showErrorDialog(context as? FragmentActivity, winID, stringRes,tcpSupport, true)
                                }
                            }
                            return true
                        }

                    })
                } else {
                    // Without an RTSP failure the typed password is applied directly as the PSK,
                    // with no server round trip.
                    applyPasswordToSources(getVideoView(), winID, channel, password, false)
                }

            }
        }
    }

    /**
     * 【方法功能】
     * <p>把输入的密码设置到处于停止或出错状态的播放源上，然后重新播放</p>
     *
     * @param mediaChannel 当前通道信息
     * @param winID        播放窗口ID
     * @param password     输入的密码
     */
    fun applyPasswordToSources(videoView: LivePagePlugin, winID: Int, mediaChannel: DeviceChannel, password: String, isRtspAuthPassword: Boolean) {
        // Main channels always update the current source and replay with 259, and throw when there
        // is no current source. Multi-camera channels update every source. Other channels update
        // only the current source. In both of those cases the update happens only when the player
        // state is STOPPED or PLAY_ERROR.
        if (mediaChannel.isMainChannel) {
            val liveSource = videoView.currentSource()
            // The flag selects the auth password or the PSK. A TCM-capable media config then sets
            // both to the same value.
            if (isRtspAuthPassword) {
                liveSource!!.setAuthPassword(password)
            } else {
                liveSource!!.setPsk(password)
            }
            val mediaConfig = mediaChannel.mediaConfig
            if (mediaConfig != null && mediaConfig.isSupportTCM) {
                liveSource.setAuthPassword(password)
                liveSource.setPsk(password)
            }
            playWindow(259)
        } else {
            val channelInfo = mediaChannel.channelSet
            if (channelInfo != null && channelInfo.isMultiCamera) {
                // The state is read from the player as a whole, so within one pass every source is
                // either updated or skipped together. playWindow(259) follows in either case.
                for (source in videoView.sources) {
                    val state = videoView.currentState()
                    if (state == "STOPPED" || state == "PLAY_ERROR") {
                        if (isRtspAuthPassword) {
                            source?.setAuthPassword(password)
                        } else {
                            source?.setPsk(password)
                        }
                        val mediaConfig1 = mediaChannel.mediaConfig
                        if (mediaConfig1 != null && mediaConfig1.isSupportTCM) {
                            source?.setAuthPassword(password)
                            source?.setPsk(password)
                        }
                    }
                }
                playWindow(259)
            } else {
                // Here a replay happens only when the state allows the update; a source in any
                // other state keeps its keys and no new play is requested.
                val source = videoView.currentSource()
                if (source != null) {
                    val state = videoView.currentState()
                    AppLog.logger.debug("state:$state isRtspAuthPassword:$isRtspAuthPassword LCLivePreviewAction:259")
                    if (state == "STOPPED" || state == "PLAY_ERROR") {
                        if (isRtspAuthPassword) {
                            source.setAuthPassword(password)
                        } else {
                            source.setPsk(password)
                        }
                        val mediaConfig2 = mediaChannel.mediaConfig
                        if (mediaConfig2 != null && mediaConfig2.isSupportTCM) {
                            source.setAuthPassword(password)
                            source.setPsk(password)
                        }
                        playWindow(259)
                    }
                }
            }
        }
    }

    /**
     * Receives player events from the observer handlers and turns them into adapter updates and
     * shared-state changes. As an Observable, it announces an AccessKeyEvent when the current
     * window's camera is added.
     */
    inner class PlayerCallback(private val videoView: LivePagePlugin):Observable(){
        /**
         * Resets errorCode and playState, marks window 0 dormant from the channel's Dormant
         * property, and starts the loading state on one cover per related channel. Fisheye
         * channels also disable fisheye and clear its text on this window. All of this needs an
         * activity and a current channel.
         */
        fun onLoading(winID: Int) {
            AppLog.logger.debug("onLoading:$winID")
            errorCode = -1000
            playState = "loading"
            if (getActivity() != null) {
                val channel = getCurrentChannel()
                if (channel != null) {
                    val winCallback = getMediaAdapter()
                    winCallback.setDormant(0, channel.channelRefSet?.hasProperty("Dormant") ?: false)
                    val channel = getCurrentChannel()
                    if (channel != null) {
                        var i = 0
                        val length = channel.relatedChannels.size
                        while (i < length) {
                            getCoverAdapter().beginLoading(i)
                            i++
                        }
                        if (channel.channelRefSet.hasProperty("cm_fishEye")) {
                            val windowCallback = getMediaAdapter()
                            if (windowCallback is MediaSettingLiveAdapter) {
                                windowCallback.setFishEyeEnabled(winID, false)
                                windowCallback.setFishEyeText(winID, "")
                            }
                        }
                    }
                }
            }
        }


        /**
         * Multi-camera channels report received data on the cover adapter and skip the media
         * adapter. Every other case, including no current channel, uses the media adapter.
         */
        fun onReceiveData(index: Int, len: Int) {
            val channel = getCurrentChannel()
            if (channel != null) {
                val channelSet = channel.channelSet
                if (channelSet != null && channelSet.isMultiCamera) {
                    getCoverAdapter().onReceiveData(index, len)
                    return
                }
            }
            getMediaAdapter().onReceiveData(index, len)
        }

        /**
         * Needs a current source. With a media config, covers are shown and auth data is set, then
         * one outcome is chosen in order: offline tips, closed-camera state, locked stream, or
         * per-camera covers. Any exception falls back to the settings cover on this window.
         */
        fun onAddCameraSuccess(winID: Int) {
            AppLog.logger.debug("onAddCameraSuccess:$winID")
            playState = "addcamerasuccess"
            val lcSource = videoView.currentSource()
            if (lcSource != null){
                val winCallback = getMediaAdapter()
                try {
                    val channel = getCurrentChannel()
                    if (channel?.mediaConfig!=null){
                        var i = 0
                        val length: Int = channel.relatedChannels.size
                        while (i < length) {
                            getCoverAdapter().setVisible(i, true)
                            ++i
                        }
                        // TLS is copied from the media config only for LCLiveSource instances,
                        // while the auth name and password below are set on any source type.
                        if (lcSource is LCLiveSource) {
                            lcSource.setTls(channel.mediaConfig!!.tls)
                        }

                        val isCloseCamera = channel.isCloseCamera

                        // The stream counts as locked when it is encrypted for this device and
                        // channel, unless the config's isAnhengEncry is true.
                        val isLocked = MediaPlayFuncSupportUtils.isStreamEncrypted(channel.productId,
                            channel.deviceId, channel.channelId, channel.mediaConfig!!.streamEncryModel, lcSource) && !channel.mediaConfig!!.isAnhengEncry

                        val isOffline = channel.isChannelOffline

                        AppLog.logger.debug("onAddCameraSuccess ，isLocked ==$isLocked")

                        val configure = MediaPlayFuncSupportUtils.isFunctionEnabled(channel, RulesConfig.Function.configure)
                        val deviceId = channel.deviceId
                        val service = ErrorHelperHolder.getService()
                        val uname = service?.getDeviceName().toString()
                        val hmacHeader = AuthUtils.buildAuthHeader(uname, channel.mediaConfig?.deviceAccount, deviceId)
                        lcSource.setAuthName(hmacHeader)
                        lcSource.setAuthPassword(PlaySourceFactory.resolveDevicePassword(channel.mediaConfig, deviceId))
                        // Only the first matching condition applies, so an offline channel shows
                        // offline tips even when its camera is also closed or its stream locked.
                        if (isOffline){
                            winCallback.showOfflineTips(0,channel.lastOfflineTime ?: "")
                        }else if (isCloseCamera) {
                            winCallback.setFunctionState(0, configure, false)
                        } else if (isLocked) {
                            winCallback.setRtspAuthFailed(winID, false)
                        } else {
                            val associcatCount = channel.channelSet.multiViewCount
                            for (index in 0 until associcatCount) {
                                // A picType of "auto", in any letter case, uses a locally stored
                                // thumbnail for each index. Any other type reuses picUrl for every
                                // camera. Fisheye channels ignore both and show a fixed drawable.
                                val picPath = if ("auto".equals(channel.picConfig.picType, ignoreCase = true)) {
                                    FileManagerHolder.getInstance().getThumbPath(channel.deviceId, index.toString())
                                } else {
                                    channel.picConfig.picUrl
                                }
                                if(channel.channelRefSet.hasProperty("cm_fishEye")){
                                    getCoverAdapter().showCoverResource(index, R.drawable.bg_win_mediasetting)
                                }else {
                                    getCoverAdapter().showCoverUrl(index, picPath, channel.deviceId)
                                }
                            }
                        }
                    }
                }catch (e:Exception){
                    // Covers a failure anywhere in the block above. The AccessKeyEvent
                    // notification below still runs.
                    winCallback.showCoverResource(winID, R.drawable.bg_win_mediasetting)
                    e.printStackTrace()
                }

                AppLog.logger.debug("onAddCameraSuccess")
                val sourceCurrent = videoView.currentSource()
                // Observers are told only for the player's current window, carrying the channel
                // field's rulesKey.
                if (winID == videoView.currentWinId && sourceCurrent!= null){
                    setChanged()
                    notifyObservers(AccessKeyEvent(this@LCViewSettingsFragment.channel?.rulesKey ?: ""))
                }
            }
        }



        /**
         * Needs an activity and a current channel. The service's check is run on the source's PSK,
         * and the method returns early if the channel has lost its media config. Then window 0 is
         * marked begun and hidden, each camera window is started with bounding boxes and covers
         * off, and names are shown on covers only for multi-camera channels.
         */
        fun onPlayBegin(winID: Int) {
            if (getActivity() != null) {
                val channel = getCurrentChannel()
                if (channel!= null){
                    playState = "playbegin"
                    val winCallback = getMediaAdapter()
                    val timer = ErrorHelperHolder.getService()
                    timer?.stopRecord()
                    stopWindow(winID)
                    val source = getVideoView().currentSource()
                    if (source!=null){
                        val psb = source.psk
                        val did = source.did
                        val mediaInfo = getCurrentChannel()
                        if (mediaInfo != null) {
                            val mInstance = ErrorHelperHolder.getService()
                            mInstance?.checkPassword(mediaInfo, psb, true)
                        }
                        val channelInfoStatus = getCurrentChannel()
                        if ((channelInfoStatus?.mediaConfig ?: null) == null) {
                            return
                        }
                    }
                    winCallback.onPlayBegin(0, "", true)
                    winCallback.setWindowVisible(0, false)
                    val associcatCount = channel.channelSet.multiViewCount
                    for (index in 0 until associcatCount) {
                        AppLog.logger.debug("onPlayBegin:$index")
                        getVideoView().startWindow(index)

                        getVideoView().setSupportBoundingBox(index, false)

                        getCoverAdapter().setWindowVisible(index, false)
                    }
                    var i = 0
                    val length = channel.relatedChannels.size
                    while (i < length) {
                        // Every related channel is cast to DeviceChannel, so any other element
                        // type throws here.
                        val relatedChannel = channel.relatedChannels[i] as DeviceChannel
                        val channelName = if (channel.channelSet.isMultiCamera) relatedChannel.channelName else ""
                        getCoverAdapter().updateChannel(i, channelName, false, true)
                        ++i
                    }
                    // Fisheye is enabled only when the watermark switch converts to exactly 1.
                    // Other values leave it as onLoading set it.
                    if (channel.channelRefSet.hasProperty("cm_fishEye")) {
                        val windowCallback = getMediaAdapter()
                        if (windowCallback is MediaSettingLiveAdapter) {
                            val isOpen = channel.videoWatermarkSwitch
                            if (isOpen != null && isOpen.toInt() == 1) {
                                windowCallback.setFishEyeEnabled(winID, true)
                            }
                        }
                    }
                }

            }
        }

        /**
         * Auth and ignorable codes do not stop playback. They go to onKeyMismatch, whose flag is
         * true only for auth errors. Every other code is recorded in playState and errorCode,
         * stops the window and hides the cover; when an activity exists, the code is also shown.
         */
        fun onPlayError(winID: Int, code: Int, info: String?) {
            if (PlayErrorHelper.isAuthError(code) || PlayErrorHelper.isIgnorableError(code)) {
                if (null != playerCallback){
                    val authError = PlayErrorHelper.isAuthError(code)
                    playerCallback?.onKeyMismatch(winID, authError)
                }
            } else {
                playState = "playerror"
                this@LCViewSettingsFragment.errorCode = code
                stopWindow(winID)
                getMediaAdapter().hideCover(0)
                AppLog.logger.debug("onPlayError:$winID  code:$code  info:$info")
                if (getActivity() != null) {
                    // 1014 and 3026 go to onWindowFailed before the general code handling below,
                    // which still runs for them.
                    when (code) {
                        1014, 3026 -> {
                            onWindowFailed(winID)
                        }
                    }
                    val winCallback2 = getMediaAdapter()
                    val channel = getCurrentChannel()
                    // 11004 toasts a wake-up failure and shows the code. 11011 hides the awaken
                    // layout and shows no code. Any other code is shown on window 0.
                    when (errorCode) {
                        11004 -> {
                            showToastById(R.string.common_wakeup_failed)
                            winCallback2.setErrorCode(0, errorCode)
                        }
                        11011 -> {
                            getMediaAdapter().showAwakenLayout(0, false)
                        }
                        else -> {
                            winCallback2.setErrorCode(0, errorCode)
                        }
                    }
                    // Fisheye channels with any watermark value turn fisheye off and clear its
                    // text on this window.
                    if (channel!=null){
                        val function = channel.channelRefSet
                        if (function!=null && function.hasProperty("cm_fishEye") && getMediaAdapter() is MediaSettingLiveAdapter){
                            val watermark = channel.videoWatermarkSwitch
                            if (watermark!= null){
                                (getMediaAdapter() as MediaSettingLiveAdapter).setFishEyeEnabled(winID, false)
                                (getMediaAdapter() as MediaSettingLiveAdapter).setFishEyeText(winID, "")
                            }
                        }
                    }
                    stopWindow(winID)
                }
            }


        }

        /**
         * Releases one cover per camera view, turns PIP off on window 0 and records "playstop".
         */
        fun onPlayStopped(winID: Int) {
            AppLog.logger.debug("onPlayStopped:$winID")
            val channel = getCurrentChannel()
            // requireNotNull is inline, so the return in its message lambda leaves onPlayStopped
            // quietly when there is no current channel, without throwing.
            requireNotNull(channel) { return }
            val cameraCount = channel.channelSet.multiViewCount
            var i = 0
            while (i < cameraCount) {
                getCoverAdapter().releaseCover(i)
                i++
            }
            getMediaAdapter().setPipMode(0, false)
            playState = "playstop"
        }

        fun onWindowFailed(winID: Int){

        }

        /**
         * Called from the gesture observer's onWindowSelected. It resets the success count on
         * window 0 and records the selected window.
         */
        fun onClearWindow(winID: Int) {
            getMediaAdapter().setSuccessCountReset(0, "")
            focusWinId = winID
        }

        /**
         * Needs a current channel with a media config and an attached activity.
         */
        fun onKeyMismatch(winID: Int, isRTSPAuthFailed: Boolean) {

            AppLog.logger.debug("LCViewSettingsFragment", "onKeyMismatch:$winID  isRTSPAuthFailed:$isRTSPAuthFailed")
            val activity = getActivity()
            val source = getVideoView().currentSource()
            val channel = getCurrentChannel()
            if (channel?.mediaConfig != null){
                if (activity != null) {
                    // A non-RTSP mismatch clears the source's PSK, so the next attempt needs a
                    // newly entered key.
                    if (!isRTSPAuthFailed && source != null) {
                        source.setPsk("")
                    }
                    val device = BehaviorUtils.getCurrentDevice(activity)
                    // The password-error dialog appears only when the activity has a current
                    // device and a password is required. Its TCM flag comes from validating the
                    // channel field's rulesKey.
                    if (device != null && BehaviorUtils.isPasswordRequired(activity)) {
                        BehaviorUtils.showErrorDialog(activity, 0, R.string.device_manager_password_error, BehaviorUtils.isPasswordValid(this@LCViewSettingsFragment.channel?.rulesKey ?: ""), isRTSPAuthFailed)
                    }
                    val mediaAdapter = getMediaAdapter()
                    // Window 0 is marked as failed RTSP auth when the error was RTSP. For other
                    // mismatches it uses the channel's TCM support, which is false without a media
                    // config.
                    var rtspTcp = isRTSPAuthFailed
                    if (!isRTSPAuthFailed) {
                        rtspTcp = channel.mediaConfig?.isSupportTCM ?: false
                    }
                    mediaAdapter.setRtspAuthFailed(0, rtspTcp)
                }
            }
        }

    }

    /**
     * Does nothing when the fragment is no longer attached to an activity.
     */
    private fun finishActivity() {
        val activity = getActivity()
        activity?.finish()
    }

    /**
     * Stops through BehaviorUtils only when the context is a FragmentActivity. Otherwise the call
     * has no effect.
     */
    fun stopWindow(winID: Int) {
        val context = getContext()
        val activity = context as? FragmentActivity
        if (activity != null) {
            BehaviorUtils.stopPlaying(activity, winID, false)
        }
    }

    /**
     * Registers ReceiveImpl for camera close-state broadcasts through the service, using the host
     * activity. When there is no service, nothing is registered, but the receiver field is still
     * set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intentFilter = IntentFilter()

        intentFilter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE")
        receiver = ReceiveImpl()

        val service = ErrorHelperHolder.getService()
        service?.registerReceiver(activity, receiver, intentFilter)
    }

    override fun onDestroy() {
        // unregisterReceiver throws when the receiver is not registered with that context. The try
        // keeps such a failure from skipping the releases below.
        try {
            AppLog.logger.debug("onDestroy:$receiver   $this")
            if (receiver != null){
                getActivity()?.unregisterReceiver(receiver)
                receiver = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The getters build any helper not yet created before its release call. Each adapter is
        // released only if it has the concrete type that defines releaseAll.
        val channel = getMediaAdapter()
        if (channel is MediaSettingLiveAdapter){
            channel.releaseAll()
        }
        val win = getCoverAdapter()
        if (win is MultiCastRealLiveAdapter){
            win.releaseAll()
        }
        getOverlayHelper().release()
        getVideoView().release()
        // Unsubscribes with the same lazily cached key instances used in subscribeDeviceProps.
        DevicePropertyManager.getInstance().unSubscribe(getChnDisplayOrderKey(), this)
        DevicePropertyManager.getInstance().unSubscribe(getWatermarkSwitchKey(), this)
        super.onDestroy()
    }

    /**
     * Handles two property identifiers, each applied on the UI thread where it touches the player.
     * Display-order changes apply only when the device matches the channel field and the channel
     * has 2 or 3 views. Watermark changes toggle fisheye on the focused window.
     */
    override fun onPropChanged(device: IDeviceId?, identity: IIotIdentity?, value: Any?) {
        if (device != null) {
            val deviceId = device.deviceId
            val productId = device.productId
            val videoView = getVideoView()
            val isLiveSource = videoView.currentSource() is LCLiveSource
            if (identity?.getIdentifier() == "cm_chnDisplayOrder") {
                val channelCount = channel?.channelSet?.multiViewCount
                if (channelCount!=null){
                    when(channelCount){
                        2 -> {
                            // For two views the value must be a list of maps. A value of any other
                            // type ends the handler. Each element is cast to HashMap, so any other
                            // element type throws.
                            val list = value as? List<*> ?: return
                            if (deviceId == this.channel?.deviceId && productId == this.channel?.productId) {
                                for (s in list) {
                                    val map = s as HashMap<*, *>
                                    val chn = map["chn"] as Int? ?: 0
                                    val order = map["order"] as Int?
                                    if (order != 0) {
                                        continue
                                    }
                                    // Entries whose order is not 0, including those with no order,
                                    // are skipped. For example, [{chn:1, order:0}, {chn:0,
                                    // order:1}] calls refreshOrder(1). A missing chn counts as 0.
                                    UiThreadUtil.runOnUiThread { this.refreshOrder(chn) }
                                    return
                                }
                            }
                        }

                        // For three views each source takes the order of the map whose chn equals
                        // its channel number. Sources with no matching entry keep their order. The
                        // cast view is reset even when the value is not a list.
                        3 -> {
                            val list = value as? List<*>
                            if (deviceId == this.channel?.deviceId && productId == this.channel?.productId) {
                                val liveSources = getVideoView().sources
                                for (source1 in liveSources) {
                                    if (list != null) {
                                        var orderMap: HashMap<*, *>? = null
                                        for (s in list) {
                                            val map = s as HashMap<*, *>
                                            if (map["chn"] as Int? == SourceUtils.getChannelNumber(source1)) {
                                                orderMap = map
                                                break
                                            }
                                        }
                                        val order = orderMap?.get("order") as Int?
                                        if (order != null) {
                                            source1?.windowConfig?.order = order
                                        }
                                    }
                                }
                                UiThreadUtil.runOnUiThread { this.notifyOrderChanged() }
                                return
                            }
                        }
                    }

                }
            }else if (identity?.getIdentifier() == "std_videoImageWatermaskSwitch"){
                val channel = getCurrentChannel()
                // Same inline requireNotNull pattern as onPlayStopped: with no current channel the
                // handler returns without throwing.
                requireNotNull(channel){
                    return
                }
                // value == 1 uses equals against a boxed Int, so a Long or Double 1 does not
                // match. It also needs playState "playbegin". When that condition fails, fisheye
                // is turned off on the focused window for any MediaSettingLiveAdapter, fisheye
                // channel or not.
                if (value == 1 && playState == "playbegin"){
                    if (channel.channelRefSet.hasProperty("cm_fishEye") && getMediaAdapter() is MediaSettingLiveAdapter){
                        (getMediaAdapter() as MediaSettingLiveAdapter).setFishEyeEnabled(focusWinId, true)
                    }
                }else if (getMediaAdapter() is MediaSettingLiveAdapter){
                    (getMediaAdapter() as MediaSettingLiveAdapter).setFishEyeEnabled(focusWinId, false)
                }
            }
        }

    }


    /**
     * Called with the chn of the entry whose order is 0, which the player receives through setPip
     * with PIP off.
     */
    private fun refreshOrder(chnCount: Int) {
        getVideoView().setPip(false, chnCount)
    }
    /**
     * Called after the three-view branch has written new orders into the sources' window configs,
     * so the player redraws its cast layout.
     */
    private fun notifyOrderChanged() {
        getVideoView().resetCastView()
    }

    private fun showToastById(@StringRes resId: Int) {
        super.showToast(resId)
    }

    /**
     * Needs a current channel with a media config. Only the first matching case applies: a
     * sleeping device shows offline tips, a closed camera shows its function state, and a locked
     * stream marks RTSP auth on window 0. Otherwise play is requested with type 258 on window 0.
     * onStop stops all playback, so this runs on every return to the screen.
     */
    override fun onResume() {
        super.onResume()
        val channel = getCurrentChannel()
        if (channel != null && channel.mediaConfig != null) {
            val isCloseCamera = channel.isCloseCamera
            val isSleeping = channel.isDeviceSleeping
            val source = getVideoView().currentSource()
            val productId = channel.productId
            val deviceId = channel.deviceId
            val channelId_ = channel.channelId
            val streamModel = channel.mediaConfig!!.streamEncryModel

            // Same locked-stream rule as in onAddCameraSuccess.
            val isLocked = MediaPlayFuncSupportUtils.isStreamEncrypted(productId, deviceId, channelId_, streamModel, source) && !channel.mediaConfig!!.isAnhengEncry

            if (isSleeping) {
                val currentChannel = getCurrentChannel()
                if (currentChannel != null) {
                    val winCallback = getMediaAdapter()
                    val lastTime = currentChannel.lastOfflineTime
                    winCallback.showOfflineTips(0, lastTime ?: "")
                }
            }else if (isCloseCamera) {
                // 关闭摄像机时需要直接给出提示
                val isFunc = MediaPlayFuncSupportUtils.isFunctionEnabled(channel, RulesConfig.Function.configure)
                getMediaAdapter().setFunctionState(0, isFunc, false)
            }else if (isLocked){
                getMediaAdapter().setRtspAuthFailed(0,false)
            }else{
                checkNetworkAndPlay(258, 0)
            }
        }
    }

    /**
     * When a password is needed, window 0 is marked as failed RTSP auth and the dialog opens with
     * that flag. Otherwise the call goes on to the player's stopIdleWindows.
     */
    private fun startPlayOrAuth() {
        val decryptOrNeedPwd = needsPasswordAuth()
        if (decryptOrNeedPwd){
            val rtspAuthFailed = getMediaAdapter()
            rtspAuthFailed.setRtspAuthFailed(0, true)
            showPasswordDialog(0, 0, true)
            return
        }
        getVideoView().stopIdleWindows()
    }

    /**
     * 判断是否需要密码验证 (非空不需要校验，不弹窗)
     */
    private fun needsPasswordAuth(): Boolean {
        // Returns true only when the current source's auth password is empty and the channel
        // field's rules exist and are not password-free. TextUtils.isEmpty treats null as empty,
        // so a missing or non-LCLiveSource source also counts as empty.
        val lcRealSources = getVideoView().currentSource()
        val liveSource = lcRealSources as? LCLiveSource
        if (TextUtils.isEmpty(liveSource?.authPassword)) {
            val channel = channel
            if (channel != null) {
                val rules = channel.rules
                if (rules != null && !rules.isPasswordFree()) {
                    return true
                }
            }
        }
        return false
    }


    /**
     * Stops every window whenever the fragment stops. onResume requests play again.
     */
    override fun onStop() {
        super.onStop()
        getVideoView().playStopAll(false)
    }

    /**
     * Reacts only to the close-state action carrying extras and a device id equal to the current
     * source's did, while a current channel exists and the fragment is attached.
     */
    inner class ReceiveImpl : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            val extras = intent?.extras
            if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE" == intent?.action){
                if (extras != null){
                    // getBoolean defaults to false, so a broadcast without this extra is treated
                    // as the camera being reopened.
                    val state = extras.getBoolean("CAMERA_CLOSE_STATE")
                    AppLog.logger.debug("DEVICE_CAMERA_CLOSE_STATE_CHANGE enable:$state")
                    val deviceId = intent.getStringExtra("sncode")
                    val needShowTip = intent.getBooleanExtra(
                        "DEVICE_CAMERA_CLOSE_STATE_CHANGE_IS_NEED_SHOW_TIP",
                        true
                    )
                    if (deviceId != null) {
                        val source = getVideoView().currentSource()
                        val did = source?.getDid()
                        if (did == deviceId) {
                            val cInfo = getCurrentChannel()
                            if (cInfo != null && !isDetached) {
                                // A reopened camera ends play on window 0 and goes through
                                // startPlayOrAuth. A closed camera resets the window, sets error
                                // code 0 and shows the closed-camera function state.
                                if (!state) {
                                    getMediaAdapter().onPlayEnd(0)
                                    startPlayOrAuth()
                                } else {
                                    val videoView = getVideoView()
                                    videoView.resetWindow()
                                    getMediaAdapter().setErrorCode(0,0)
                                    val configure: Boolean = MediaPlayFuncSupportUtils.isFunctionEnabled(cInfo, RulesConfig.Function.configure)
                                    getMediaAdapter().setFunctionState(0, configure, false)
                                }
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Ends play on winID only when the current channel matches. For example, deviceSn "ABC" with
     * index 1 gives "ABC1", which must equal the current channel's deviceId followed by its
     * channelId.
     */
    fun stopIfSameDevice(winID: Int, deviceSn: String, index: Int) {
        val channel = getCurrentChannel()
        if (channel != null){
            val deviceInfo1 = deviceSn + index
            val deviceInfo2 = "${channel.deviceId}${channel.channelId}"
            if (TextUtils.equals(deviceInfo1, deviceInfo2)){
                getMediaAdapter().onPlayEnd(winID)
            }
        }
    }

}
