package com.mm.lc.media.professional.plugin

import core.BasePlugin
import core.PluginCallback
import app.media.DeviceChannel
import dialog.CommonDialogBuilder
import dialog.DialogButtons
import errors.ErrorMessages
import app.error.PlayerResetEvent
import app.plugin.functions.CameraController
import app.plugin.functions.PreviewController2
import app.http.FailureInterceptor
import listener.PlaybackEventListener
import app.mediaui.MediaButtonPolicy
import appcontext.AppContextHolder
import utils.valueOrDefault
import widget.DialogResult

import android.view.View

import com.google.gson.Gson
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.entity.IOTSecurityRedDotRequest
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.plugin.presenter.FunctionPresenter
import com.mm.lc.media.professional.plugin.presenter.FunctionView2
import com.mm.lc.media.professional.rn.StartRNHomeNewModule
import com.mm.lc.media.professional.rn.StartRNMessageModule
import com.mm.lc.media.professional.ui.dialog.VlogOpenTipDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Observable
import java.util.Observer

/**
 * This plugin is its own presenter view and also listens for playback and fragment events.
 * deviceInfo being null makes every availability check false.
 */
class FunctionPlugin :
    BasePlugin<FunctionView2, FunctionPresenter>(),
    FunctionView2,
    PlaybackEventListener,
    PluginCallback,
    FragmentSubscriber {
    private var alarmSoundHelper: PreviewController2? = null

    private var deviceInfo: DeviceChannel? = null

    private var livePreviewPlugin: LivePreviewPlugin? = null

    private var config: BottomBusNavFragment? = null

    private var alarmState: CameraController? = null

    private var channelIndex: Int = 0

    private var errorCode: Int = -1

    /**
     * MediaButtonPolicy is built on first access through helperLazyGetter, once per plugin.
     * Kotlin's default lazy is synchronized.
     */
    private val helperLazy = lazy { MediaButtonPolicy() }

    private fun refreshSupportFunctions() {
        refreshViewState()
        // While the cover is playing, the alarm sound and white light states are forced off. The
        // white light state is also reset for vlog-only devices.
        val alarmSoundSupport = deviceInfo?.mediaAbility?.supportAlarmSound() ?: false
        val supportSmartIllumination = deviceInfo?.mediaAbility?.supportWhiteLight() ?: false
        val supportVlog = MediaPlayFuncSupportUtils.isSupportVlog(deviceInfo)
        if (alarmSoundSupport) {
            if (config?.playbackController?.isCoverPlaying() == true) {
                updateAlarmSoundState(false)
            }
        }
        if (supportSmartIllumination || supportVlog) {
            if (config?.playbackController?.isCoverPlaying() == true) {
                updateWhiteLightState(false)
            }
        }
    }

    private val observer: Observer

    private var openTipDialog: VlogOpenTipDialog? = null

    private fun openTimeLapseDetail() {
        // Without a device, nothing opens and no layout change happens.
        val deviceInfo = deviceInfo ?: return
        val module = StartRNHomeNewModule<Any>()
        module.productId = deviceInfo.productId
        // For this module, the key is the product id itself.
        module.moduleKey = module.productId
        val map = mapOf<String, Any>(
            "pageTag" to "TimeLapsephotoGraphyDetail",
            "pid" to module.productId,
            "did" to deviceInfo.deviceId,
        )
        module.extendParam = map
        setLayout(R.layout.common_progressdialog_layout)
        ActionHelper.doAction(fragment.requireActivity(), module.url, object :
            Callback<Any>() {
            override fun onFail(code: String?, message: String?) {
                showProgressDialog()
            }

            override fun onSuccess(t: Any?) {
                showProgressDialog()
            }
        })
    }

    private fun openMessageRecord(messageType: String) {
        val deviceInfo = deviceInfo ?: return
        val module = StartRNMessageModule<Any>()
        module.productId = deviceInfo.productId
        module.moduleKey = "DeviceAlbum"
        module.moduleName = "CommonMessageRecord"
        val map = mapOf<String, Any>(
            "labelType" to messageType,
            "productId" to module.productId,
            "deviceId" to deviceInfo.deviceId,
        )
        module.extendParam = map
        setLayout(R.layout.common_progressdialog_layout)
        ActionHelper.doAction(fragment.requireActivity(), module.url, object :
            Callback<Any>() {
            override fun onFail(code: String?, message: String?) {
                showProgressDialog()
            }

            override fun onSuccess(t: Any?) {
                showProgressDialog()
            }
        })
    }

    private fun requestModelChange(modelType: Int) {
        deviceInfo?.let {
            dismissProgressDialog()
            presenter?.setModelType(it, modelType, object : FailureInterceptor<Void>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    showProgressDialog()
                    // When there is no response, -1000 is the code used for the message lookup.
                    showToast(ErrorMessages.getMessage(result?.code() ?: -1000))
                    return true
                }

                override fun onSuccess(result: HttpResponse<Void>?) {
                    super.onSuccess(result)
                    showProgressDialog()
                    // On success, the vlog UI flips to the opposite of the current selection.
                    updateVlogUi(!view?.isVlogModelSelected().valueOrDefault())
                }
            })
        }
    }

    /**
     * setChanged() must come first, because java.util.Observable skips notifyObservers when the
     * changed flag is not set. Each call sends observers a new PlayerResetEvent.
     */
    inner class ChangeNotifier : Observable() {
        fun notifyChanged() {
            setChanged()
            notifyObservers(PlayerResetEvent())
        }
    }

    private fun isDeviceOnline(): Boolean {
        // A null deviceInfo gives false.
        return deviceInfo != null && deviceInfo?.isChannelOffline() == false
    }

    private fun isDeviceReadyForPlayback(): Boolean {
        return deviceInfo != null && deviceInfo?.isChannelOffline() == false && deviceInfo?.isCloseCamera() == false
    }

    /**
     * A null deviceInfo makes isOnline false, so the result is false. With no live player, the
     * status of mode 0 is checked.
     */
    private fun isAlarmSoundReady(playSuccess: Boolean = false): Boolean {
        val isOnline = deviceInfo?.isChannelOffline() == false
        val isCloseCamera = deviceInfo?.isCloseCamera() ?: false
        val isBusy = isRealSourceBusy(playSuccess)
        val isArmed = deviceInfo?.isArmed() ?: false
        val isStatusActive = deviceInfo?.isDeviceStatusActive() ?: false
        val playStatus = livePreviewPlugin?.channelController?.getPlayStatus(
            livePreviewPlugin?.livePlayer?.getPlayParams()?.currentMode ?: 0
        )
        return playStatus == "PLAYING" &&
            isOnline &&
            !isCloseCamera &&
            !isBusy &&
            !isArmed &&
            !isStatusActive
    }

    /**
     * Check if video monitor can be displayed
     */
    private fun canShowVideoMonitorTip(playSuccess: Boolean = false): Boolean {
        val isOnline = deviceInfo?.isChannelOffline() == false
        val isCloseCamera = deviceInfo?.isCloseCamera() ?: false
        val supportVideoMonitor =
            MediaPlayFuncSupportUtils.isSupportFunction(deviceInfo, RulesConfig.Function.videoMonitor)
        val isBusy = isRealSourceBusy(playSuccess)
        val isStatusActive = deviceInfo?.isDeviceStatusActive() ?: false
        val isArmed = deviceInfo?.isArmed() ?: false
        // A recorded errorCode of 19005 blocks the tip whatever the other flags say. errorCode
        // starts at -1.
        return errorCode != 19005 &&
            supportVideoMonitor &&
            isOnline &&
            !isCloseCamera &&
            !isBusy &&
            !isStatusActive &&
            !isArmed
    }

    /**
     * Check if video monitor is available
     */
    private fun isVideoMonitorAvailable(playSuccess: Boolean = false): Boolean {
        val isOnline = deviceInfo?.isChannelOffline() == false
        val isCloseCamera = deviceInfo?.isCloseCamera() ?: false
        val supportVideoMonitor =
            MediaPlayFuncSupportUtils.isSupportFunction(deviceInfo, RulesConfig.Function.videoMonitor)
        val isTalking = livePreviewPlugin?.channelController?.isTalking() ?: false
        val isArmed = deviceInfo?.isArmed() ?: false
        val isBusy = isRealSourceBusy(playSuccess)
        val isStatusActive = deviceInfo?.isDeviceStatusActive() ?: false
        // This adds one condition to canShowVideoMonitorTip: the channel must not be in a talk
        // session.
        return errorCode != 19005 &&
            supportVideoMonitor &&
            isOnline &&
            !isCloseCamera &&
            !isTalking &&
            !isBusy &&
            !isStatusActive &&
            !isArmed
    }

    /**
     * Check if video monitor can be toggled
     */
    private fun isVideoMonitorReady(): Boolean {
        // This is looser than the availability checks. Only online state and function support
        // count here, not camera-closed, busy, armed or active status.
        return isDeviceOnline() &&
            MediaPlayFuncSupportUtils.isSupportFunction(deviceInfo, RulesConfig.Function.videoMonitor)
    }

    private fun buildSecurityRedDotRequest(): IOTSecurityRedDotRequest? {
        val device = deviceInfo ?: return null
        
        // 获取当前时间
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
        val calendar = Calendar.getInstance()
        
        // 设置开始时间为当天的00:00:00
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // This is formatted before the calendar is moved to the day's end, because the same
        // Calendar instance is changed in place.
        val startDateTime = dateFormat.format(calendar.time)
        
        // 设置结束时间为当天的23:59:59
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        // The pattern has no milliseconds, so the 999 never shows: the range reads 00:00:00 to
        // 23:59:59.
        val endDateTime = dateFormat.format(calendar.time)
        
        val gson = Gson()
        return IOTSecurityRedDotRequest(
            startDateTime,
            endDateTime,
            device.deviceId,
            device.productId,
            device.channelId.toString(),
            gson.toJson(BasicInfoCacheManager.getBasicChannel(device.productId, device.deviceId, device.channelId.toString())?.vas),
            gson.toJson(BasicInfoCacheManager.getBasicChannel(device.productId, device.deviceId, device.channelId.toString())?.vasRightsList)
        )
    }

    /**
     * Stop alarm sound if playing
     */
    private fun stopAlarmSoundIfPlaying() {
        // The alarm sound is only stopped while the fragment is attached and added.
        if (!fragment.isDetached && fragment.isAdded && alarmSoundHelper?.isPlaying() == true) {
            alarmSoundHelper?.stop()
        }
    }

    /**
     * Stop white light if playing
     */
    private fun stopWhiteLightIfPlaying() {
        // The same guard applies here: nothing stops while the fragment is detached or not added.
        if (!fragment.isDetached && fragment.isAdded && alarmState?.isPlaying() == true) {
            alarmState?.stop()
        }
    }

    companion object {
        @JvmStatic
        private fun openIncreaseVoiceReplay(plugin: FunctionPlugin) {
            plugin.openSettingPage("IncreaseVoiceReplay")
        }

        @JvmStatic
        private fun showCalibrationDialog(plugin: FunctionPlugin, confirmDialog: CommonDialogBuilder) {
            confirmDialog.title(AppContextHolder.getString(com.mm.lc.media.professional.R.string.common_notice))
            // Not cancelable, so the dialog closes only through a button. Cancel has no action,
            // and confirm starts calibration.
            confirmDialog.cancelable(false)
            confirmDialog.message(AppContextHolder.getString(com.mm.lc.media.professional.R.string.play_pan_tilt_calibration_confirm_popup))

            val s1 = AppContextHolder.getString(com.mm.lc.media.professional.R.string.common_cancel)
            val dialogItemCancel = DialogButtons.button(s1, null)
            val s = AppContextHolder.getString(com.mm.lc.media.professional.R.string.common_confirm)
            confirmDialog.buttons(
                arrayOf(
                    dialogItemCancel,
                    DialogButtons.button(s) { dialog ->
                        confirmCalibration(plugin, dialog)
                    })
            )
        }

        @JvmStatic
        private fun confirmCalibration(plugin: FunctionPlugin, dialog: DialogResult?) {
            // Calibration is requested only when a device is known. The vlog preview stop and the
            // dismiss run either way.
            plugin.deviceInfo?.let { plugin.presenter?.calibrate(it) }
            plugin.stopVlogPreview()
            dialog?.dismiss()
        }

        @SensorsDataInstrumented
        @JvmStatic
        private fun onTimeLapseEntryClick(plugin: FunctionPlugin, view: View) {
            plugin.openTimeLapseDetail()
            // The click is tracked after the detail page launch has started.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private val helperLazyGetter: MediaButtonPolicy
        get() {
            return helperLazy.value
        }


}
