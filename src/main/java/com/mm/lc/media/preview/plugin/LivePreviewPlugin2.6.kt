package com.mm.lc.media.preview.plugin

import app.base.plugin.BaseFragmentPlugin
import app.iot.preview.SoundCameraView
import app.media.DeviceChannel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.media.components.live.source.LCLiveSource
import com.mm.lc.baseplaymodule.cache.LCMediaAbilityConfig
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.helper.GuideManager
import com.mm.lc.baseplaymodule.pip.PiPControler
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import com.mm.lc.media.preview.presenter.MediaPreviewPresenter
import com.mm.lc.media.preview.ui.CountdownTimer
import com.mm.lc.media.preview.ui.FeatureView
import com.mm.lc.media.preview.ui.PanoramaPlugin
import com.mm.lc.media.preview.view_holder.LiveFeatureHolder
import com.mm.lc.media.preview.view_holder.OnlyPtzViewHolder
import com.mm.lc.media.preview.view_holder.PreviewOperViewHolder
import logging.AppLogger
import java.util.HashMap
import helpers.MbHelper
import gesture.GestureCallbackBase
import viewutils.ViewUtils
import datetime.DateUtils

/**
 * 直播预览插件：PTZ 按钮与选中状态、告警音与白光灯 UI、功能入口刷新、放大监听及快速放大。
 */
