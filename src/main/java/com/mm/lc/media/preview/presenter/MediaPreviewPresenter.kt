/*
 * Drives the siren, white light, mute, light and vlog switches, camera close and device clock for
 * a live-preview fragment by sending requests through one shared IotCameraControl instance and
 * routing each callback to the attached view. The view is fetched fresh from getViewReference
 * inside every callback and cast to PlayView, SoundCameraView or LivePreviewPlugin, so a view that
 * is gone or of another type makes that UI step a silent no-op. User-triggered open and close
 * calls show a progress dialog first and dismiss it in both success and failure callbacks. The
 * only mutable state is the two stored query tasks, which a new query or a cancel call cancels
 * before anything else.
 */
package com.mm.lc.media.preview.presenter

import dialog.CommonDialogBuilder as CommonDialog
import commondialog.showCommonDialog
import dialog.DialogHelper as DialogButtons
import app.iot.preview.SoundCameraView
import app.liveplay.LivePlayController
import media.MediaChannel
import appcontext.AppContextHolder
import errors.ErrorMessages
import app.http.FailureInterceptor
import uicontract.DialogResult
import loading.LoadingDialogHelper
import toast.ToastUtils
import iot.camera.IotCameraControl
import com.lc.lib.http.bean.IOTPropSetParam
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.CoroutinePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.entity.SoundCameraStatusInfo
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import com.mm.lc.media.preview.iot_entity.reponse.IOTGetSirenWhiteLightResponse
import com.mm.lc.media.preview.iot_entity.reponse.IOTStartSirenResponse
import com.mm.lc.media.preview.plugin.LivePreviewPlugin
import java.util.concurrent.FutureTask

