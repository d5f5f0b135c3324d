/*
 * Runs a fisheye live-preview page: it builds the portrait play layout, the landscape operation
 * layout, the voice-change footer and the toolbar overlay, and routes their clicks through onClick
 * to playback, snapshot, record, talk, sound, clarity, pet-feed and remote-unlock actions on a
 * lazily built FisheyePlayController. Playback begins in afterViewBind, which sets the live source
 * and calls startPlay; checkAndPlay then picks the offline, camera-closed, expired, encrypted or
 * play-button state. The public on… methods take play, error, sleep, record, talk and audio
 * results and enable or disable the same buttons across all three layouts through setToolsEnabled.
 * The error code held by the controller, sleepCountDown and pendingSecondaryKey are read across
 * these paths. The instance registers with EventBus and the device status dispatcher during
 * construction, and onDestroy unregisters it and releases the buses and controller.
 */
package com.mm.lc.media.preview.plugin.fisheye

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import appcontext.AppContextHolder
import events.ActionEvent
import app.channel.cache.ChannelCache
import coverview.CoverView as CaptureThumbnail
import com.lc.base.permissions.PermissionRequester
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.lcsdk.LCSDK_Talk
import com.lc.lib.coroutine.lcCoroutineManager
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.http.util.KeyUtils
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.source.RemoteSource
import com.lc.stl.http.HttpResult
import com.media.lcmediauicomponent.bus_package.BusController
import com.media.lcmediauicomponent.bus_package.FishEyeModeBus
import com.media.lcmediauicomponent.bus_package.BusController as RecordTimeBus
import com.media.lcmediauicomponent.bus_package.StreamRateBus
import com.media.lcmediauicomponent.entity.FishEyeModeData
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.cache.entity.StreamClarity
import com.mm.lc.baseplaymodule.helper.ActivityOrientationHelper
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import base.BaseDialogView.FloatToolBarCallback as ToolsVisibleChangeListener
import com.mm.lc.baseplaymodule.subscribe.SubscribeManager as DeviceStatusDispatcher
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.DeviceStateUtils
import com.mm.lc.baseplaymodule.utils.GuideCache
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.media.preview.LCMediaFishEyePreviewActivity
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.entity.LiveErrorInfo
import com.mm.lc.media.preview.entity.StartRNPageTagExtendParam
import com.lc.lib.rn.dispatch.protocol.bean.StartRNSettingModule
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import com.mm.lc.media.preview.iot_entity.reponse.IOTPetFeedResponse
import com.mm.lc.media.preview.presenter.LiveDataFlowPresenter as DefinitionReportPresenter
import com.mm.lc.media.preview.presenter.FisheyePresenter
import com.mm.lc.media.preview.ui.PetFeedSelectDialog
import com.mm.lc.media.preview.ui.ResolutionPopupWindow
import com.mm.lc.media.preview.ui.VoiceReplyDialog
import com.sensorsdata.analytics.android.sdk.plugin.registerLCSAPlugin
import config.WatermarkConfig
import commondialog.dialogButton
import commondialog.showCommonDialog
import dialog.showMiddleCommonDialog
import events.DeviceDeletedEvent
import extensions.isTrue
import ext.orDefault
import app.ext.safeInt
import app.ext.safeString
import app.media.fisheye.FisheyeLandOperaLayout as FisheyeOperaLayout
import app.media.fisheye.FisheyeOperaLayout as FisheyeOperaLayoutHolder
import app.media.fisheye.FisheyePlayLayout
import fisheyeview.VoiceChangeLayout
import helper.DialogHelper
import logging.AppLogger as LogHelper
import playcommon.NoiseLevelConfig as NoiseLevelProvider
import app.mediaui.VoiceTypePopup
import livecore.VoiceChangeStore as VoiceChangeSettings
import http.HttpCallback
import app.liveplay.FisheyePlayController
import liveplay.closeSound
import liveplay.openSound
import ui.jalviria.RemoteLockVerticalPopup
import app.media.DeviceChannel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import storage.JsonUtils
import storage.PreferenceStore
import provider.AppServiceProvider
import provider.MediaServiceProvider
import provider.RouterProvider
import talkparam.SpeechChangeParam
import talktarget.DeviceTalkTarget
import toast.ToastUtils
import ui.DensityUtils
import loading.LoadingDialogHelper

/**
 * playEvent is called with 0 when the more menu opens and with 1 when it closes or menus collapse;
 * flipScreenHelper answers every landscape check in this class and also locks, unlocks and
 * requests orientation.
 */
