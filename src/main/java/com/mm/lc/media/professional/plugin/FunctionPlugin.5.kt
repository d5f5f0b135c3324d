package com.mm.lc.media.professional.plugin

import errors.ErrorMessages
import app.http.FailureInterceptor
import app.error.PlayerResetEvent
import media.MediaChannel
import appcontext.AppContextHolder
import dateutil.DateUtils
import host.PlaybackEventListener
import app.plugin.PluginLookup
import plugins.BasePlugin
import plugins.PluginCallback
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.media.components.live.source.LCLiveSource
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.entity.rn.StartRNExtendParam
import com.mm.lc.media.professional.plugin.presenter.FunctionPresenter
import com.mm.lc.media.professional.plugin.presenter.FunctionView2
import com.mm.lc.media.professional.rn.StartRNHomeModule
import com.mm.lc.media.professional.rn.StartRNSettingModule
import com.mm.lc.media.professional.rn.param.StartRNPageTagExtendParam
import com.mm.lc.media.professional.utils.LoggerProvider
import app.plugin.functions.FunctionBusViewHolder
import app.plugin.functions.CameraController
import app.plugin.functions.PreviewController2
import dialog.ButtonFactory
import dialog.CommonDialogBuilder
import java.util.Observable

/**
 * Plugin that acts as the view for its own FunctionPresenter and also receives playback events,
 * plugin callbacks and fragment subscriptions.
 */