class MediaPreviewPresenter(
    private val fragment: LCSTDLivePlayFragment,
) : BasePresenter<SoundCameraView>(), CoroutinePresenter<SoundCameraView> {

    /**
     * Built lazily on first use and then shared by every request here; getOperApi returns this
     * same instance, and muteDevice reads the field directly.
     */
    private val logger: IotCameraControl by lazy { createOperApi() }
    /**
     * Holds the task from the latest startWhiteLight so that the next query or cancelWhiteLight
     * can cancel it; it is null before the first query.
     */
    private var whiteLightTask: FutureTask<Any>? = null
    /**
     * Holds the task from the latest startSiren so that the next query or cancelSiren can cancel
     * it; it is null before the first query.
     */
    private var sirenTask: FutureTask<Any>? = null

    private fun createOperApi(): IotCameraControl {
        return IotCameraControl("LCMediaPreviewOperPresenter")
    }

    private fun getOperApi(): IotCameraControl {
        return this.logger
    }

    /**
     * 查询声光告警状态【准确说叫声音】
     */
    fun startSiren(clientLocalTime: String, mediaChannel: MediaChannel) {
        // Cancelling first means a slow earlier query cannot be left running next to the new one.
        // The field then takes whatever submit(1) returns, or null if querySirenWhiteLight gave
        // null, in which case nothing is stored to cancel later.
        sirenTask?.cancel(true)
        // The time is captured when the request goes out, not when the answer arrives, and it is
        // what the status object carries as its client local time.
        val currentTimeMillis = System.currentTimeMillis()
        // type 0 selects the query whose result feeds updateCameraStatus. type 1 in startWhiteLight
        // feeds showCameraStatus.
        sirenTask = getOperApi().querySirenWhiteLight(
            clientLocalTime = clientLocalTime, mediaChannel,
            type = 0,
            callback = object : FailureInterceptor<IOTGetSirenWhiteLightResponse>() {
                // Returning true with no UI work makes a failed status query silent, so the view
                // keeps whatever status it showed before.
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    return true
                }

                override fun onSuccess(result: HttpResponse<IOTGetSirenWhiteLightResponse>?) {
                    super.onSuccess(result)
                    // A null response or null data skips the update entirely; otherwise a fresh
                    // status object is filled with enable, countdown time and the request time.
                    result?.data()?.let {
                        val soundCameraStatusInfo = SoundCameraStatusInfo()
                        soundCameraStatusInfo.setEnable(flag = it.enable)
                        soundCameraStatusInfo.setCountDownTime(time = it.time)
                        soundCameraStatusInfo.setClientLocalTime(allTime = currentTimeMillis)
                        (getViewReference()?.get() as? SoundCameraView)?.updateCameraStatus(
                            soundCameraStatusInfo
                        )
                    }
                }
            })?.submit(1)
    }

    /**
     * 查询灯光告警状态【准确说叫白光】
     */
    fun startWhiteLight(clientLocalTime: String, mediaChannel: MediaChannel) {
        // Same cancel-then-replace rule as startSiren, applied to the white-light task only, so
        // the two queries never cancel each other.
        whiteLightTask?.cancel(true)
        val currentTimeMillis = System.currentTimeMillis()
        // If querySirenWhiteLight returns null, the safe call leaves whiteLightTask null and no
        // query runs.
        whiteLightTask = getOperApi().querySirenWhiteLight(
            clientLocalTime = clientLocalTime, mediaChannel,
            type = 1,
            callback = object : FailureInterceptor<IOTGetSirenWhiteLightResponse>() {
                // A failed white-light query is silent, just as in startSiren.
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    return true
                }

                override fun onSuccess(result: HttpResponse<IOTGetSirenWhiteLightResponse>?) {
                    super.onSuccess(result)
                    result?.data()?.let {
                        val soundCameraStatusInfo = SoundCameraStatusInfo()
                        soundCameraStatusInfo.setCountDownTime(time = it.time)
                        soundCameraStatusInfo.setEnable(flag = it.enable)
                        soundCameraStatusInfo.setClientLocalTime(allTime = currentTimeMillis)
                        (getViewReference()?.get() as? SoundCameraView)?.showCameraStatus(
                            soundCameraStatusInfo
                        )
                    }
                }
            })?.submit(1)
    }

    /**
     * Shows a progress dialog, starts the siren, and on success hands the view a countdown
     * corrected for request time; every failure dismisses the dialog and shows one message chosen
     * by error code.
     */
    fun openSiren(clientLocalTime: String, mediaChannel: MediaChannel) {
        (getViewReference()?.get() as? PlayView)?.showProgressDialog()
        // Marks the send time so the success callback can measure how long the round trip took.
        val start = System.currentTimeMillis()
        getOperApi().startSiren(
            clientLocalTime = clientLocalTime,
            mediaChannel,
            object : FailureInterceptor<IOTStartSirenResponse>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    (getViewReference()?.get() as? PlayView)?.dismissProgressDialog()
                    // A null result maps to -1000, which matches no case and so falls to the
                    // generic open-failed toast.
                    val code = result?.code() ?: -1000
                    when (code) {
                        // Only these two codes use a message looked up from the code itself; every
                        // other code uses a fixed string resource.
                        12, 23030 -> {
                            //显示报错信息具体原因
                            (getViewReference()?.get() as? PlayView)?.showToast(
                                ErrorMessages.getErrorMessage(code)
                            )
                            return true
                        }

                        // The power-saving dialog needs the view to be a LivePreviewPlugin whose
                        // host fragment is attached to an activity. Otherwise this code is
                        // consumed with no message at all.
                        41217 -> {
                            (getViewReference()?.get() as? LivePreviewPlugin)
                                ?.getHostFragment()
                                ?.activity
                                ?.let {
                                    showCommonDialog(it) {
                                        showPowerSavingNotice(this)
                                    }
                                }
                            return true
                        }

                        // This code gets its own string resource instead of the generic
                        // open-failed text.
                        3087/* 正在语音对讲 */ -> {
                            (getViewReference()?.get() as? PlayView)?.showToast(R.string.play_live_turn_on_fail_talking_now_toast)
                            return true
                        }

                        else -> {
                            (getViewReference()?.get() as? PlayView)?.showToast(R.string.common_open_failed)
                            return true
                        }
                    }
                }

                override fun onSuccess(result: HttpResponse<IOTStartSirenResponse>?) {
                    super.onSuccess(result)
                    (getViewReference()?.get() as? PlayView)?.dismissProgressDialog()
                    // Example: a 3400 ms round trip gives 3400 / 1000 = 3, then 3 / 2 = 1 in
                    // integer division, so a returned time of 60 becomes 59. Any trip under 2000
                    // ms subtracts nothing.
                    result?.data()?.let {
                        //倒计时时间减去请求所用时间的一半
                        val dot = (System.currentTimeMillis() - start).toInt() / 1000 / 2
                        (getViewReference()?.get() as? SoundCameraView)?.showSirenCountTime(
                            it.time - dot
                        )
                    }
                }

                // Fills the dialog with a notice title, the power-saving message and a single
                // confirm button whose click only dismisses the dialog.
                private fun showPowerSavingNotice(commonDialog: CommonDialog) {
                    commonDialog.setTitle(AppContextHolder.getString(R.string.common_notice))
                    commonDialog.setMessage(AppContextHolder.getString(R.string.play_battery_device_currently_the_power_saving_mode_notice))
                    commonDialog.setButtons(
                        arrayOf(
                            DialogButtons.createButton(
                                AppContextHolder.getString(R.string.common_confirm)
                            ) { b ->
                                dismissDialog(b)
                            }
                        )
                    )
                }

                // A null result from the button is ignored, so the click does nothing in that
                // case.
                private fun dismissDialog(b: DialogResult?) {
                    b?.dismiss()
                }
            })
    }

    /**
     * Shows a progress dialog and starts the white light; on success the view either gets a
     * countdown or is switched to open, depending on what the channel supports.
     */
    fun openWhiteLight(clientLocalTime: String, mediaChannel: MediaChannel) {
        (getViewReference()?.get() as? PlayView)?.showProgressDialog()
        // Send time for the same half-round-trip correction used in openSiren.
        val start = System.currentTimeMillis()
        getOperApi().startWhiteLight(
            clientLocalTime = clientLocalTime,
            mediaChannel,
            object : FailureInterceptor<IOTStartSirenResponse>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    (getViewReference()?.get() as? PlayView)?.dismissProgressDialog()
                    // The when is on the nullable code, so a null result matches no case and
                    // reaches the generic open-failed toast.
                    when (result?.code()) {
                        // Codes 3068 and 14804 both show the same night-vision spotlight notice.
                        3068 ->
                            //显示报错信息具体原因
                            (getViewReference()?.get() as? PlayView)?.showToast(R.string.paly_spotlight_night_vision_spotlight_notice)
                        // Inside this branch the code is already 12 or 23030, so the -1000
                        // fallback is not reached here.
                        12, 23030 ->
                            //显示报错信息具体原因
                            (getViewReference()?.get() as? PlayView)?.showToast(ErrorMessages.getErrorMessage(result?.code()
                            ?: -1000))
                        14804 ->
                            (getViewReference()?.get() as? PlayView)?.showToast(R.string.paly_spotlight_night_vision_spotlight_notice)
                        // The same view and activity conditions as in openSiren apply; if they are
                        // not met, nothing is shown for this code.
                        41217 -> {
                            (getViewReference()?.get() as? LivePreviewPlugin)
                                ?.getHostFragment()
                                ?.activity
                                ?.let {
                                    showCommonDialog(it) {
                                        showPowerSavingNotice(this)
                                    }
                                }
                        }
                        else ->
                            (getViewReference()?.get() as? PlayView)?.showToast(R.string.common_open_failed)
                    }
                    // Every branch falls through to here, so all failures return true after at
                    // most one message.
                    return true
                }

                override fun onSuccess(result: HttpResponse<IOTStartSirenResponse>?) {
                    super.onSuccess(result)
                    (getViewReference()?.get() as? PlayView)?.dismissProgressDialog()
                    result?.data()?.let {
                        // Channels that support a white-light countdown get setSirenCountTime with
                        // the corrected time; others only get setOpen(true). Both paths show the
                        // same success toast.
                        if (MediaPlayFuncSupportUtils.isWhiteLightCountDownSupported(mediaChannel)) {
                            // Same integer math as openSiren: for example, 2500 ms gives 2 / 2 = 1
                            // second taken off the returned time.
                            val dot = (System.currentTimeMillis() - start).toInt() / 1000 / 2
                            (getViewReference()?.get() as? SoundCameraView)?.setSirenCountTime(
                                it.time - dot
                            )
                            (getViewReference()?.get() as? PlayView)?.showToast(R.string.play_module_open_succuss)
                        } else {
                            (getViewReference()?.get() as? SoundCameraView)?.setOpen(
                                true
                            )
                            (getViewReference()?.get() as? PlayView)?.showToast(R.string.play_module_open_succuss)
                        }

                    }
                }

                // Same dialog content as the helper in openSiren: notice title, power-saving
                // message and one dismissing confirm button.
                private fun showPowerSavingNotice(commonDialog: CommonDialog) {
                    commonDialog.setTitle(AppContextHolder.getString(R.string.common_notice))
                    commonDialog.setMessage(AppContextHolder.getString(R.string.play_battery_device_currently_the_power_saving_mode_notice))
                    commonDialog.setButtons(
                        arrayOf(
                            DialogButtons.createButton(
                                AppContextHolder.getString(R.string.common_confirm)
                            ) { b ->
                                dismissDialog(b)
                            }
                        )
                    )
                }

                // Ignores a null result, matching the helper in openSiren.
                private fun dismissDialog(b: DialogResult?) {
                    b?.dismiss()
                }

            })
    }

    /**
     * Cancels the stored siren query task if there is one; the field still holds the cancelled
     * task afterwards.
     */
    fun cancelSiren(isDestroy: Boolean) {
        sirenTask?.cancel(true)
    }

    /**
     * Cancels the stored white-light query task if there is one; the field still holds the
     * cancelled task afterwards.
     */
    fun cancelWhiteLight(isDestroy: Boolean) {
        whiteLightTask?.cancel(true)
    }

    /**
     * Stops the siren behind a progress dialog. On success the view gets onSirenStarted, and the
     * disable toast is shown only when isStop is false.
     */
    fun closeSiren(clientLocalTime: String, mediaChannel: MediaChannel, isStop: Boolean) {
        (getViewReference()?.get() as? PlayView)?.showProgressDialog()
        System.currentTimeMillis()
        getOperApi().stopSiren(
            clientLocalTime = clientLocalTime,
            mediaChannel,
            object : FailureInterceptor<Void>() {
                // Every failure shows the same close-failed toast whatever its code.
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    (getViewReference()?.get() as? PlayView)?.dismissProgressDialog()
                    (getViewReference()?.get() as? PlayView)?.showToast(R.string.common_close_failed)
                    return true
                }

                override fun onSuccess(result: HttpResponse<Void>?) {
                    super.onSuccess(result)
                    (getViewReference()?.get() as? PlayView)?.dismissProgressDialog()
                    (getViewReference()?.get() as? SoundCameraView)?.onSirenStarted()
                    if (!isStop) {
                        (getViewReference()?.get() as? PlayView)?.showToast(R.string.live_view_siren_disable_suc_toast)
                    }
                }
            })
    }

    /*静音*/
    fun muteDevice(mediaChannel: MediaChannel) {
        (getViewReference()?.get() as? PlayView)?.showProgressDialog()
        // Sends the service name "mute" for the channel with no arguments, then reports mute
        // success or failure with its own string resources.
        logger.invokeService(mediaChannel, "mute", object : FailureInterceptor<Void>() {
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                (getViewReference()?.get() as? PlayView)?.dismissProgressDialog()
                (getViewReference()?.get() as? PlayView)?.showToast(R.string.device_middle_page_mute_fail)
                return true
            }

            override fun onSuccess(result: HttpResponse<Void>?) {
                super.onSuccess(result)
                (getViewReference()?.get() as? PlayView)?.dismissProgressDialog()
                (getViewReference()?.get() as? PlayView)?.showToast(R.string.device_middle_page_mut_suc)
            }
        })
    }

    /**
     * 关闭灯光
     *
     */
    fun closeWhiteLight(clientLocalTime: String, mediaChannel: MediaChannel) {
        (getViewReference()?.get() as? PlayView)?.showProgressDialog()
        // Stops the white light behind a progress dialog; every failure shows the same
        // close-failed toast.
        getOperApi().stopWhiteLight(
            clientLocalTime = clientLocalTime,
            mediaChannel,
            object : FailureInterceptor<Void>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    (getViewReference()?.get() as? PlayView)?.dismissProgressDialog()
                    (getViewReference()?.get() as? PlayView)?.showToast(R.string.common_close_failed)
                    return true
                }

                override fun onSuccess(result: HttpResponse<Void>?) {
                    super.onSuccess(result)
                    (getViewReference()?.get() as? PlayView)?.dismissProgressDialog()
                    // Countdown-capable channels get onSirenStopped and others get setOpen(false),
                    // mirroring the split in openWhiteLight; both show the same disable toast.
                    if (MediaPlayFuncSupportUtils.isWhiteLightCountDownSupported(mediaChannel)) {
                        (getViewReference()?.get() as? SoundCameraView)?.onSirenStopped()
                        (getViewReference()?.get() as? PlayView)?.showToast(R.string.live_view_spotlight_disable_suc_toast)
                    } else {
                        (getViewReference()?.get() as? SoundCameraView)?.setOpen(
                            false
                        )
                        (getViewReference()?.get() as? PlayView)?.showToast(R.string.live_view_spotlight_disable_suc_toast)
                    }
                }
            })
    }

    /**
     * Writes the integer close unchanged as property std_light_switch on this channel. There is no
     * dialog or view update here; the caller's callback gets the result.
     */
    fun setLightSwitch(
        mediaChannel: MediaChannel,
        close: Int,
        callback: FailureInterceptor<Void>
    ) {
        // The channel id is sent as a string, and the device and product ids come from the same
        // channel.
        val builder = IOTPropSetParam.Builder(
            mediaChannel.getIotId(), mediaChannel.getProductId()
        )
            .channelId(mediaChannel.getChannelId().toString())
            .addProperty("std_light_switch", close)
            .builder()
        getOperApi().setPropertiesDirect(builder, callback)
    }

    /**
     * Writes modelType unchanged as property std_vlogSwitch and hands the result to the caller's
     * callback, in the same shape as setLightSwitch.
     */
    fun setVlogSwitch(
        mediaChannel: MediaChannel,
        modelType: Int,
        callback: FailureInterceptor<Void>
    ) {
        val builder = IOTPropSetParam.Builder(
            mediaChannel.getIotId(), mediaChannel.getProductId()
        )
            .channelId(mediaChannel.getChannelId().toString())
            .addProperty("std_vlogSwitch", modelType)
            .builder()
        getOperApi().setPropertiesDirect(builder, callback)
    }


    /**
     * With a non-null channel, sends the camera-closed flag. When closeCamera is true the fragment
     * gets a close-state notice; when false, playback restarts from progress 0. A null channel
     * does nothing, not even the loading dialog.
     */
    fun closeCamera(
        mediaChannel: MediaChannel?,
        livePlayController: LivePlayController,
        closeCamera: Boolean = true,
        isShowLoading: Boolean = true,
    ) {
        if (mediaChannel != null) {
            // The loading dialog appears only if the fragment has an activity, but both callbacks
            // still call dismiss whenever isShowLoading is true.
            if (isShowLoading) fragment.activity?.let {
                LoadingDialogHelper.show(
                    activity = it
                )
            }
            // The same closeCamera flag is sent to the device and later decides which local
            // reaction runs.
            getOperApi().setCameraClosed(mediaChannel, closeCamera, object : FailureInterceptor<Void>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    if (isShowLoading) LoadingDialogHelper.dismiss()
                    // A failure callback whose response still reports success gets the same notify
                    // or restart as onSuccess, but without setSirenStatus.
                    if (result?.isSuccess() == true) {
                        if (closeCamera)
                            fragment.onDeviceNotify(
                                "DEVICE_CAMERA_CLOSE_STATE_CHANGE",
                                deviceSn = mediaChannel.getIotId(),
                                enable = true,
                                showTip = true,
                            )
                        else
                            livePlayController.restartPlay(
                                progressTime = 0,
                                iotId = mediaChannel.getIotId(),
                                channelId = mediaChannel.getChannelId()
                            )
                    } else {
                        // Code 3080 shows a calibrating toast and any other failure a generic one.
                        // These go through ToastUtils directly rather than the view, so they do
                        // not depend on a view being attached.
                        if (result?.code() == 3080) {
                            ToastUtils.show(R.string.play_calibrating_toast)
                        } else {
                            ToastUtils.show(R.string.sweeper_fail_to_work)
                        }
                    }
                    return true
                }

                // After the notify or restart, the view also gets setSirenStatus with the same
                // closeCamera flag.
                override fun onSuccess(result: HttpResponse<Void>?) {
                    super.onSuccess(result)
                    if (isShowLoading) LoadingDialogHelper.dismiss()
                    if (closeCamera) {
                        //调节播放界面的状态:
                        fragment.onDeviceNotify(
                            "DEVICE_CAMERA_CLOSE_STATE_CHANGE",
                            deviceSn = mediaChannel.getIotId(),
                            enable = true,
                            showTip = true
                        )
                    } else {
                        livePlayController.restartPlay(
                            progressTime = 0,
                            iotId = mediaChannel.getIotId(),
                            channelId = mediaChannel.getChannelId()
                        )
                    }
                    (getViewReference()?.get() as? SoundCameraView)?.setSirenStatus(
                        closeCamera
                    )
                }
            })
        }
    }

    companion object

    // live preview plugin
    /** The device's clock is set to the given local time (yyyyMMdd'T'HHmmss); a failure is quiet. */
    fun setDeviceTime(time: String, mediaChannel: MediaChannel) {
        // The time string is sent unchanged as std_deviceTime, and a null callback is passed, so
        // no result reaches the view.
        val builder = IOTPropSetParam.Builder(mediaChannel.getIotId(), mediaChannel.getProductId())
            .channelId(mediaChannel.getChannelId().toString())
            .addProperty("std_deviceTime", time)
            .builder()
        getOperApi().setPropertiesDirect(builder, null)
    }
}