class PlayPlugin(

    val activity: LCMediaFishEyePreviewActivity,

    private val mediaChannel: DeviceChannel?,

    private val flipScreenHelper: ActivityOrientationHelper,

    private val playEvent: (Int) -> Unit

) : FishEyePageLifecycle, View.OnClickListener, FragmentSubscriber {

    /**
     * Toolbar overlay built in createOverlayView; it is null until then, so every use goes through
     * a safe call.
     */
    var lcHolder: FisheyeOperaLayoutHolder? = null
        private set
    /**
     * Portrait play layout from createPrimaryView; its video view holds the player view and the
     * thumbnail view.
     */
    var fisheyeLayout: FisheyePlayLayout? = null
        private set
    /**
     * Landscape operation layout from createSecondaryView; like the others, it stays null until
     * its create method runs.
     */
    var operaLayout: FisheyeOperaLayout? = null
        private set
    /**
     * Built in createFooterView; its selected voice is synced from voiceChangeHelper before the
     * panel is shown.
     */
    private var voiceChangeLayout: VoiceChangeLayout? = null
    /**
     * Kept only so onConfigurationChanged can dismiss an open feed dialog on rotation.
     */
    private var petFeedDialog: PetFeedSelectDialog? = null
    /**
     * Kept so onConfigurationChanged can dismiss the portrait clarity popup on rotation.
     */
    private var resolutionPopup: ResolutionPopupWindow? = null
    /**
     * Holds the open unlock popup so onRemoteUnlockSuccess and onRemoteUnlockFailed can report
     * back to it.
     */
    private var unlockPopup: RemoteLockVerticalPopup? = null

    // Set when the operation view is created, so the first onResume does not restart playback
    private var isMoreSelectedFlag = false

    // 2 while the device sleep countdown is running
    private var sleepCountDown: Int = 0

    /**
     * Used only to save the cover picture after a successful play, off the callback's own call
     * path.
     */
    private val coroutineManager by lcCoroutineManager()
    /**
     * Passed to the play layout so the speed readout follows the toolbar's visibility.
     */
    private val menuListener = ToolsVisibleListener()

    /**
     * Keyed by the channel uuid, or by an empty key without a channel; it holds the modes from
     * initFishEyeModes and keeps the portrait and landscape mode views in step.
     */
    val fishEyeModeBus by lazy {
        FishEyeModeBus(mediaChannel?.channelUuid ?: "")
    }

    /**
     * Started by onRecordStarted and stopped by onRecordStopped and onRecordSaved; a tap on its
     * view stops recording on window 0.
     */
    val recordTimeBus by lazy { RecordTimeBus() }

    /**
     * Shows snapshot and record covers over the video; the lambda reads the current channel each
     * time it is called, not once at creation.
     */
    private val mediaThumbnail by lazy {
        CaptureThumbnail(activity, false) { livePlayController.currentChannel() }
    }

    /**
     * Holds selectedVoiceType, which this class only ever sets to 0, 1 or 3.
     */
    private val voiceChangeHelper by lazy { VoiceTypePopup(activity) }

    /**
     * Receives this plugin and performs the camera toggle, lock-state, auth-list and pet-feed
     * requests.
     */
    val presenter by lazy { FisheyePresenter(this) }

    /**
     * Reports a clarity switch when the chosen image size is one of the two values handled in
     * switchClarity.
     */
    private var definitionPresenter: DefinitionReportPresenter? = DefinitionReportPresenter()

    // "FISHEYE_TYPE" or "FEED_TYPE", selects the action of the more-menu item
    private var pendingSecondaryKey: String = "FISHEYE_TYPE"

    /**
     * Bound to both speed text views and fed by onStreamSizeChanged.
     */
    private val streamRateBus by lazy { StreamRateBus() }

    /**
     * The lambda tells the controller whether the player is currently PLAYING; the device binding
     * is skipped when there is no channel.
     */
    private val busController by lazy {
        val controller = BusController { livePlayController.player().playState() == "PLAYING" }
        if (mediaChannel != null) {
            controller.bindDevice(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId)
        }
        controller
    }

    /**
     * The guard matters because EventBus throws when an object is registered twice.
     * initFishEyeModes runs here, so the mode list exists before createPrimaryView and
     * createSecondaryView add their mode views. The dispatcher registration uses the class's
     * simple name, and onDestroy unregisters under the same name.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initFishEyeModes()
        DeviceStatusDispatcher.getInstance().register(PlayPlugin::class.simpleName ?: "", this)
        registerLcsaPlugin()
    }

    /**
     * Built on first access, which can come from any method, because member initializers after
     * init do not read it. resetZoom, collapseMenus and onScaleChanged are handed over as
     * callbacks, and both observers are attached exactly once, at creation.
     */
    val livePlayController by lazy {
        FisheyePlayController(activity, ::resetZoom, ::collapseMenus, ::onScaleChanged) { code ->
            onControllerEvent(code)
        }.also {
            it.player().live.addObserver(LiveViewListener(this))
            it.talkSession.addObserver(PlaybackControlListener(this))
        }
    }

    // Operations already reported per "pid_did_cid"
    private var pendingRecordMap = HashMap<String, MutableList<String>>()

    /**
     * Picking a voice in the portrait popup pushes the new speech parameter and swaps the talk
     * icons through refreshVoiceChangeIcon.
     */
    private val talkListener = object : VoiceTypePopup.Listener {
        override fun onSelected() {
            refreshVoiceChangeIcon()
        }
    }

    /**
     * The snapshot runs only inside the storage-permission callback; the result comes back through
     * onSnapshotSaved.
     */
    private fun snapshotWithPermission() {
        PermissionRequester.requestStorage(activity) {
            livePlayController.snapshot()
        }
    }

    /**
     * Shared by the sleep branch of onPlayFailed and the finish callback of the sleep countdown.
     * It clears the countdown UI, stops the channel's talk session, then shows a toast for talk
     * and for record if the controller still reports either one on the window.
     */
    private fun closeTalkAndRecordOnSleep(winID: Int) {
        resetSleepCountDown()
        livePlayController.currentChannel()?.talkSession?.stop()
        if (livePlayController.isTalking(winID)) {
            activity.showToast(R.string.play_module_talk_close_with_sleep)
        }
        if (livePlayController.isRecording(winID)) {
            activity.showToast(R.string.play_module_record_close_with_sleep)
        }
    }

    /**
     * The last argument is false only when a channel exists and its camera is closed, and true
     * otherwise, including when there is no channel. Pet feeders reach this through the more-menu
     * item.
     */
    private fun toggleCamera() {
        if (mediaChannel != null && mediaChannel.isCameraClosed()) {
            presenter.toggleCamera(mediaChannel, livePlayController, false)
            return
        }
        presenter.toggleCamera(mediaChannel, livePlayController, true)
    }

    /**
     * Saving the cover runs inside a coroutine launched on coroutineManager instead of inline in
     * onPlaySuccess.
     */
    private fun onPlaySuccessSnap(pid: String?, did: String?, cid: Int) {
        coroutineManager.launch {
            livePlayController.saveSnapCover(pid, did, cid)
        }
    }

    /**
     * The record toggle runs only after storage permission; record start, stop and save come back
     * through onRecordStarted, onRecordStopped and onRecordSaved.
     */
    private fun recordWithPermission() {
        PermissionRequester.requestStorage(activity) {
            livePlayController.toggleRecord()
        }
    }

    /**
     * A channel with a non-empty product id opens the in-page reply dialog. A null channel, or a
     * null or empty product id, falls through to the router page, which gets the channel id as a
     * string.
     */
    private fun openVoiceReply() {
        if (mediaChannel != null) {
            val productId: CharSequence? = mediaChannel.productId
            if (productId != null && productId.length > 0) {
                showVoiceReplyDialog()
                return
            }
        }
        RouterProvider.deviceRouter().openVoiceReplyPage(
            mediaChannel?.deviceId.safeString(),
            mediaChannel?.channelId.safeInt().toString(),
            mediaChannel?.productId
        )
    }

    /**
     * Flips a per-device, per-channel boolean and opens or closes sound to match; for example, a
     * stored true becomes false and the sound is closed. restoreSoundState reads its flag through
     * LCSTDLivePlayFragment.soundOpenKey, so the two keys must agree for the choice to survive a
     * replay.
     */
    private fun toggleSound() {
        val controller = livePlayController
        val channel = controller.currentChannel()
        val key = if (channel != null) {
            getSoundKey(channel.deviceId, channel.channelId.toString())
        } else {
            ""
        }
        if (PreferenceStore.get(AppContextHolder.getContext()).getBoolean(key, false)) {
            PreferenceStore.get(AppContextHolder.getContext()).putBoolean(key, false)
            controller.closeSound()
            return
        }
        PreferenceStore.get(AppContextHolder.getContext()).putBoolean(key, true)
        controller.openSound()
    }

    /**
     * While the app reports a call (checked with argument 6), talk is refused with a one-button
     * notice and no permission is requested.
     */
    private fun onTalkClicked() {
        if (AppServiceProvider.get().isInCall(6).isTrue()) {
            showMiddleCommonDialog(activity) {
                setTitle(AppContextHolder.getString(R.string.common_notice))
                setContent(AppContextHolder.getString(R.string.play_camera_calling_not_support_intercom_tips))
                setButtons(
                    listOf(CommonDialogBtnInfo.createButton(AppContextHolder.getString(R.string.common_i_know), null))
                )
            }
            return
        }
        requestTalk()
    }

    /**
     * Runs after RECORD_AUDIO is granted and toggles talk on window 0. Stopping releases the talk,
     * turns sound back on if the channel supports it, and hides the voice-change entries. Starting
     * shows a loading dialog that onTalkStarted or onTalkFailed dismisses.
     */
    private fun requestTalk() {
        PermissionRequester.request(activity, arrayOf("android.permission.RECORD_AUDIO")) {
            val channel = livePlayController.currentChannel()
            if (livePlayController.isTalking(0)) {
                livePlayController.stopTalk(0)
                livePlayController.releaseTalk(0)
                if (channel != null) {
                    val ability = channel.audioAbility
                    if (ability != null && ability.isSoundSupported()) {
                        fisheyeLayout?.setSoundEnabled(true)
                        operaLayout?.setSoundEnabled(true)
                    }
                }
                lcHolder?.setTalkSelected(false)
                operaLayout?.setTalking(false)
                ToastUtils.showWithIcon(R.string.play_module_video_close_talk, R.drawable.video_fullscreenbtn_intercom_n)
                if (voiceChangeHelper.isVoiceTypeAvailable(channel)) {
                    fisheyeLayout?.setTalkVisible(false)
                    operaLayout?.setVoiceChangeVisible(false)
                }
            } else {
                LoadingDialogHelper.show(activity)
                // A running sleep countdown (value 2) is cancelled and the device kept awake, so
                // talk does not begin just before the device sleeps.
                if (sleepCountDown == 2) {
                    resetSleepCountDown()
                    sleepCountDown = 0
                    livePlayController.stateView().cancelCountDown(0)
                    livePlayController.keepAwake()
                }
                // Channels without a product id read VoiceChangeSettings, capped at 2, and fall
                // back to 0 when nothing is stored; others read the "vTalk_" preference. The when
                // below then maps 1 to 1 and 2 to 3, and anything else to 0. For example, a stored
                // 5 is capped to 2 and becomes type 3.
                var voiceType: Int
                if (TextUtils.isEmpty(channel?.productId)) {
                    if (VoiceChangeSettings.hasVoiceType(did = channel?.deviceId, cid = channel?.channelId.toString())) {
                        voiceType = VoiceChangeSettings.getVoiceType(did = channel?.deviceId, cid = channel?.channelId.toString())
                        if (voiceType > 2) {
                            voiceType = 2
                        }
                    } else {
                        voiceType = 0
                    }
                } else {
                    voiceType = PreferenceStore.get(AppContextHolder.getContext())
                        .getInt("vTalk_" + PreferenceStore.joinKey(channel?.deviceId, channel?.productId), 0)
                }
                when (voiceType) {
                    1 -> voiceChangeHelper.selectedVoiceType = 1
                    2 -> voiceChangeHelper.selectedVoiceType = 3
                    else -> voiceChangeHelper.selectedVoiceType = 0
                }
                // The speech change is set before startTalk so the session opens with the chosen
                // voice; full duplex defaults to false when there is no channel.
                LCSDK_Talk.setSpeechChange(true, voiceChangeHelper.selectedVoiceType, 0.0f)
                livePlayController.startTalk(channel?.isFullDuplex ?: false, MediaPlayFuncSupportUtils.getTalkType(channel))
            }
        }
    }

    /**
     * With no current channel nothing happens; otherwise the presenter fetches the lock state for
     * the channel.
     */
    private fun openRemoteUnlock() {
        val channel = livePlayController.currentChannel()
        if (channel != null) {
            presenter.fetchLockState(channel)
        }
    }

    /**
     * Zoom is reset only when the scale is above 1.0, so an unzoomed player is left alone.
     */
    private fun resetZoom() {
        if (livePlayController.player().scale() > 1.0f) {
            livePlayController.player().resetScale()
        }
    }

    /**
     * Re-evaluates both more-menu items from the channel's function rules; createPrimaryView calls
     * it once the menu type is set.
     */
    private fun refreshMoreMenuItems() {
        fisheyeLayout?.setBatteryVisible(isBatteryItemVisible())
        fisheyeLayout?.setUnlockVisible(isUnlockItemVisible())
    }

    /**
     * Writes the name into both layouts; the toast appears only when isTips is true, and the
     * default is false.
     */
    private fun updateClarityName(streamClarity: StreamClarity, isTips: Boolean = false) {
        fisheyeLayout?.setDefinitionText(streamClarity.name)
        operaLayout?.setClarityName(streamClarity.name)
        if (isTips) {
            activity.showToast("Switched to resolution " + streamClarity.name)
        }
    }

    /**
     * Returns the key cached for this user and device. A null or blank cache entry makes it
     * generate one, and the result is asserted non-null.
     */
    private fun getUnlockKey(did: String?): String {
        val userId = AppServiceProvider.get().userId().toString()
        val key = KeyUtils.getKey(userId, did)
        if (key != null && !key.isBlank()) {
            return key
        }
        return KeyUtils.generateKey(userId, did)!!
    }

    /**
     * winID is not read; setToolsEnabled and the sleep finish callback pass 0.0f here to put the
     * scale display back to zero.
     */
    private fun onScaleChanged(winID: Int, scaleSize: Float) {
        fisheyeLayout?.setScaleSize(scaleSize)
    }

    /**
     * Cancel only closes the dialog; "verify now" opens the password dialog, with
     * PasswordDialogHandler receiving the result.
     */
    private fun showVerifyDialog() {
        showCommonDialog(activity) {
            setTitle(AppContextHolder.getString(R.string.common_notice))
            setContent(AppContextHolder.getString(R.string.meikai_popup2))
            setButtons(
                arrayOf(
                    dialogButton(AppContextHolder.getString(R.string.common_cancel)) { },
                    dialogButton(AppContextHolder.getString(R.string.user_verify_now)) {
                        BehaviorUtils.showPasswordDialog(
                            activity, PasswordDialogHandler(activity, this@PlayPlugin), 0,
                            R.string.password_authentication, R.string.meikai_popup3, false
                        )
                    }
                )
            )
        }
    }

    /**
     * Returns the first configured clarity whose main-stream flag and image size both equal the
     * source's. A null source or no match gives PlaySourceFactory.defaultClarity(); for example, a
     * sub-stream source whose size is not in the list falls back to that default.
     */
    private fun findClarity(source: LCLiveSource?, mediaChannel: DeviceChannel): StreamClarity {
        for (clarity in mediaChannel.mediaConfig.streamClarity) {
            if (source != null && clarity.isMainStream == source.isMainStream
                && clarity.imageSize == source.imageSize
            ) {
                return clarity
            }
        }
        return PlaySourceFactory.defaultClarity()
    }

    /**
     * The product id serves as both module key and product id, and the page tag picks the screen.
     * The loading dialog shown before the action is dismissed in both callbacks, and a failure
     * adds a load-failed toast.
     */
    private fun openRnPage(tag: String) {
        val module = StartRNSettingModule<Any>()
        module.setModuleKey(mediaChannel?.productId)
        module.setProductId(mediaChannel?.productId)
        module.setModuleName("common")
        module.setUnpack(true)
        module.setDebug(false)
        val ext = StartRNPageTagExtendParam()
        ext.setDid(mediaChannel?.deviceId)
        ext.setPid(mediaChannel?.productId)
        ext.setCid(mediaChannel?.channelId.toString())
        ext.setPageTag(tag)
        module.setExtendParam(ext)
        showLoadingDialog(R.layout.common_progressdialog_layout)
        ActionHelper.doAction(activity, module.getUrl(), object : Callback<Any?> {
            override fun onFail(code: String, message: String) {
                dismissLoadingDialog()
                activity.showToast(R.string.device_manager_load_failed)
            }

            override fun onSuccess(result: Any?) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * "Go to enable" opens the door settings page only when the channel has a non-empty product
     * id; otherwise the button just closes the dialog.
     */
    private fun showUnlockNotEnabledDialog() {
        showCommonDialog(activity) {
            setTitle(AppContextHolder.getString(R.string.common_notice))
            setContent(AppContextHolder.getString(R.string.remote_unlock_activated_activate))
            setButtons(
                arrayOf(
                    dialogButton(AppContextHolder.getString(R.string.common_cancel)) { },
                    dialogButton(AppContextHolder.getString(R.string.go_to_enable)) {
                        if (mediaChannel != null) {
                            val productId: CharSequence? = mediaChannel.productId
                            if (productId != null && productId.length > 0) {
                                openRnPage("OpenDoorSettingDetailPage")
                            }
                        }
                    }
                )
            )
        }
    }

    /**
     * Used for expired channels: play tools and fullscreen are turned off and the logo hidden,
     * while the overlay and mode controls keep their state.
     */
    private fun disablePlayTools() {
        setToolsEnabled(false)
        fisheyeLayout?.setFullScreenEnabled(false)
        operaLayout?.setFullScreenEnabled(false)
        fisheyeLayout?.setLogoVisible(false)
    }

    /**
     * Reports are tracked per channel under "productId_deviceId_channelId", for example "p1_d1_0".
     * It returns false with no channel or no entry for the key.
     */
    private fun hasReported(mapKey: String): Boolean {
        val channel = livePlayController.currentChannel()
        if (channel != null) {
            val key = channel.productId + "_" + channel.deviceId + "_" + channel.channelId
            if (!pendingRecordMap.containsKey(key)) {
                return false
            }
            return pendingRecordMap[key]!!.contains(mapKey)
        }
        return false
    }

    /**
     * The voice view is synced first. Landscape toggles the side voice panel, while portrait opens
     * the popup with talkListener.
     */
    private fun onVoiceChangeClicked() {
        val channel = livePlayController.currentChannel()
        voiceChangeLayout?.setSelectedVoice(voiceChangeHelper.selectedVoiceType)
        if (flipScreenHelper.isLandscape()) {
            toggleVoicePanel()
            return
        }
        voiceChangeHelper.show(channel, talkListener)
    }

    /**
     * The unlock item needs both remote-unlock support and the configure right.
     */
    private fun isUnlockItemVisible(): Boolean {
        val hasConfigure = MediaPlayFuncSupportUtils.hasFunction(mediaChannel, RulesConfig.Function.configure)
        return MediaPlayFuncSupportUtils.supportsRemoteUnlock(mediaChannel) && hasConfigure
    }

    /**
     * Pet feeders always show this item, where it acts as the camera toggle; other devices need
     * the configure right.
     */
    private fun isBatteryItemVisible(): Boolean {
        val hasConfigure = MediaPlayFuncSupportUtils.hasFunction(mediaChannel, RulesConfig.Function.configure)
        return if (MediaPlayFuncSupportUtils.isPetFeeder(mediaChannel)) true else hasConfigure
    }

    /**
     * Passed to the controller as its collapse callback. It closes the orientation-specific
     * popups, the VR guide and the more menu, then sends playEvent(1).
     */
    private fun collapseMenus(winId: Int) {
        if (flipScreenHelper.isLandscape()) {
            hideLandscapePopups()
        } else {
            hidePortraitPopups()
        }
        fisheyeLayout?.setGuideVrVisible(false)
        lcHolder?.setMoreSelected(false)
        fisheyeLayout?.setMoreSelected(false)
        fisheyeLayout?.setFuncLayoutVisible(false)
        playEvent(1)
        operaLayout?.setClarityListVisible(false)
    }

    private fun hidePortraitPopups() {
        fisheyeLayout?.hidePopups()
    }

    /**
     * toggleVoicePanel flips the menu, so it is called only while the menu is open; calling it on
     * a closed menu would open it. The feed panel is closed and its state reset to 0.
     */
    private fun hideLandscapePopups() {
        if (livePlayController.isVoiceChangeAvailable() && voiceChangeHelper.isVoiceTypeAvailable(mediaChannel)) {
            val menu = activity.getMenuLayout()
            if (menu != null && menu.isOpen()) {
                toggleVoicePanel()
            }
        }
        operaLayout?.hidePanels()
        operaLayout?.setFeedPanelVisible(false)
        operaLayout?.setFeedState(0)
    }

    /**
     * The modes are added in the order 0, 2, 1, 3, each with a portrait selector and a fullscreen
     * selector. The bus gets the list during init, before any mode view is added.
     */
    private fun initFishEyeModes() {
        val list = ArrayList<FishEyeModeData>()
        list.add(
            FishEyeModeData(
                0, R.drawable.biz_preview_fisheye_mode_selector,
                R.drawable.preview_fisheye_fullscreen_mode_selector
            )
        )
        list.add(
            FishEyeModeData(
                2, R.drawable.biz_preview_vertical_mode_selector,
                R.drawable.preview_vertical_fullscreen_mode_selector
            )
        )
        list.add(
            FishEyeModeData(
                1, R.drawable.biz_preview_horizontal_mode_selector,
                R.drawable.preview_horizontal_fullscreen_mode_selector
            )
        )
        list.add(
            FishEyeModeData(
                3, R.drawable.biz_preview_vr_mode_selector,
                R.drawable.preview_vr_fullscreen_mode_selector
            )
        )
        fishEyeModeBus.setModes(list)
    }

    /**
     * GuideCache marks each device id once, so the VR guide shows the first time per device; with
     * no channel or device id, nothing is shown or recorded.
     */
    private fun showLandscapeGuideOnce() {
        val channel = livePlayController.currentChannel()
        if (channel != null) {
            val did = channel.deviceId
            if (did != null) {
                if (!GuideCache.isGuideShown(did)) {
                    fisheyeLayout?.setGuideVrVisible(true)
                    GuideCache.setGuideShown(did, true)
                }
            }
        }
    }

    /**
     * The tag "VoiceReplyDialog" must match the one dismissVoiceReplyOnLandscape looks up, or the
     * dialog stays up in landscape.
     */
    private fun showVoiceReplyDialog() {
        if (mediaChannel != null) {
            val dialog = VoiceReplyDialog.newInstance(mediaChannel) {
                openRnPage("IncreaseVoiceReplay")
            }
            dialog.setFullWidth(true)
            dialog.isCancelable = true
            dialog.show(activity.supportFragmentManager, "VoiceReplyDialog")
        }
    }

    // 1014 and 3026 are the sleep error codes
    private fun isNotSleeping(): Boolean {
        val code = livePlayController.errorCode()
        return code != 1014 && code != 3026
    }

    /**
     * 2 is Configuration.ORIENTATION_LANDSCAPE; turning to landscape closes the more menu.
     */
    private fun dismissMoreOnLandscape(orientation: Int?) {
        if (orientation == 2) {
            setMoreSelected(false)
        }
    }

    /**
     * Same routing as openVoiceReply: a non-empty product id opens the BatteryManager page in-app,
     * otherwise the router page gets empty strings for missing ids.
     */
    private fun openBatteryManager() {
        if (mediaChannel != null) {
            val productId: CharSequence? = mediaChannel.productId
            if (productId != null && productId.length > 0) {
                openRnPage("BatteryManager")
                return
            }
        }
        RouterProvider.deviceRouter().openBatteryManagerPage(
            mediaChannel?.deviceId ?: "",
            mediaChannel?.channelId.toString(),
            mediaChannel?.productId ?: ""
        )
    }

    /**
     * The loop does not break, so the last matching clarity wins, and with no match the first
     * entry is selected. Landscape shows the inline list in operaLayout, while portrait opens the
     * popup. Nothing happens with no channel, no media config, or an empty clarity list.
     */
    private fun showClarityList(source: LCLiveSource) {
        val channel = livePlayController.currentChannel() ?: return
        val config = channel.mediaConfig ?: return
        val streamClarity = config.streamClarity
        if (streamClarity != null && streamClarity.size > 0) {
            var clarity: StreamClarity? = null
            for (item in streamClarity) {
                if (item.imageSize == source.imageSize && item.isMainStream == source.isMainStream) {
                    clarity = item
                }
            }
            val selected = clarity ?: streamClarity[0]
            if (flipScreenHelper.isLandscape()) {
                operaLayout?.setClarityList(selected, streamClarity) { switchClarity(it, channel) }
                operaLayout?.setClarityListVisible(true)
            } else {
                showResolutionPopup(streamClarity, selected) { switchClarity(it!!, channel) }
            }
        }
    }

    /**
     * Hides the sleep notice, sets the counter back to 0 and cancels window 0's countdown.
     */
    private fun resetSleepCountDown() {
        fisheyeLayout?.setPopCommentVisible(false)
        sleepCountDown = 0
        livePlayController.stateView().cancelCountDown(0)
    }

    /**
     * The picker value under "MIN_KEY" is raised by one to make the portion count; for example, a
     * picker value of 2 feeds 3 portions. The dialog closes itself after the feed request.
     */
    private fun showPetFeedDialog() {
        val list = ArrayList<CommonDialogBtnInfo>()
        val confirmText = activity.getString(R.string.common_confirm)
        val textColor = AppContextHolder.getColor(R.color.c107)
        val background = R.drawable.input_dialog_pos_btn_selector
        val typeface = Typeface.DEFAULT_BOLD
        list.add(CommonDialogBtnInfo(confirmText, textColor, background, typeface, true, null, null) { baseDialog, map ->
            val minKey = map["MIN_KEY"] as Int
            feed(minKey + 1)
            baseDialog.dismiss()
        })
        petFeedDialog = PetFeedSelectDialog.builder(activity)
            .setTitle(activity.getString(R.string.middle_feeder_add_meals))
            .setSubTitle(activity.getString(R.string.middle_feeder_please_grams))
            .setNumberPickerVisible(true)
            .setCanceledOnTouchOutside(true)
            .setButtons(list)
            .show()
    }

    /**
     * The source's channel is found by sign key, and the clarity is matched by name within that
     * channel's config. The source's size, main-stream flag and name are then rewritten, saved,
     * and reported for two sizes. play() and hiding the landscape list run even if the lookup
     * fails.
     */
    private fun switchClarity(element: StreamClarity, mediaChannel: DeviceChannel, isTips: Boolean = true) {
        updateClarityName(element, isTips)
        val source = livePlayController.currentSource()
        val liveSource = source as? LCLiveSource
        if (liveSource != null) {
            val channel = ChannelCache.findBySignKey(liveSource.signKey)
            if (channel != null) {
                val clarity = channel.mediaConfig.streamClarity.firstOrNull { it.name == element.name }
                if (clarity != null) {
                    liveSource.imageSize = clarity.imageSize
                    liveSource.isMainStream = clarity.isMainStream
                    liveSource.setStreamName(clarity.name ?: "")
                    LogHelper.logger().debug("onDefinitionCollect-----$clarity")
                    BehaviorUtils.saveDefinition("MEDIA_DEFINATION_G_TWO", channel.channelUuid, clarity.toString())
                    if (isTips) {
                        activity.showToast(
                            activity.resources.getString(R.string.play_switch_resolution_suc, clarity.name ?: "")
                        )
                    }
                    when (clarity.imageSize) {
                        -2022 -> definitionPresenter?.report(channel, "main", "HD")
                        -2021 -> definitionPresenter?.report(channel, "main", "FHD")
                    }
                }
            }
        }
        operaLayout?.setClarityListVisible(false)
        livePlayController.play()
    }

    /**
     * A second tap closes the open panel; opening it resets the selected portions to 0.
     */
    private fun toggleLandscapeFeedPanel() {
        val layout = operaLayout
        if (layout != null && layout.isFeedPanelShowing()) {
            operaLayout?.setFeedPanelVisible(false)
            return
        }
        operaLayout?.selectPortions(0)
        operaLayout?.setFeedPanelVisible(true)
    }

    /**
     * Both feed icons switch to the feeding image until a result arrives, and a failure restores
     * them. ret 0 sets presenter.loading, so the later PET_FEED_SUCCESS_ACTION event is accepted;
     * ret 1 clears it and shows a toast. In each case the landscape feed state goes back to 0.
     */
    private fun feed(pt: Int) {
        lcHolder?.setFeedImage(R.drawable.feeding)
        operaLayout?.setFeedIcon(R.drawable.feeding)
        if (mediaChannel != null) {
            presenter.fetchPetFeed(mediaChannel, pt, object : HttpCallback<IOTPetFeedResponse>() {
                override fun onFailure(result: HttpResult<*>?): Boolean {
                    lcHolder?.setFeedImage(R.drawable.biz_pet_opera_feed_selector)
                    operaLayout?.setFeedIcon(R.drawable.biz_pet_land_opera_feed_selector)
                    operaLayout?.setFeedState(0)
                    presenter.loading = false
                    return super.onFailure(result)
                }

                override fun onSuccess(result: HttpResult<IOTPetFeedResponse>?) {
                    super.onSuccess(result)
                    val ret = result?.data()?.ret
                    if (ret == 0) {
                        presenter.loading = true
                    } else if (ret == 1) {
                        presenter.loading = false
                        activity.showToast(R.string.middle_feeder_the_meals)
                    }
                    operaLayout?.setFeedState(0)
                }
            })
        }
    }

    /**
     * A request flips between portrait and landscape; the layouts react in onConfigurationChanged.
     */
    private fun toggleOrientation() {
        if (flipScreenHelper.isLandscape()) {
            flipScreenHelper.requestPortrait()
            return
        }
        flipScreenHelper.requestLandscape()
    }

    /**
     * A stored true reopens sound. Otherwise sound is closed only when the window is not talking,
     * so talk audio is left alone.
     */
    private fun restoreSoundState(winID: Int) {
        val controller = livePlayController
        val channel = livePlayController.currentChannel()
        val soundOpen = if (channel != null) {
            PreferenceStore.get(AppContextHolder.getContext()).getBoolean(
                LCSTDLivePlayFragment.soundOpenKey(channel.deviceId, channel.channelId.toString()), false
            )
        } else {
            false
        }
        if (soundOpen) {
            controller.openSound()
            return
        }
        if (!controller.isTalking(winID)) {
            controller.closeSound()
        }
    }

    /**
     * Every failure disables tools, hides the logo, stops recording and cancels the countdown
     * before a code-specific view is chosen. For example, 11001 shows the offline view with the
     * last offline time, 11011 the dormant view, and any unlisted code the generic error.
     */
    fun onPlayFailed(winId: Int, code: Int, info: String?) {
        setToolsEnabled(false)
        fisheyeLayout?.setLogoVisible(false)
        livePlayController.stopRecord(winId)
        lcHolder?.setRecordSelected(false)
        operaLayout?.setRecording(false)
        livePlayController.stateView().cancelCountDown(winId)
        val stateView = livePlayController.stateView()
        when (code) {
            1014, 3026 -> {
                closeTalkAndRecordOnSleep(winId)
                stateView.showError(winId, code)
            }
            11001 -> stateView.showOffline(
                winId, mediaChannel?.lastOfflineTime ?: "",
                DeviceStateUtils.isLowPowerDevice(mediaChannel), flipScreenHelper.isLandscape()
            )
            11004 -> {
                activity.showToast(R.string.common_wakeup_failed)
                stateView.showError(winId, code)
            }
            11011 -> livePlayController.stateView().showDormant(winId, false)
            else -> stateView.showError(winId, code)
        }
    }

    /**
     * Pushes the speech parameter first, then updates both icons for types 0, 1 and 3; any other
     * value leaves the icons unchanged.
     */
    fun refreshVoiceChangeIcon() {
        livePlayController.talkManager().setSpeechParam(SpeechChangeParam(true, voiceChangeHelper.selectedVoiceType, 0.0f))
        when (voiceChangeHelper.selectedVoiceType) {
            0 -> {
                fisheyeLayout?.setTalkIcon(R.drawable.live_view_voice_changing_original_v)
                operaLayout?.setVoiceChangeIcon(R.drawable.fisheye_live_view_voice_changing_original_v)
            }
            1 -> {
                fisheyeLayout?.setTalkIcon(R.drawable.live_view_voice_changing_male_v)
                operaLayout?.setVoiceChangeIcon(R.drawable.fisheye_live_view_voice_changing_male_v)
            }
            3 -> {
                fisheyeLayout?.setTalkIcon(R.drawable.live_view_voice_changing_electric_v)
                operaLayout?.setVoiceChangeIcon(R.drawable.fisheye_live_view_voice_changing_electric_v)
            }
        }
    }

    /**
     * When unlock is enabled, the channel's auth list is fetched. The popup opens only if some
     * entry starts with this phone's key; for example, with key "k1", the entry "k1xyz" matches.
     * An empty or null list, or no match, asks for verification.
     */
    fun onRemoteUnlockStateLoaded(isEnable: Boolean) {
        if (isEnable) {
            val channel = livePlayController.currentChannel()
            if (channel != null) {
                val key = getUnlockKey(channel.deviceId)
                presenter.fetchLockAuthList(channel, { list ->
                    if (list != null && !list.isEmpty()) {
                        if (list.any { (it as String).startsWith(key, false) }) {
                            showRemoteUnlockPopup()
                        } else {
                            showVerifyDialog()
                        }
                    } else {
                        showVerifyDialog()
                    }
                })
            }
            return
        }
        showUnlockNotEnabledDialog()
    }

    /**
     * Of the status callbacks in this class, only onCloseCameraStatusChanged acts; the others are
     * left empty.
     */
    override fun onZoomFocusChanged(zoomFocus: Float, did: String, cid: Int, pid: String) {
    }

    override fun onDisplayOrdersChanged(did: String, pid: String, displayOrders: List<HashMap<String, Int>>) {
    }

    override fun onSirenStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    /**
     * The failure is reported 500 ms later on the content root's first child; with no child view,
     * nothing is posted.
     */
    fun onRemoteUnlockFailed() {
        val content = activity.findViewById<View>(android.R.id.content)
        val group = content as? ViewGroup
        val child = group?.getChildAt(0)
        child?.postDelayed({
            unlockPopup?.onUnlockFailed()
            ToastUtils.show(R.string.ib_device_manager_operate_failed)
        }, 500L)
    }

    /**
     * The lock state shown comes from the channel's isLocked, which is false when there is no
     * channel.
     */
    fun onRemoteUnlockSuccess() {
        unlockPopup?.setLocked(mediaChannel?.isLocked ?: false)
        unlockPopup?.onUnlockSuccess()
        ToastUtils.show(R.string.common_operate_success)
    }

    /**
     * The checks run in priority order: offline, then camera closed, then password, then expiry,
     * and only then is the window marked playable and shown with a play button. Expiry is checked
     * only when no password is needed. A password is needed when the stream is encrypted and the
     * channel is not on anheng encryption.
     */
    fun checkAndPlay(winId: Int) {
        val source = livePlayController.currentSource()
        val channel = livePlayController.currentChannel() ?: return
        val hasConfigure = MediaPlayFuncSupportUtils.hasFunction(channel, RulesConfig.Function.configure)
        val cameraClosed = channel.isCameraClosed()
        val needPassword = MediaPlayFuncSupportUtils.isVideoEncrypt(
            channel.productId, channel.deviceId, channel.channelId,
            channel.mediaConfig.streamEncryModel, source
        ) && !channel.mediaConfig.isAnhengEncry
        val offline = channel.isOffline()
        val expired = channel.isExpired
        livePlayController.playStatus().setOffline(winId, offline)
        livePlayController.playStatus().setCameraClosed(winId, cameraClosed)
        livePlayController.bindSource(livePlayController.currentSource() as LCLiveSource?, channel)
        val stateView = livePlayController.stateView()
        if (offline) {
            livePlayController.playStatus().setPlayable(winId, false)
            stateView.showOffline(
                winId, channel.lastOfflineTime ?: "",
                DeviceStateUtils.isLowPowerDevice(channel), flipScreenHelper.isLandscape()
            )
            disableAllTools()
            return
        }
        if (cameraClosed) {
            livePlayController.playStatus().setPlayable(winId, false)
            stateView.showCameraClosed(winId, hasConfigure, livePlayController.playStatus().isPlayable(winId))
            return
        }
        if (!needPassword) {
            if (expired) {
                livePlayController.playStatus().setPlayable(winId, false)
                stateView.showExpired(winId, channel.expireType!!)
                disablePlayTools()
                return
            }
            livePlayController.playStatus().setPlayable(winId, true)
            stateView.showPlayButton(winId)
            livePlayController.playStatus().setAutoPlay(winId, false)
            livePlayController.sendAction(259, winId, false)
            return
        }
        livePlayController.playStatus().setPlayable(winId, false)
        stateView.showEncrypt(winId, false)
        fisheyeLayout?.setFullScreenEnabled(false)
        operaLayout?.setFullScreenEnabled(false)
    }

    /**
     * Clears the recording badge and the timer; onRecordSaved handles the saved file separately.
     */
    fun onRecordStopped(winId: Int) {
        mediaThumbnail.hideRecording()
        recordTimeBus.stop()
    }

    /**
     * TLS comes from the channel config and defaults to false; the noise level is looked up for
     * the device and channel. With no current source, nothing is set.
     */
    fun configureSource(winId: Int) {
        val source: RemoteSource = livePlayController.currentSource() ?: return
        val liveSource = source as? LCLiveSource
        if (liveSource != null) {
            val tls = livePlayController.currentChannel()?.mediaConfig?.tls
            liveSource.setTls(tls.orDefault(false))
        }
        val noiseLevel = NoiseLevelProvider.getNoiseLevelProvider()
        source.setNoiseLevel(noiseLevel(mediaChannel?.deviceId ?: "", mediaChannel?.channelId.toString()))
    }

    /**
     * The cover is placed 8 dp in on both axes, and its last flag is false while the controller
     * holds a sleep error code.
     */
    fun onRecordSaved(winId: Int, coverPath: String, duration: Int) {
        mediaThumbnail.showRecordCover(
            winId, coverPath, duration, DensityUtils.dp2px(8.0f), DensityUtils.dp2px(8.0f), false, isNotSleeping()
        )
        recordTimeBus.stop()
        lcHolder?.setRecordSelected(false)
        operaLayout?.setRecording(false)
    }

    override fun onLightStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    /**
     * Updates the clarity name and closes the portrait popups.
     */
    fun refreshClarity(winID: Int) {
        refreshClarityName()
        fisheyeLayout?.hidePopups()
    }

    /**
     * Starts the badge and timer, and marks record as selected in the overlay and the landscape
     * layout.
     */
    fun onRecordStarted(winId: Int) {
        mediaThumbnail.showRecording()
        recordTimeBus.start()
        lcHolder?.setRecordSelected(true)
        operaLayout?.setRecording(true)
    }

    /**
     * The layout must exist before its video view is used. The player view is added first and the
     * thumbnail view after it, so the thumbnail draws on top. A tap on the mask closes the more
     * menu. The menu type is fixed here, from whether the device is a pet feeder.
     */
    override fun createPrimaryView(inflater: LayoutInflater, container: ViewGroup?): View? {
        fisheyeLayout = FisheyePlayLayout(inflater, container, this)

        fisheyeLayout?.setToolsVisibleChangeListener(menuListener)

        fisheyeLayout
            ?.moreMaskView()
            ?.setOnClickListener {
                setMoreSelected(false)
            }

        val playerView = livePlayController.player().createView(inflater, fisheyeLayout?.getVideoView())
        if (playerView != null) {
            fisheyeLayout?.getVideoView()?.addView(playerView)
        }
        livePlayController.player().setBackgroundColorRes(R.color.c76)
        val verticalModeView = fisheyeLayout?.getModeIv()
        if (verticalModeView != null) {
            // Both mode views, portrait here and landscape in createSecondaryView, are added to
            // the same bus so a selection shows in both.
            verticalModeView.tag = "view_vertical"
            fishEyeModeBus.addModeView(verticalModeView)
        }
        // Every mode change resets the zoom before passing the mode to the controller; leaving
        // mode 3 unlocks orientation again.
        fishEyeModeBus.setOnModeChangeListener { mode ->
            // Mode 3 is the VR mode, which is shown in landscape
            if (mode == 3) {
                if (!flipScreenHelper.isLandscape()) {
                    showLandscapeGuideOnce()
                }
                flipScreenHelper.lockLandscape()
            } else {
                flipScreenHelper.unlockOrientation()
            }
            if (livePlayController.player().scale() > 1.0f) {
                livePlayController.player().resetScale()
            }
            livePlayController.setFishEyeMode(mode)
        }
        // Added after the player view, so covers and badges draw above the video.
        val thumbnailView = mediaThumbnail.inflate(inflater, fisheyeLayout?.getVideoView())
        if (thumbnailView != null) {
            fisheyeLayout?.getVideoView()?.addView(thumbnailView)
        }
        val recordTimeView = fisheyeLayout?.getRecordingTv()
        if (recordTimeView != null) {
            recordTimeBus.attach(recordTimeView)
        }
        recordTimeBus.setOnClickAction {
            livePlayController.stopRecord(0)
        }
        val rateView = fisheyeLayout?.getSpeedTipsTv()
        if (rateView != null) {
            streamRateBus.bindView(rateView)
        }
        // pendingSecondaryKey chooses what the battery/privacy item does in onClick and which item
        // setToolsEnabled toggles.
        val menuType = if (MediaPlayFuncSupportUtils.isPetFeeder(mediaChannel)) {
            "FEED_TYPE"
        } else {
            "FISHEYE_TYPE"
        }
        pendingSecondaryKey = menuType
        fisheyeLayout?.setBatteryItemForType(menuType)
        refreshMoreMenuItems()
        val lockView = fisheyeLayout?.lockView()
        if (lockView != null) {
            busController.bindView(lockView)
        }
        return fisheyeLayout?.getRootView()
    }

    /**
     * The code is stored before anything else, because setToolsEnabled and isNotSleeping read it.
     * A 3014 on a closed camera is dropped. RTSP-auth and encryption errors go to onEncryptError,
     * and every other code goes to onPlayFailed.
     */
    fun onPlayError(winId: Int, code: Int, info: String?) {
        val channel = livePlayController.currentChannel()
        livePlayController.setErrorCode(code)
        if (channel != null && channel.isCameraClosed() && code == 3014) {
            return
        }
        MediaServiceProvider.get()?.onPlayError()
        resetSleepCountDown()
        if (!PlayErrorHelper.isRtspAuthFailed(code) && !PlayErrorHelper.isEncryptError(code)) {
            onPlayFailed(winId, code, info)
            return
        }
        onEncryptError(winId, PlayErrorHelper.isRtspAuthFailed(code))
    }

    /**
     * A zero stream handler shows the stopped view; "Pet" devices of model "VisualFeeder" pass
     * false instead of true. A non-zero handler shows the paused view.
     */
    fun showStoppedState() {
        setToolsEnabled(false)
        fisheyeLayout?.setLogoVisible(false)
        fisheyeLayout?.setFullScreenEnabled(true)
        val source = livePlayController.player().source()
        if ((source as LCLiveSource).streamHandler == 0L) {
            if ("Pet" == mediaChannel?.category) {
                if ("VisualFeeder" == mediaChannel?.model) {
                    livePlayController.stateView().showStopped(0, false)
                    return
                }
            }
            livePlayController.stateView().showStopped(0, true)
            return
        }
        livePlayController.stateView().showPaused(0)
    }

    override fun onChannelDisplayOrdersChanged(
        did: String,
        cid: Int,
        pid: String,
        displayOrders: List<HashMap<String, Int>>?
    ) {
    }

    /**
     * Tools go off before recording and talk on window 0 are stopped.
     */
    fun stopAll() {
        resetSleepCountDown()
        setToolsEnabled(false)
        fisheyeLayout?.setLogoVisible(false)
        livePlayController.stopRecord(0)
        livePlayController.stopTalk(0)
    }

    /**
     * Unlike setToolsEnabled(false), this also resets the clarity and talk views and turns off
     * fullscreen and the mode switch. It does not touch the more-menu item or the scale display.
     */
    fun disableAllTools() {
        val layout = fisheyeLayout
        if (layout != null) {
            layout.setSoundEnabled(false)
            layout.setSnapshotEnabled(false)
            layout.setRecordEnabled(false)
            layout.resetClarityView()
            layout.resetTalkView()
            layout.setFullScreenEnabled(false)
        }
        val holder = lcHolder
        if (holder != null) {
            holder.setPicEnabled(false)
            holder.setRecordEnabled(false)
            holder.setTalkEnabled(false)
            holder.setReplayEnabled(false)
            holder.setFeedEnabled(false)
        }
        val opera = operaLayout
        if (opera != null) {
            opera.setSoundEnabled(false)
            opera.setSnapshotEnabled(false)
            opera.setRecordEnabled(false)
            opera.setTalkEnabled(false)
            opera.setClarityEnabled(false)
            opera.setModeEnabled(false)
            opera.setFullScreenEnabled(false)
        }
    }

    override fun onNightVisionStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    /**
     * The landscape mode view joins the same bus as the portrait one, so a mode chosen in either
     * shows in both. Feed mode is switched on only for pet feeders.
     */
    override fun createSecondaryView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val layout = FisheyeOperaLayout(inflater, container, this)
        operaLayout = layout
        layout.setTitle(mediaChannel?.deviceName ?: "")
        val horizontalModeView = operaLayout?.modeView()
        if (horizontalModeView != null) {
            horizontalModeView.tag = "view_horizontal"
            fishEyeModeBus.addModeView(horizontalModeView)
        }
        val rateView = operaLayout?.rateView()
        if (rateView != null) {
            streamRateBus.bindView(rateView)
        }
        operaLayout?.setFeedMode(MediaPlayFuncSupportUtils.isPetFeeder(mediaChannel))

        return operaLayout?.getRootView()
    }

    /**
     * Each voice option sets the type, then toggleVoicePanel closes the panel and
     * refreshVoiceChangeIcon applies the new voice.
     */
    override fun createFooterView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val layout = VoiceChangeLayout(inflater, container, View.OnClickListener { view ->
            when (view?.id) {
                R.id.ll_vc_talk_electronic -> voiceChangeHelper.selectedVoiceType = 3
                R.id.ll_vc_talk_uncle -> voiceChangeHelper.selectedVoiceType = 1
                R.id.ll_vc_talk_original -> voiceChangeHelper.selectedVoiceType = 0
            }
            toggleVoicePanel()
            refreshVoiceChangeIcon()
        })
        voiceChangeLayout = layout
        layout.setSelectedVoice(voiceChangeHelper.selectedVoiceType)
        return voiceChangeLayout?.rootView()
    }

    /**
     * Pet feeders show feed and hide more. For other devices, more is shown when the device is
     * owned, and on a shared device only with the configure right; for example, a shared device
     * without configure hides it. Replay visibility follows voice-reply support.
     */
    override fun createOverlayView(inflater: LayoutInflater, container: ViewGroup?): View? {
        isMoreSelectedFlag = true
        lcHolder = FisheyeOperaLayoutHolder(
            inflater, container, this
        )
        val hasConfigure = MediaPlayFuncSupportUtils.hasFunction(mediaChannel, RulesConfig.Function.configure)
        if (MediaPlayFuncSupportUtils.isPetFeeder(mediaChannel)) {
            lcHolder?.setFeedVisible(true)
            lcHolder?.setMoreVisible(false)
        } else {
            lcHolder?.setFeedVisible(false)
            val isShare = mediaChannel?.rulesConfig?.isShare ?: false
            if (isShare) {
                if (hasConfigure) {
                    lcHolder?.setMoreVisible(true)
                } else {
                    lcHolder?.setMoreVisible(false)
                }
            } else {
                lcHolder?.setMoreVisible(true)
            }
        }
        val isShare = mediaChannel?.rulesConfig?.isShare == true
        LogHelper.logger().info(
            "isShare=" + isShare + " hasVideoMonitor=" +
                MediaPlayFuncSupportUtils.hasFunction(mediaChannel, RulesConfig.Function.videoMonitor)
        )
        lcHolder?.setReplayVisible(MediaPlayFuncSupportUtils.supportsVoiceReply(mediaChannel))

        return lcHolder?.getRootView()
    }

    /**
     * The error code is cleared first, so setToolsEnabled takes its normal branch. The logo shows
     * only when the channel's watermark switch is 1 and watermarks are enabled globally; with a
     * null switch the logo is left as it was.
     */
    fun onPlaySuccess() {
        val controller = livePlayController
        controller.setErrorCode(0)
        setToolsEnabled(true)
        fisheyeLayout?.setFullScreenEnabled(true)
        operaLayout?.setFullScreenEnabled(true)
        val channel = livePlayController.currentChannel()
        if (channel != null) {
            onPlaySuccessSnap(channel.productId, channel.deviceId, channel.channelId)
        }
        val stateView = livePlayController.stateView()
        val nonePass = livePlayController.currentChannel()?.mediaConfig?.isNonePass ?: false
        stateView.showPlaying(0, nonePass, true)
        livePlayController.onPlaySuccess(0)
        restoreSoundState(0)
        LogHelper.logger().debug("watermaskSwitch value " + mediaChannel?.videoWatermarkSwitch.toString())
        val watermark = mediaChannel?.videoWatermarkSwitch
        if (watermark != null) {
            fisheyeLayout?.setLogoVisible(
                watermark.toInt() == 1 && WatermarkConfig.instance().isWatermarkEnabled()
            )
        }
    }

    override fun onAbilityChanged(did: String, cid: Int, pid: String, map: HashMap<*, *>?) {
    }

    override fun onMotionDetectStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    /**
     * The byte count is handed to the rate bus, which updates both speed views.
     */
    fun onStreamSizeChanged(winID: Int, len: Int) {
        streamRateBus.update(len)
    }

    // 3028 reports the countdown before the device goes to sleep
    fun onSleepCountDown(winId: Int, code: Int, info: String?) {
        if (code == 3028 && info != null) {
            try {
                fisheyeLayout?.showPopComment(true, R.string.play_camera_will_sleep_in, R.string.play_live_view, false)
                sleepCountDown = 2
                val errorInfo = JsonUtils.fromJson(info, LiveErrorInfo::class.java)
                val stateView = livePlayController.stateView()
                // A missing countdown time counts as 0. Each tick gets the remaining milliseconds
                // and shows whole seconds; for example, 9500 shows "9s". At the end, the finish
                // callback sets error 3026 and runs the sleep path. Any exception thrown while
                // parsing or starting the countdown ends the block with no countdown.
                val countDownTime = errorInfo?.countDownTime ?: 0L
                stateView.startCountDown(winId, countDownTime, { _, remaining ->
                    sleepCountDown = 2
                    fisheyeLayout?.setPopCommentVisible(true)
                    fisheyeLayout?.setPopCommentPart1Text(
                        activity.getString(R.string.play_camera_will_sleep_in) + "    " + remaining / 1000 + "s     "
                    )
                }, { win ->
                    livePlayController.setErrorCode(3026)
                    fisheyeLayout?.setPopCommentVisible(false)
                    sleepCountDown = 0
                    onScaleChanged(0, 0.0f)
                    closeTalkAndRecordOnSleep(0)
                    livePlayController.onSleep(win)
                    livePlayController.stateView().showError(win, 3026)
                    fisheyeLayout?.setLogoVisible(false)
                })
            } catch (e: Exception) {
            }
        }
    }

    /**
     * With no channel, the name is left unchanged; otherwise findClarity always returns a value,
     * at worst the default clarity.
     */
    fun refreshClarityName() {
        val clarity = if (mediaChannel != null) {
            findClarity(livePlayController.currentSource() as? LCLiveSource, mediaChannel)
        } else {
            null
        }
        if (clarity != null) {
            updateClarityName(clarity)
        }
    }

    /**
     * The channel must be non-null here, or the assertion throws. The source is set before the
     * saved mode is re-applied, so the mode switch reaches a player that has a source.
     */
    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        val source = PlaySourceFactory.createLiveSource(mediaChannel!!, NoiseLevelProvider.getNoiseLevelProvider())
        livePlayController.player().setSource(source)
        fishEyeModeBus.switchMode(fishEyeModeBus.currentMode())
        // The window is checked and played once its source is set.
        startPlay()
    }

    /**
     * Open popups and dialogs are dismissed before the layouts re-lay out. The three orientation
     * handlers then act on portrait (1) or landscape (2).
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        petFeedDialog?.dismiss()
        resolutionPopup?.dismiss()
        fisheyeLayout?.onConfigurationChanged(newConfig)
        operaLayout?.onConfigurationChanged(newConfig)

        updateVoiceChangeEntry(newConfig?.orientation)
        dismissVoiceReplyOnLandscape(newConfig?.orientation)
        dismissMoreOnLandscape(newConfig?.orientation)
    }

    /**
     * The block reads the current channel and orientation each time it runs, so the values reflect
     * the moment it is called, not the moment it is registered.
     */
    fun registerLcsaPlugin() {
        registerLCSAPlugin {
            val channel = livePlayController.currentChannel()
            put("pid", channel?.productId ?: "")
            put("did", channel?.deviceId ?: "")
            put("cid", channel?.channelId ?: "")
            put("lp_mode", if (flipScreenHelper.isLandscape()) "landscape" else "portrait")
            put("media_type", "real")
        }
    }

    override fun onHumanDetectStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    /**
     * The layout id is not passed on; the activity shows its own loading view.
     */
    fun showLoadingDialog(layoutId: Int) {
        activity.showLoading()
    }

    override fun onAlarmStateChanged(did: String, cid: Int, pid: String, state: Boolean) {
    }

    /**
     * isOpen is read before the toggle, so an open menu that is about to close leaves the
     * landscape voice entry visible, and a closed menu that is about to open hides it.
     */
    fun toggleVoicePanel() {
        val layout = operaLayout
        if (layout != null) {
            val menu = activity.getMenuLayout()
            layout.setVoiceChangeVisible(menu?.isOpen() ?: false)
        }
        activity.toggleVoiceChangeMenu()
    }

    /**
     * Unlocking from the popup re-fetches the lock state using this phone's key. The popup is
     * anchored to the content root's first child, which is asserted non-null; after showing, its
     * locked state is overwritten with the channel's.
     */
    fun showRemoteUnlockPopup(timeCount: Int = 10, isLocked: Boolean = false) {
        val popup = RemoteLockVerticalPopup(activity, { _: Boolean ->
            if (mediaChannel != null) {
                val key = getUnlockKey(mediaChannel.deviceId)
                presenter.fetchLockStateForAuth(mediaChannel, key)
            }
        }, { })
        unlockPopup = popup
        val content = activity.findViewById<View>(android.R.id.content)
        val group = content as? ViewGroup
        val child = group?.getChildAt(0)
        popup.showWithCountDown(child!!, timeCount, isLocked)
        unlockPopup?.setLocked(mediaChannel?.isLocked ?: false)
    }

    override fun onWhiteLightStateChanged(did: String, cid: Int, pid: String, state: Boolean) {
    }

    /**
     * Dismissing the popup unlocks orientation; the popup reference is kept for
     * onConfigurationChanged.
     */
    fun showResolutionPopup(
        resolutionsElements: List<StreamClarity>,
        resolution: StreamClarity,
        listener: ResolutionPopupWindow.ResolutionListener
    ) {
        val popup = ResolutionPopupWindow(activity, resolutionsElements, resolution, listener)
        resolutionPopup = popup
        popup.show(activity.clarityAnchorView())
        resolutionPopup?.setOnDismissListener {
            flipScreenHelper.unlockOrientation()
        }
    }

    /**
     * With no current channel, this counts the camera as open.
     */
    fun isCameraOpen(): Boolean {
        val channel = livePlayController.currentChannel()
        return !(channel?.isCameraClosed() ?: false)
    }

    fun dismissThumbnail() {
        mediaThumbnail.hideCover()
    }

    /**
     * Only the controller's close-camera code is handled, and it always requests a close (false).
     */
    fun onControllerEvent(code: Int) {
        if (code == FisheyePlayController.closeCameraCode()) {
            presenter.toggleCamera(mediaChannel, livePlayController, false)
        }
    }

    /**
     * The order matters: show loading, configure the source, refresh the clarity name, then decide
     * the window state in checkAndPlay.
     */
    fun startPlay() {
        livePlayController.stateView().showLoading(0)
        configureSource(0)
        refreshClarity(0)
        checkAndPlay(0)
    }

    /**
     * Single click handler for all four views. tv_pos_btn feeds the selected portions plus one, or
     * 1 when there is no landscape layout. The battery/privacy item runs openBatteryManager or
     * toggleCamera, depending on pendingSecondaryKey.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.f_iv_land -> toggleOrientation()
            R.id.fisheye_iv_land_back -> activity.onBackPressed()
            R.id.f_iv_sound -> toggleSound()
            R.id.fisheye_pic -> snapshotWithPermission()
            R.id.fisheye_record -> recordWithPermission()
            R.id.fisheye_talk, R.id.iv_talk_land, R.id.iv_talking_land -> onTalkClicked()
            R.id.iv_vc_talk -> onVoiceChangeClicked()
            R.id.fisheye_replay -> openVoiceReply()
            R.id.pet_feed -> showPetFeedDialog()
            R.id.f_iv_land_feed -> toggleLandscapeFeedPanel()
            R.id.tv_pos_btn -> {
                operaLayout?.setFeedPanelVisible(false)
                var portions = 0
                val layout = operaLayout
                if (layout != null) {
                    portions = layout.selectedPortions()
                }
                portions++
                feed(portions)
            }
            R.id.fisheye_more -> {
                // The overlay's selection is flipped first, and then setMoreSelected spreads the
                // new value to the play layout and playEvent.
                lcHolder?.setMoreSelected(!lcHolder?.isMoreSelected()!!)
                val holder = lcHolder
                if (holder != null) {
                    setMoreSelected(holder.isMoreSelected())
                }
            }
            R.id.battery_manager_or_privacy_state_item -> {
                when (pendingSecondaryKey) {
                    "FISHEYE_TYPE" -> openBatteryManager()
                    "FEED_TYPE" -> toggleCamera()
                }
            }
            R.id.unlock_state_item -> openRemoteUnlock()
            R.id.definition_state_item, R.id.f_tv_definition -> {
                showClarityList(livePlayController.currentSource() as LCLiveSource)
            }
            R.id.pop_comment_part2 -> {
                resetSleepCountDown()
                livePlayController.keepAwake()
            }
            R.id.pop_cancel -> resetSleepCountDown()
        }
    }

    /**
     * Buses, controller and layouts are released before the dispatcher and EventBus unregister;
     * busController is released last.
     */
    override fun onDestroy() {
        super.onDestroy()
        fishEyeModeBus.release()
        livePlayController.release()
        streamRateBus.release()
        fisheyeLayout?.release()
        voiceChangeLayout?.release()
        DeviceStatusDispatcher.getInstance().unregister(PlayPlugin::class.simpleName ?: "")
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        busController.release()
    }

    /**
     * A success counts only for this device and only while presenter.loading is set by a ret-0
     * feed response. A failure for this device restores the icons whatever the loading state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ActionEvent?) {
        if (event != null) {
            if ("PET_FEED_SUCCESS_ACTION" == event.action()) {
                val deviceId = event.extras().getString("device_id")
                if (mediaChannel?.deviceId.equals(deviceId) && presenter.loading) {
                    lcHolder?.setFeedImage(R.drawable.biz_pet_opera_feed_selector)
                    operaLayout?.setFeedIcon(R.drawable.biz_pet_land_opera_feed_selector)
                    activity.showToast(R.string.feeder_successfully_added)
                    return
                }
            } else if ("PET_FEED_FAILED_ACTION" == event.action()) {
                val deviceId = event.extras().getString("device_id")
                if (mediaChannel?.deviceId.equals(deviceId)) {
                    lcHolder?.setFeedImage(R.drawable.biz_pet_opera_feed_selector)
                    operaLayout?.setFeedIcon(R.drawable.biz_pet_land_opera_feed_selector)
                    activity.showToast(R.string.messgae_feeder_to_the_portions)
                }
            }
        }
    }

    /**
     * The flag skips a replay on the resume that follows overlay creation. Otherwise an offline
     * channel gets the offline view, and any state other than PLAYING or LOADING triggers play().
     * A closed camera skips all of this, and the flag is cleared each time.
     */
    override fun onResume() {
        super.onResume()
        if (isCameraOpen() && !isMoreSelectedFlag) {
            val channel = livePlayController.currentChannel() ?: return
            if (channel.isOffline()) {
                livePlayController.playStatus().setPlayable(0, false)
                val stateView = livePlayController.stateView()
                stateView.showOffline(
                    0, channel.lastOfflineTime ?: "",
                    DeviceStateUtils.isLowPowerDevice(channel), flipScreenHelper.isLandscape()
                )
            } else if (livePlayController.playState(0) != "PLAYING" && livePlayController.playState(0) != "LOADING") {
                livePlayController.play()
            }
        }
        isMoreSelectedFlag = false
    }

    /**
     * Playback stops on stop only while the camera is open; a closed camera is already stopped.
     */
    override fun onStop() {
        super.onStop()
        if (isCameraOpen()) {
            livePlayController.stopPlay()
        }
    }

    /**
     * Each sub-type is reported once per channel; for example, a second REALTIME_TALK for
     * "p1_d1_0" is ignored. The map is not persisted, so it starts empty again for a new instance.
     */
    fun reportOperation(userOperateType: String, subOperateType: String) {
        val channel = livePlayController.currentChannel()
        if (channel != null && !hasReported(subOperateType)) {
            val key = channel.productId + "_" + channel.deviceId + "_" + channel.channelId
            if (pendingRecordMap[key] == null) {
                pendingRecordMap[key] = ArrayList()
            }
            pendingRecordMap[key]?.add(subOperateType)
            BehaviorUtils.reportOperation(channel, userOperateType, subOperateType)
        }
    }

    /**
     * Closing the camera stops play, record and talk. In either direction the FEED_TYPE item stays
     * enabled and its selection shows the closed state.
     */
    fun onCameraCloseChanged(closeCamera: Boolean) {
        if (closeCamera) {
            setToolsEnabled(false)
            fisheyeLayout?.setFullScreenEnabled(false)
            operaLayout?.setFullScreenEnabled(false)
            livePlayController.stopPlay()
            livePlayController.stopRecord(0)
            livePlayController.stopTalk(0)
        }
        fisheyeLayout?.setBatteryEnabledForType("FEED_TYPE", true)
        fisheyeLayout?.setBatterySelected(closeCamera)
    }

    fun dismissLoadingDialog() {
        activity.dismissLoading()
    }

    fun onSnapshotSaved(winId: Int, filePath: String) {
        mediaThumbnail.showSnapshot(
            winId, filePath, winId == 0, DensityUtils.dp2px(8.0f), DensityUtils.dp2px(8.0f), false
        )
    }

    override fun onSoundStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    /**
     * Only landscape (2) dismisses the dialog tagged in showVoiceReplyDialog.
     */
    fun dismissVoiceReplyOnLandscape(orientation: Int?) {
        if (orientation == 2) {
            DialogHelper.dismissDialog(activity, "VoiceReplyDialog")
        }
    }

    /**
     * Both sound buttons and the window's play status follow the reported audio state.
     */
    fun onAudioStateChanged(winId: Int, isAudioOpen: Boolean) {
        fisheyeLayout?.setSoundSelected(isAudioOpen)
        operaLayout?.setSoundOn(isAudioOpen)
        livePlayController.playStatus().setAudioOpen(winId, isAudioOpen)
    }

    override fun onRecordStateChanged(did: String, cid: Int, pid: String, state: Boolean) {
    }

    /**
     * Portrait (1) shows the voice entry in the play layout and landscape (2) in the operation
     * layout, and only when both the helper and the controller allow voice change. Landscape also
     * dismisses the portrait popup. Any other orientation changes nothing.
     */
    fun updateVoiceChangeEntry(orientation: Int?) {
        val showVoiceChange = voiceChangeHelper.isVoiceTypeAvailable(mediaChannel) && livePlayController.isVoiceChangeAvailable()
        if (orientation == 1) {
            if (showVoiceChange) {
                fisheyeLayout?.setTalkVisible(true)
                operaLayout?.setVoiceChangeVisible(false)
            } else {
                fisheyeLayout?.setTalkVisible(false)
                operaLayout?.setVoiceChangeVisible(false)
            }
        } else if (orientation == 2) {
            if (showVoiceChange) {
                fisheyeLayout?.setTalkVisible(false)
                operaLayout?.setVoiceChangeVisible(true)
            } else {
                fisheyeLayout?.setTalkVisible(false)
                operaLayout?.setVoiceChangeVisible(false)
            }
            voiceChangeHelper.dismiss()
        }
    }

    /**
     * The toast is chosen by code, with unlisted codes getting the generic failure. The talk
     * selection is cleared only when the failed target is this channel (same device, channel and
     * product). Sound is re-enabled only if the channel supports it and window 0 is playing.
     */
    fun onTalkFailed(code: Int) {
        LoadingDialogHelper.dismiss()
        when (code) {
            1009, 3021 -> ToastUtils.show(R.string.play_talk_key_error)
            1012, 3018, 11027 -> ToastUtils.show(R.string.play_module_someone_is_talking)
            1013, 3017, 11026 -> ToastUtils.show(R.string.play_module_video_preview_talk_failed)
            11028 -> ToastUtils.show(R.string.mobile_common_bec_media_play_is_talking)
            else -> ToastUtils.show(R.string.play_module_video_preview_talk_failed)
        }
        livePlayController.stopTalk(0)
        onTalkStopped()
        val channel = livePlayController.currentChannel()
        setToolsEnabled(livePlayController.player().playState() == "PLAYING")
        if (channel?.deviceId == livePlayController.talkManager().currentTarget()?.deviceId()) {
            if (channel?.channelId == livePlayController.talkManager().currentTarget()?.channelId()) {
                val deviceTarget = livePlayController.talkManager().currentTarget() as? DeviceTalkTarget
                if (channel?.productId == deviceTarget?.productId()) {
                    lcHolder?.setTalkSelected(false)
                    operaLayout?.setTalking(false)
                }
            }
        }
        if (channel != null) {
            val ability = channel.audioAbility
            if (ability != null && ability.isSoundSupported() && livePlayController.playState(0) == "PLAYING") {
                fisheyeLayout?.setSoundEnabled(true)
                operaLayout?.setSoundEnabled(true)
                return
            }
        }
        fisheyeLayout?.setSoundEnabled(false)
        operaLayout?.setSoundEnabled(false)
    }

    override fun onDoorbellStateChanged(did: String, cid: Int, pid: String, state: Boolean) {
    }

    /**
     * Same loading helper that onTalkStarted and onTalkFailed dismiss.
     */
    fun showTalkLoading() {
        LoadingDialogHelper.show(activity)
    }

    /**
     * Sound comes back on and the voice entry is hidden; the other tools follow whether the player
     * is playing.
     */
    fun onTalkStopped() {
        fisheyeLayout?.setSoundEnabled(true)
        operaLayout?.setSoundEnabled(true)
        operaLayout?.setTalking(false)
        fisheyeLayout?.setTalkVisible(false)
        lcHolder?.setTalkSelected(false)
        setToolsEnabled(livePlayController.player().playState() == "PLAYING")
    }

    /**
     * The talk UI, speech change and report apply only when the talk target is this channel (same
     * device, channel and product). The voice entry goes to the operation layout in landscape and
     * to the play layout in portrait.
     */
    fun onTalkStarted() {
        LoadingDialogHelper.dismiss()
        ToastUtils.showWithIcon(R.string.device_mid_open_talk_success, R.drawable.biz_media_preview_talk_open)
        fisheyeLayout?.setSoundEnabled(false)
        operaLayout?.setSoundEnabled(false)
        lcHolder?.setReplayEnabled(false)
        val channel = livePlayController.currentChannel()
        if (channel?.deviceId == livePlayController.talkManager().currentTarget()?.deviceId()) {
            if (channel?.channelId == livePlayController.talkManager().currentTarget()?.channelId()) {
                val deviceTarget = livePlayController.talkManager().currentTarget() as? DeviceTalkTarget
                if (channel?.productId == deviceTarget?.productId()) {
                    lcHolder?.setTalkSelected(true)
                    operaLayout?.setTalking(true)
                    lcHolder?.setTalkSelected(true)
                    livePlayController.onTalkOpened()
                    LCSDK_Talk.setSpeechChange(
                        voiceChangeHelper.isVoiceTypeAvailable(channel), voiceChangeHelper.selectedVoiceType, 0.0f
                    )
                    if (voiceChangeHelper.isVoiceTypeAvailable(channel)) {
                        when (voiceChangeHelper.selectedVoiceType) {
                            0 -> {
                                fisheyeLayout?.setTalkIcon(R.drawable.live_view_voice_changing_original_v)
                                operaLayout?.setVoiceChangeIcon(R.drawable.fisheye_live_view_voice_changing_original_v)
                            }
                            1 -> {
                                fisheyeLayout?.setTalkIcon(R.drawable.live_view_voice_changing_male_v)
                                operaLayout?.setVoiceChangeIcon(R.drawable.fisheye_live_view_voice_changing_male_v)
                            }
                            3 -> {
                                fisheyeLayout?.setTalkIcon(R.drawable.live_view_voice_changing_electric_v)
                                operaLayout?.setVoiceChangeIcon(R.drawable.fisheye_live_view_voice_changing_electric_v)
                            }
                        }
                        if (flipScreenHelper.isLandscape()) {
                            operaLayout?.setVoiceChangeVisible(true)
                            fisheyeLayout?.setTalkVisible(false)
                        } else {
                            operaLayout?.setVoiceChangeVisible(false)
                            fisheyeLayout?.setTalkVisible(true)
                        }
                        PreferenceStore.get(AppContextHolder.getContext()).getBoolean("Live_vc_talk_guide_key", false)
                    } else {
                        fisheyeLayout?.setTalkVisible(false)
                        operaLayout?.setVoiceChangeVisible(false)
                    }
                    reportOperation("DEVICE_OPERATE", "REALTIME_TALK")
                }
            }
        }
    }

    /**
     * Events for other channels are ignored. Closing shows the camera-closed view. Reopening
     * replays only when the player is neither PLAYING nor LOADING, and onCameraCloseChanged runs
     * either way.
     */
    override fun onCloseCameraStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
        if (mediaChannel?.deviceId == did && mediaChannel?.productId == pid && mediaChannel?.channelId == cid) {
            if (status) {
                val hasConfigure = MediaPlayFuncSupportUtils.hasFunction(mediaChannel, RulesConfig.Function.configure)
                livePlayController.stateView().showCameraClosed(0, hasConfigure, false)
            } else if (livePlayController.player().playState() != "PLAYING" &&
                livePlayController.player().playState() != "LOADING"
            ) {
                livePlayController.replay(0, did, cid)
            }
            onCameraCloseChanged(status)
        }
    }

    /**
     * Toggles the shared tool set on all three views. Under sleep error 3026, the more-menu item
     * stays enabled and fullscreen is off whatever isEnable is; otherwise the item follows
     * isEnable. The scale display is always reset.
     */
    fun setToolsEnabled(isEnable: Boolean) {
        val layout = fisheyeLayout
        if (layout != null) {
            layout.setSoundEnabled(isEnable)
            layout.setSnapshotEnabled(isEnable)
            layout.setRecordEnabled(isEnable)
        }
        val holder = lcHolder
        if (holder != null) {
            holder.setPicEnabled(isEnable)
            holder.setRecordEnabled(isEnable)
            holder.setTalkEnabled(isEnable)
            holder.setReplayEnabled(isEnable)
            holder.setFeedEnabled(isEnable)
        }
        val opera = operaLayout
        if (opera != null) {
            opera.setSoundEnabled(isEnable)
            opera.setSnapshotEnabled(isEnable)
            opera.setRecordEnabled(isEnable)
            opera.setTalkEnabled(isEnable)
            opera.setClarityEnabled(isEnable)
            opera.setModeEnabled(isEnable)
        }
        if (livePlayController.errorCode() == 3026) {
            val sleepingLayout = fisheyeLayout
            if (sleepingLayout != null) {
                sleepingLayout.setMenuEnabled(pendingSecondaryKey, true)
                sleepingLayout.setFullScreenEnabled(false)
            }
            operaLayout?.setFullScreenEnabled(false)
        } else {
            fisheyeLayout?.setBatteryEnabledForType(pendingSecondaryKey, isEnable)
        }
        onScaleChanged(0, 0.0f)
    }

    /**
     * Keeps both more buttons and the function layout in step; playEvent gets 0 on open and 1 on
     * close.
     */
    fun setMoreSelected(isMoreSelected: Boolean) {
        lcHolder?.setMoreSelected(isMoreSelected)
        fisheyeLayout?.setMoreSelected(isMoreSelected)
        fisheyeLayout?.setFuncLayoutVisible(isMoreSelected)
        if (isMoreSelected) {
            playEvent(0)
            return
        }
        playEvent(1)
    }

    /**
     * Nothing happens without a media config. The stored PSK is cleared only for encryption
     * errors, not for RTSP auth failures. An open encrypt dialog for the same window shows the
     * error. Retry is always offered for RTSP auth, and otherwise only when TCM is supported.
     */
    fun onEncryptError(winID: Int, isRTSPAuthFailed: Boolean) {
        val source: RemoteSource? = livePlayController.player().source()
        val channel = livePlayController.currentChannel()
        if (channel?.mediaConfig != null) {
            if (!isRTSPAuthFailed && source != null) {
                source.setPsk("")
            }
            livePlayController.playStatus().setPlayable(winID, false)
            val dialog = BehaviorUtils.findEncryptDialog(activity)
            if (dialog != null && BehaviorUtils.isEncryptDialogShowing(activity) && winID == dialog.winId) {
                BehaviorUtils.showEncryptError(
                    activity, winID, R.string.device_manager_password_error,
                    BehaviorUtils.getEncryptTip(channel.channelUuid), isRTSPAuthFailed
                )
            }
            val stateView = livePlayController.stateView()
            val showRetry = if (!isRTSPAuthFailed) {
                channel.mediaConfig?.isSupportTCM == true
            } else {
                true
            }
            stateView.showEncrypt(winID, showRetry)
            fisheyeLayout?.setFullScreenEnabled(false)
            operaLayout?.setFullScreenEnabled(false)
        }
    }

    override fun onTrackStateChanged(did: String, cid: Int, pid: String, state: Boolean) {
    }

    /**
     * Finishes the page only when the deleted device is the one on screen, after clearing the
     * device state cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeviceDeletedEvent?) {
        if (event != null) {
            val deviceId = event.deviceId()
            if (deviceId == livePlayController.currentChannel()?.deviceId) {
                DeviceStateUtils.clearCache()
                activity.finish()
            }
        }
    }

    /** The key this phone is authorised with on the device (its remote unlock terminal). */
    fun getCachedPassword(did: String?): String? = getUnlockKey(did)

    fun getFisheyePresenter(): FisheyePresenter = presenter

    /** The device took the password: the window is checked and played again. */
    fun resetPlayback() = startPlay()

    companion object {
        // Builds the per-channel sound flag key; for example, device "d1" and channel "0" give
        // "IS_OPEN_SOUND_d1_0".
        fun getSoundKey(did: String, cid: String): String {
            return "IS_OPEN_SOUND_" + did + "_" + cid
        }
    }

    /**
     * The speed readout shows only while the toolbar is visible and the player is PLAYING.
     */
    inner class ToolsVisibleListener : ToolsVisibleChangeListener {

        override fun onToolsVisibleChanged(isVisible: Boolean) {
            fisheyeLayout?.setSpeedLayoutVisible(isVisible && livePlayController.player().playState() == "PLAYING")
        }
    }
}