class FunctionPlugin : BasePlugin<FunctionView2, FunctionPresenter>(), FunctionView2, PlaybackEventListener,
    PluginCallback, FragmentSubscriber {
    private var functionDelegate: FunctionDelegate? = null
    private val helperLazy = lazy { createHelper() }
    private var view: FunctionBusViewHolder? = null
    private var alarmSoundHelper: PreviewController2? = null
    private var alarmState: CameraController? = null
    private var deviceInfo: MediaChannel? = null
    private var livePreviewPlugin: LivePreviewPlugin? = null
    private var channelIndex = 0
    private val changeNotifier = ChangeNotifier()

    private fun openDeviceAlbum() {
        StartRNHomeModule<StartRNExtendParam>().apply {
            moduleKey = "DeviceAlbum"
            productId = "AlbumPage"
            debug = false
            extendParam = StartRNExtendParam().apply {
                deviceId = deviceInfo?.deviceId
                productId = deviceInfo?.productId
                // A null deviceInfo makes toString() on the nullable channelId yield the text
                // "null".
                channelId = deviceInfo?.channelId.toString()
            }
        }.also { module ->
            layout = R.layout.common_progressdialog_layout
            val url = module.url
            ActionHelper.doAction(fragment.activity, url, object : Callback<Any>() {
                override fun onSuccess(any: Any?) {
                    showProgressDialog()
                }

                override fun onFail(code: String, message: String) {
                    showProgressDialog()
                    showToast(R.string.device_manager_load_failed)
                }
            })
        }
    }

    private fun updateAlarmSoundState(isFromPush: Boolean) {
        // Returns without touching the view when there is no channel or no media ability.
        val mediaChannel = deviceInfo ?: return
        val mediaAbility = mediaChannel.mediaAbility ?: return
        val isSoundLightCamera = mediaAbility.supportAlarmSound()
        val isOnline = !deviceInfo!!.isChannelOffline
        val alarmState = isAlarmSoundOn()
        view?.setSirenEnabled(alarmState)
        // Only a non-push refresh resets the siren countdown UI. A push update leaves a running
        // countdown alone.
        if (!isFromPush) {
            LoggerProvider.loggers.professionalLogger().log("32752 sound camera gotoPollingQuerySirenTask not from push invoke onSirenCountDownEnd")
            onSirenCountDownEnd()
        }
        // The countdown is queried only for online channels whose ability reports alarm-sound
        // support.
        if (isSoundLightCamera && isOnline) {
            LoggerProvider.loggers.professionalLogger().log("32752 sound camera isSoundLightCamera && isOnline -> pollingQuerySirenTask : isFromPush->$isFromPush")
            val defaultAlpha =
                fragment.activity?.resources?.getDimension(R.dimen.play_module_siren_count_tv_alpha) ?: 0.0f
            fragment.activity?.resources?.getDimension(R.dimen.play_module_h_siren_count_tv_alpha)
            // Full opacity while the siren is on. Otherwise the alpha comes from the dimension
            // resource, or 0 when the fragment has no activity.
            view?.setSirenAlpha(if (alarmState) 1.0f else defaultAlpha)
            // %04d pads to four digits and %02d to two, so 7 renders as "07".
            presenter?.updateSirenCountDown(DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"), deviceInfo!!)
        }
    }

    private fun updateWhiteLightState(isFromPush: Boolean) {
        val mediaChannel = deviceInfo ?: return
        val mediaAbility = mediaChannel.mediaAbility ?: return
        val supportWhiteLight = mediaAbility.supportWhiteLight()
        val isSoundLightCamera = MediaPlayFuncSupportUtils.isSoundLightCamera(deviceInfo)

        val isOnline = !deviceInfo!!.isChannelOffline
        val whiteLightState = isWhiteLightOn()
        // Sound-light cameras always drive the white-light count view. Other devices show the icon
        // only when the ability supports white light.
        if (isSoundLightCamera) {
            view?.setWhiteLightCountEnabled(whiteLightState)
            view?.setWhiteLightEnabled(whiteLightState)
        } else {
            view?.setWhiteLightIconVisible(supportWhiteLight)
            view?.setWhiteLightEnabled(whiteLightState)
        }

        if (!isFromPush) {
            LoggerProvider.loggers.professionalLogger().log("32752 sound camera gotoPollingQuerySirenTask not from push invoke onSirenCountDownEnd")
            pollSirenStatus()
        }
        // Either white-light support or a sound-light camera is enough, but the channel must be
        // online.
        if ((supportWhiteLight || isSoundLightCamera) && isOnline) {
            LoggerProvider.loggers.professionalLogger().log("32752 sound camera isSoundLightCamera && isOnline -> pollingQuerySirenTask : isFromPush->$isFromPush")
            val defaultAlpha =
                fragment.activity?.resources?.getDimension(R.dimen.play_module_siren_count_tv_alpha) ?: 0.0f
            val hDefaultAlpha =
                fragment.activity?.resources?.getDimension(R.dimen.play_module_h_siren_count_tv_alpha) ?: 0.0f
            if (isSoundLightCamera) {
                view?.setWhiteLightCountAlpha(if (whiteLightState) 1.0f else defaultAlpha)
                view?.setWhiteLightCountAlpha(if (whiteLightState) 1.0f else hDefaultAlpha)
            }
            presenter?.updateWhiteLightCountDown(DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"), deviceInfo!!)

        }
    }

    private fun toggleDeviceStatus() {
        val d = deviceInfo ?: return
        dismissProgressDialog()
        // The requested state is fixed before the call, so the success callback reports the same
        // value that was sent, even if deviceInfo is reassigned meanwhile.
        val willClose = !d.isCloseCamera
        presenter?.setCloseCamera(d, willClose, object : FailureInterceptor<Void?>() {
            override fun onSuccess(result: HttpResponse<Void?>?) {
                super.onSuccess(result)
                showProgressDialog()
                livePreviewPlugin?.onCameraCloseStateChanged(
                    d.deviceId,
                    d.channelId,
                    d.productId,
                    willClose
                )
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                showProgressDialog()
                // Code 41208 gets its own calibration toast. Other codes go through ErrorMessages,
                // and a null response falls back to -1000.
                if (result != null && result.code() == 41208) {
                    showToast(R.string.play_calibrating_toast)
                } else {
                    showToast(
                        ErrorMessages.messageFor(
                            result?.code() ?: -1000
                        )
                    )
                }
                // Returning true reports the failure as handled by this override.
                return true
            }
        })
    }

    private fun openSettingPage(tag: String) {
        StartRNSettingModule<StartRNPageTagExtendParam>().apply {
            // Both keys take the product id, so both are null when no channel is set.
            moduleKey = this@FunctionPlugin.deviceInfo?.productId
            productId = this@FunctionPlugin.deviceInfo?.productId
            moduleName = "common"
            unpack = true
            debug = false
            extendParam = StartRNPageTagExtendParam().apply {
                did = this@FunctionPlugin.deviceInfo?.deviceId
                pid = this@FunctionPlugin.deviceInfo?.productId
                cid = this@FunctionPlugin.deviceInfo?.channelId.toString()
                pageTag = tag
            }
        }.also { module ->
            layout = R.layout.common_progressdialog_layout
            val url = module.url
            ActionHelper.doAction(fragment.activity, url, object : Callback<Any>() {
                override fun onSuccess(any: Any?) {
                    showProgressDialog()
                }

                override fun onFail(code: String, message: String) {
                    showProgressDialog()
                    showToast(R.string.device_manager_load_failed)
                }
            })
        }
    }

    /**
     * Clears the siren progress, selection and count text, then marks the presenter's countdown
     * inactive.
     */
    private fun onSirenCountDownEnd() {
        view?.stopSirenProgress()
        view?.setSirenSelected(false)
        LoggerProvider.loggers.professionalLogger().log("32752 sound camera onSirenCountDownEnd -> mCountDownSirenTv Gone")
        view?.setSirenCountText("")
        presenter?.setCountdownActive(false)
    }

    /**
     * setChanged() must come first, because java.util.Observable.notifyObservers does nothing
     * unless the changed flag is set, and it clears the flag afterwards.
     */
    inner class ChangeNotifier : Observable() {
        fun notifyChanged() {
            setChanged()
            notifyObservers(PlayerResetEvent())
        }
    }

    /**
     * The field ends up null when the fragment is not a PluginLookup or the plugin under
     * "LivePreview_TYPE" is not a LivePreviewPlugin. Callers reach it only through ?.
     */
    private fun findLivePreviewPlugin() {
        val host = fragment as? PluginLookup
        this.livePreviewPlugin = host?.findPlugin("LivePreview_TYPE") as? LivePreviewPlugin
    }

    companion object {
        /**
         * The first button carries no action. The second re-applies the player's current live
         * source and needs deviceInfo to be set when tapped.
         */
        private fun showAudioOnlyDialog(plugin: FunctionPlugin, dialog: CommonDialogBuilder) {
            dialog.setTitle("")
            dialog.setMessage(AppContextHolder.getString(R.string.play_live_blocked_audio_only_one_message))
            val sTitle = AppContextHolder.getString(R.string.play_module_common_title_select_all)
            val sTitle2 = AppContextHolder.getString(R.string.common_i_know)
            dialog.setButtons(
                ButtonFactory.create(sTitle, null),
                ButtonFactory.create(sTitle2) { result ->
                    plugin.livePreviewPlugin?.applyLiveSource(
                        plugin.deviceInfo!!,
                        plugin.livePreviewPlugin?.getLivePlayer()?.getSourceProvider()?.getSource() as? LCLiveSource
                    )
                }
            )
        }
    }
}