class LivePreviewPlugin2(
    private val fragment2: LCSTDLivePlayFragment,
) : BaseFragmentPlugin<SoundCameraView, MediaPreviewPresenter>(),
    FragmentSubscriber,
    SoundCameraView {
    companion object

    private var helper: GuideManager? = null

    private var pipController: PiPControler? = null

    private var liveFeatureHolder: LiveFeatureHolder? = null

    private var onlyPtzViewHolder: OnlyPtzViewHolder? = null

    private var mbHelper: MbHelper? = null

    /**
     * 当前内部存储的需要展示的设备信息。
     */
    private var channel: DeviceChannel? = null

    private var pluginHelper: LivePluginHelper? = null

    private var optionsPanel: PanoramaPlugin? = null

    private var controller: FeatureView? = null

    private var controlView: PreviewOperViewHolder? = null

    private var isVisible = false

    private var sirenPanel: CountdownTimer? = null

    private var deviceId: String? = null

    private var windowModeCallback: ((OnWindowRadioItemListener.WindowRadioTMode) -> Unit)? =
        null

    private var imageHelper: ImageConfig? = null

    fun initPlugin() {
        onlyPtzViewHolder?.initView(channel, getLiveBusPlayer())
        refreshPluginState()
        registerZoomListener()
        val activity: FragmentActivity? = fragment2.activity
        // optionsPanel stays null when the fragment is not attached to an activity.
        optionsPanel = activity?.let {
            PanoramaPlugin(
                it,
                this,
                null,
                getLiveBusPlayer(),
                getDeviceManager().statsTracker,
            )
        }
        // The previous FeatureView is dismissed before being replaced so it does not stay on
        // screen.
        controller?.dismiss(false)
        controller = FeatureView(this, getDeviceManager(), getLiveBusPlayer())
    }

    private fun updatePtzButtonUi(winID: Int, isPTZOpened: Boolean) {
        // A window with no channel returns before anything is recorded, so the tracker keeps its
        // previous PTZ state for that window.
        val channelInfo = getDeviceManager().getChannelOfWindow(winID) ?: return
        getDeviceManager().statsTracker.setPtzOpened(winID, isPTZOpened)
        AppLogger.getInstance().log(deviceId + " setPTZBtnUI", "winID:$winID isPTZOpened:$isPTZOpened")
        val isFish = MediaPlayFuncSupportUtils.isFishEye(channelInfo)
        // Operator precedence groups this as (matching source AND split mode) OR fisheye, so
        // window zoom is always disabled for fisheye channels and for others only in split mode.
        val isClosedWindowZoom =
            hasMatchingSource() && getLiveBusPlayer().getWindowManager().isSplitMode() || isFish
        getLiveBusPlayer().getWindowManager().setZoomEnable(winID, !isClosedWindowZoom)
        val canPtzZoom = MediaPlayFuncSupportUtils.supportPtzZoom(channelInfo)
        // PTZ zoom needs PTZ open and zoom support, plus either a PTZ-move capability or a fisheye
        // lens.
        val isEnable = isPTZOpened && canPtzZoom &&
            (channelInfo.getChannelRefSet().hasPtzMove() || isFish)
        getDeviceManager().statsTracker.setPtzZoomEnable(winID, isEnable)
        onlyPtzViewHolder?.setPTZBtnUI(isPTZOpened)
        controlView?.setPTZBtnUI(isPTZOpened)
        // Requires onlyPtzViewHolder to be set before this runs; unlike the lines above, a null
        // here throws NullPointerException.
        onlyPtzViewHolder!!.setPtzControlVisibility(
            if (isLandscape && isPTZOpened) {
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
        val isOpened = isAlarmEnabled()

        liveFeatureHolder?.setAlarmSoundOpen(isOpened)
        onlyPtzViewHolder?.setAlarmStatus(isOpened)
        // Push-driven updates skip the reset so the feature panel is not rebuilt on every pushed
        // status.
        if (!isFromPush) {
            resetLiveFeatures()
        }
        // The open flag is pushed to the holders before this check, so unsupported or offline
        // devices still show the switch state but never query the countdown.
        if (!deviceAlarmSoundSwitch || isDeviceOffline) {
            return
        }
        // The alpha comes from a dimension resource and falls back to 0 when the fragment has no
        // activity.
        val normalAlpha =
            fragment.activity?.resources?.getDimension(
                R.dimen.play_module_siren_count_tv_alpha,
            )
                ?: 0.0f
        liveFeatureHolder?.setSirenCountAlpha(if (isOpened) 1.0f else normalAlpha)
        // 已开启,重置倒计时按钮,并查询倒计时
        presenter?.queryAlarmSoundCountdown(DateUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d"), channel!!)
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
        val isFish = MediaPlayFuncSupportUtils.supportCenterLight(channel)
        val isDeviceOffline =
            currentDeviceInfo.isChannelOffline
        val isOpen = isWhiteLightEnabled()

        // Fisheye center-light channels keep the white-light entry's current visibility and drive
        // the center light with the same open state.
        if (isFish) {
            liveFeatureHolder?.setCenterLightOpen(isOpen)
            liveFeatureHolder?.setWhiteLightOpen(isOpen)
            onlyPtzViewHolder?.setWhiteLightStatus(isOpen)
        } else {
            liveFeatureHolder?.setWhiteLightVisible(deviceWhiteLightSwitch)
            liveFeatureHolder?.setWhiteLightOpen(isOpen)
            onlyPtzViewHolder?.setWhiteLightStatus(isOpen)
        }
        if (!isFromPush) {
            resetFeatureViews2()
        }
        // Fisheye center-light channels go on to the countdown query even without the white-light
        // switch, but offline channels never do.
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
            liveFeatureHolder?.setWhiteLightCountAlpha(if (isOpen) 1.0f else normalAlpha)
            liveFeatureHolder?.setWhiteLightCountAlpha(if (isOpen) 1.0f else normalAlphaL)
        }
        presenter?.queryWhiteLightCountdown(DateUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d"), channel!!)
    }

    override fun createTopView(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View? {
        liveFeatureHolder =
            LiveFeatureHolder(
                this@LivePreviewPlugin2,
                fragment.layoutInflater,
            )
        // The holder's view starts hidden, and returning null means this plugin adds no top view
        // of its own.
        liveFeatureHolder?.getRootView()?.visibility = View.GONE
        return null
    }

    fun updatePtzSelection(isSelected: Boolean) {
        if (isSelected) {
            val mediaAbility = channel?.getMediaAbility()
            // Channels supporting two PTZ use ptzControlView; all others use llVertical.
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
            // With no channel the selection is stored under an empty cache key.
            getDeviceManager().stateHelper.setPtzSelected(channel?.cacheKey ?: "", true)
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
            getDeviceManager().stateHelper.setPtzSelected(channel?.cacheKey ?: "", false)
        }
    }

    override fun onDisplayOrdersChanged(
        did: String,
        pid: String,
        displayOrders: List<HashMap<String, Int>>,
    ) {
    }

    /**
     * The same countdown goes to the text label as a string and to the control view and siren
     * panel as an int.
     */
    override fun setSirenCountTime(sirenCountTime: Int) {
        onlyPtzViewHolder?.setSirenCountTime(sirenCountTime.toString())
        onlyPtzViewHolder?.setControlViewSirenCountTime(sirenCountTime)
        sirenPanel?.updateCountdown(sirenCountTime)
    }

    /**
     * A null config leaves every control unchanged, as does a null current channel after
     * updateFunctionsUI.
     */
    fun updateFunctionsUi(functionsConfig: LCMediaAbilityConfig?) {
        functionsConfig?.let {
            val deviceInfo =
                getDeviceManager().getCurrentChannel()
            controlView?.updateFunctionsUI(functionsConfig, deviceInfo)

            deviceInfo?.let {
                val isCloseCamera = it.isCloseCamera
                val isPTZ = MediaPlayFuncSupportUtils.supportPtz(it)
                val isFish = MediaPlayFuncSupportUtils.isFishEye(it)
                // PTZ功能(长方形大PTZ)
                controlView?.setPTZBtnStatus((isPTZ || isFish) && !isCloseCamera)
                onlyPtzViewHolder?.setPTZBtnStatus((isPTZ || isFish) && !isCloseCamera)

                val isOffline = it.isChannelOffline
                val isPlaySuccess = MediaPlayFuncSupportUtils.isPlaySuccess(it)
                // The channel counts as live if the selected window reports "PLAYING" or the
                // tracker marks that window and cacheKey as living.
                val isLiving = (getDeviceManager().getPlayState(getLiveBusPlayer().getWindowManager().getSelectedWinId()) == "PLAYING" || getDeviceManager().statsTracker.isLiving(getLiveBusPlayer().getWindowManager().getSelectedWinId(), it.cacheKey))
                controlView?.setNormalFunctionEnable(!isOffline && isPlaySuccess && isLiving)
                onlyPtzViewHolder?.setNormalFunctionEnable(!isOffline && isPlaySuccess && isLiving)
                liveFeatureHolder?.setNormalFunctionEnable(!isOffline && isPlaySuccess && isLiving)

                // 带聚焦放大按钮(CONTROL栏)
                controlView?.setControlStatus(
                    !isCloseCamera &&
                        !isOffline &&
                        isLiving &&
                        isPTZ,
                )
                // Quick zoom is enabled only for fisheye channels, while the CONTROL focus-zoom
                // button above is enabled only for PTZ channels.
                setQuickZoomEnabled(!isCloseCamera && !isOffline && isLiving && isFish)
            }
        }
    }

    /**
     * 注册放大监听。
     */
    fun registerZoomListener() {
        // Replaces any gesture listener previously set on the player, so calling this again does
        // not stack listeners.
        getLiveBusPlayer().setGestureListener(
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
                    // Only zoom changes drive window zoom; begin and finish just defer to the base
                    // callback.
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
            // The channel counts as unauthorized only when its rules require auth and hasAuth()
            // returns false; a null channel or null hasAuth() counts as authorized.
            val isDeviceNoAuth = (
                rules != null &&
                    rules.needsAuth() &&
                    channel != null &&
                    channel?.hasAuth()?.not() ?: false
                )
            it.updateDeviceState(isConfigVisible, isChannelOffline, isDeviceStatusActive, true, isDeviceNoAuth)
        }
        if (MediaPlayFuncSupportUtils.supportVideoMonitor(channel)) {
            liveFeatureHolder?.setVideoMonitorOpen(isVideoMonitorOn())
        }

        if (MediaPlayFuncSupportUtils.supportFillLight(channel)) {
            // 补光灯功能
            liveFeatureHolder?.setFillLightOpen(channel?.lightSwitch == 1 && channel?.isChannelOffline == false)
            liveFeatureHolder?.setFillLightEnable(!(channel?.isChannelOffline ?: false))
            onlyPtzViewHolder?.setPtzLightStatus(!(channel?.isChannelOffline ?: false))
        }

        if (MediaPlayFuncSupportUtils.supportCameraSwitch(channel)) {
            // The closed-camera state is shown only while playing from default; otherwise only the
            // switch's enabled state changes.
            isPlayingFromDefault().let {
                liveFeatureHolder?.setCameraSwitchEnable(it)
                if (it) {
                    liveFeatureHolder?.setCameraClosed(
                        channel?.isCloseCamera ?: false,
                    )
                }
            }
        }

        if (MediaPlayFuncSupportUtils.supportAlarmSound(channel)) {
            liveFeatureHolder?.setAlarmSoundOpen(isAlarmEnabled())
            // softRefreshSirenWhiteLight is passed as isFromPush, so a soft refresh skips the
            // feature reset inside updateAlarmSoundUi.
            updateAlarmSoundUi(softRefreshSirenWhiteLight)
        }
        val isSupportAlarmRed = MediaPlayFuncSupportUtils.supportAlarmRed(channel)
        val isSupportWhiteLightRed = MediaPlayFuncSupportUtils.supportWhiteLightRed(channel)
        if (isSupportAlarmRed || isSupportWhiteLightRed) {
            liveFeatureHolder?.setWhiteLightOpen(isWhiteLightEnabled())
            updateWhiteLightUi(softRefreshSirenWhiteLight)
        }
        val mediaAbility =
            channel?.getMediaAbility()
        val isSupportDefinition =
            channel != null && mediaAbility != null && mediaAbility.supportDefinition()
        if (isSupportDefinition) {
            liveFeatureHolder?.setDefinitionEnable(isPlaySuccessDefault())
            onlyPtzViewHolder?.setDefinitionStatus(isPlaySuccessDefault())
            liveFeatureHolder?.let {
                // 获取当前码流
                val streamInfo = getLiveBusPlayer().getSourceProvider().getRealSource()
                // 码流名
                val mMediaStreamName = (streamInfo as? LCLiveSource)?.getStreamName() ?: ""

                it.setStreamName(mMediaStreamName)
            }
        }

        val hasRelateDevice =
            channel?.getChannelRefSet()
        // For a dormant related device the PiP entry is left in its previous state, neither
        // enabled nor disabled.
        val isDevicePtzHide =
            channel != null && hasRelateDevice != null && hasRelateDevice.isDormant()
        if (!isDevicePtzHide) {
            liveFeatureHolder?.setPipEnable(isPipEnabled())
        }

        if (MediaPlayFuncSupportUtils.supportWholeView(channel)) {
            liveFeatureHolder?.setWholeViewEnable(isWholeViewEnabled())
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
            liveFeatureHolder?.setCastEnable(isCastEnabled())
        }
        MediaPlayFuncSupportUtils.supportSmartFunction(channel)
        MediaPlayFuncSupportUtils.supportCEventConfig(channel)
        MediaPlayFuncSupportUtils.supportCloudAIService(channel)
        MediaPlayFuncSupportUtils.supportRedAlarmEntry(channel)
        MediaPlayFuncSupportUtils.supportWhiteLightEntry(channel)

        if (MediaPlayFuncSupportUtils.supportFarLock(channel)) {
            liveFeatureHolder?.setFarLockEnable(isFarLockEnabled())
        }

        if (MediaPlayFuncSupportUtils.supportMonitor(channel)) {
            val isSupport =
                canMonitor(false)
            liveFeatureHolder?.setMonitorSupport(isSupport)
            // This local shadows the isVisible property; the entry shows only when monitoring is
            // supported and the property is true.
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
        channel ?: getDeviceManager().getCurrentChannel()

    /**
     * 设置快速放大是否可用
     */
    fun setQuickZoomEnabled(isEnable: Boolean) {
        val quickZoomHolder = fragment2.getControlViewHolder()
        quickZoomHolder?.getQuickZoomView()?.setEnable(isEnable)
        onlyPtzViewHolder?.getQuickZoomView()?.setEnable(isEnable)
        AppLogger.getInstance().log("quickZoomEnabled=$isEnable")
    }

    fun updateAlarmSoundState(isEnabled: Boolean) {
        liveFeatureHolder?.setAlarmSoundOpen(isEnabled)
    }

    override fun onZoomFocusChanged(
        zoomFocus: Float,
        did: String,
        cid: Int,
        pid: String,
    ) {
        val deviceInfo = getDeviceManager().getCurrentChannel()
        // Focus changes apply only when device id, channel id and product id all match the current
        // channel; events for other channels are dropped.
        if (deviceInfo != null && deviceInfo.deviceId == did && deviceInfo.channelId == cid && deviceInfo.productId == pid) {
            applyZoomFocus(zoomFocus.toDouble())
        }
    }
}
