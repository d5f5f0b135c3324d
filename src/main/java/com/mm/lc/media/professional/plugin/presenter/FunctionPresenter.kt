/*
 * Each device operation builds an IOT request from the channel's deviceId, productId and channel
 * id and sends it through one shared IotManager. Property switches go through setProperty, and
 * everything else is a doService call to a named service. Siren and white light share the
 * EnableQuery, EnableStart and EnableStop services, told apart only by type 0 for siren and 1 for
 * white light. The pending status query for each of the two is held in a field so that a newer
 * query or the end of a countdown can cancel it. Start and stop show a progress dialog that is
 * dismissed on either outcome before the view is updated.
 */
package com.mm.lc.media.professional.plugin.presenter

import app.http.FailureInterceptor
import com.lc.lib.http.bean.IOTPropSetParam
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.lib.presenter.SimpleIotGetSirenWhiteLightResponse
import com.lc.lib.presenter.SimpleIotSirenRequest
import com.lc.lib.presenter.SimpleIotStartSirenResponse
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.entity.IOTSecurityRedDotRequest
import com.mm.lc.baseplaymodule.entity.IOTSecurityRedDotResponse
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.preview.entity.SoundCameraStatusInfo
import com.mm.lc.media.professional.R
import media.MediaChannel

/**
 * 专业播放功能面板的设备操作：vlog 模式、隐私（关闭摄像头）、聚光灯、警笛、白光灯、停止告警音与安防红点。
 * 结果经弱引用交给 FunctionView，页面已回收时丢弃。
 */
class FunctionPresenter : BasePresenter<FunctionView>() {

    /**
     * The view is looked up again on every access, so a view that goes away mid-request turns each
     * later view call into a no-op instead of a crash.
     */
    private val view: FunctionView? get() = viewRef?.get()

    /**
     * One manager instance serves every property write and service call in this presenter.
     */
    private val iotManager = IotManager("professionalFunctionIotManager")

    /**
     * Only the newest siren query handle is kept; an earlier one can only be cancelled while it is
     * still stored here.
     */
    private var sirenQueryTask: network.Call<*>? = null

    private var whiteLightQueryTask: network.Call<*>? = null

    /**
     * 设置 vlog 模式开关
     */
    fun setModelType(mediaChannel: MediaChannel, modelType: Int, callback: FailureInterceptor<Void>?) {
        // The mode is written as an Int under std_vlogSwitch, one property per call like every
        // setProperty use.
        setProperty(mediaChannel, "std_vlogSwitch", modelType, callback)
    }

    /**
     * 设置隐私模式（关闭摄像头）开关
     */
    fun setCloseCamera(mediaChannel: MediaChannel, close: Boolean, callback: FailureInterceptor<Void?>?) {
        setProperty(mediaChannel, "closeCamera", close, callback)
    }

    /**
     * 设置聚光灯开关，1 开 0 关
     */
    fun setSpotlightState(mediaChannel: MediaChannel, state: Int, callback: FailureInterceptor<Void?>?) {
        setProperty(mediaChannel, "std_light_switch", state, callback)
    }

    private fun <T> setProperty(mediaChannel: MediaChannel, key: String, value: Any, callback: FailureInterceptor<T>?) {
        // The channel id is sent as a string, and the builder carries exactly one key/value pair
        // here.
        val param = IOTPropSetParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(mediaChannel.channelId.toString()).addProperty(key, value).setSyncLocalCache(true).builder()
        iotManager.setProperties(param, callback)
    }

    /**
     * 查询警笛倒计时，结果交给 onSoundCameraStatus；新的查询取代未返回的旧查询
     */
    fun updateSirenCountDown(clientLocalTime: String, mediaChannel: MediaChannel) {
        // Cancelling before overwriting the handle matters: once replaced, the old call could no
        // longer be cancelled by setCountdownActive.
        sirenQueryTask?.cancel(true)
        // Type 0 is the value this presenter uses for siren requests, matching
        // reportSirenConfirmed and reportSiren.
        sirenQueryTask = queryStatus(clientLocalTime, mediaChannel, 0) { view?.onSoundCameraStatus(it) }
    }

    /**
     * 查询白光灯倒计时，结果交给 handleSoundCameraStatus
     */
    fun updateWhiteLightCountDown(clientLocalTime: String, mediaChannel: MediaChannel) {
        whiteLightQueryTask?.cancel(true)
        whiteLightQueryTask = queryStatus(clientLocalTime, mediaChannel, 1) { view?.handleSoundCameraStatus(it) }
    }

    /**
     * 警笛倒计时结束：未返回的警笛查询不再回报
     */
    fun setCountdownActive(active: Boolean) {
        // Passing true does nothing; only the end of a countdown cancels the pending query.
        if (!active) {
            sirenQueryTask?.cancel(true)
        }
    }

    /**
     * 白光灯倒计时结束：未返回的白光灯查询不再回报
     */
    fun setWhiteLightCountingDown(countingDown: Boolean) {
        if (!countingDown) {
            whiteLightQueryTask?.cancel(true)
        }
    }

    private fun queryStatus(
        clientLocalTime: String,
        mediaChannel: MediaChannel,
        type: Int,
        onResult: (SoundCameraStatusInfo) -> Unit
    ): network.Call<*>? {
        // The result's client-local time is the moment the query was sent, not when the response
        // arrived.
        val startTime = System.currentTimeMillis()
        val parameter = IOTServiceParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(mediaChannel.channelId.toString())
            .service("EnableQuery")
            .inputData(SimpleIotSirenRequest(clientLocalTime, type, mediaChannel.isMultiChannel()))
            .builder()
        return iotManager.doService(parameter, object : FailureInterceptor<SimpleIotGetSirenWhiteLightResponse>() {
            override fun onSuccess(result: HttpResponse<SimpleIotGetSirenWhiteLightResponse>?) {
                super.onSuccess(result)
                // A null response or null data produces no callback, so the view keeps its
                // previous countdown.
                result?.data()?.let {
                    onResult(SoundCameraStatusInfo().apply {
                        setCountDownTime(it.time)
                        // The boolean enable flag is converted to 1 or 0 for
                        // SoundCameraStatusInfo.
                        setEnable(if (it.enable) 1 else 0)
                        setClientLocalTime(startTime)
                    })
                }
            }

            // 查询失败不提示，面板保持原状态
            override fun onFailure(result: HttpResponse<*>?): Boolean = true
        })
    }

    /**
     * 用户确认后开启警笛（警笛所在的通道），成功后按剩余时间开始倒计时
     */
    fun reportSirenConfirmed(clientLocalTime: String, mediaChannel: MediaChannel?) {
        // A null channel returns silently, before any progress dialog is shown.
        val channel = mediaChannel ?: return
        // The siren can sit on another channel than the one being played, so its id is looked up
        // through the "siren" ref instead of using channelId.
        enable(clientLocalTime, channel, channel.findChannelIdByRefs("siren").toString(), 0) { remain ->
            view?.startSirenProgress(remain)
        }
    }

    /**
     * 关闭警笛
     */
    fun reportSiren(clientLocalTime: String, mediaChannel: MediaChannel?) {
        val channel = mediaChannel ?: return
        disable(clientLocalTime, channel, channel.findChannelIdByRefs("siren").toString(), 0) {
            view?.stopSirenProgress()
            view?.showToast(R.string.live_view_siren_disable_suc_toast)
        }
    }

    /**
     * 开启白光灯：支持倒计时的设备按剩余时间倒计时，其余只标记为开
     */
    fun openWhiteLight(clientLocalTime: String, mediaChannel: MediaChannel) {
        // Unlike the siren, the white light uses the played channel's own id with type 1.
        enable(clientLocalTime, mediaChannel, mediaChannel.channelId.toString(), 1) { remain ->
            if (MediaPlayFuncSupportUtils.isLightCountdownSupported(mediaChannel)) {
                view?.setSirenCountTime(remain)
            } else {
                view?.setOpen(true)
            }
            view?.showToast(R.string.play_module_open_succuss)
        }
    }

    /**
     * 关闭白光灯
     */
    fun closeWhiteLight(clientLocalTime: String, mediaChannel: MediaChannel) {
        disable(clientLocalTime, mediaChannel, mediaChannel.channelId.toString(), 1) {
            view?.stopWhiteLightProgress()
            view?.setOpen(false)
            view?.showToast(R.string.live_view_spotlight_disable_suc_toast)
        }
    }

    /**
     * Shared by siren and white light; onOpened receives the remaining seconds after adjusting for
     * the round-trip time.
     */
    private fun enable(clientLocalTime: String, mediaChannel: MediaChannel, channelId: String, type: Int, onOpened: (Int) -> Unit) {
        view?.showProgressDialog()
        val startTime = System.currentTimeMillis()
        val parameter = IOTServiceParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(channelId)
            .service("EnableStart")
            .inputData(SimpleIotSirenRequest(clientLocalTime, type, mediaChannel.isMultiChannel()))
            .builder()
        iotManager.doService(parameter, object : FailureInterceptor<SimpleIotStartSirenResponse>() {
            // On failure the dialog is closed and onOpened is never called, so no countdown
            // starts.
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                view?.dismissProgressDialog()
                view?.showToast(R.string.common_open_failed)
                return true
            }

            override fun onSuccess(result: HttpResponse<SimpleIotStartSirenResponse>?) {
                super.onSuccess(result)
                view?.dismissProgressDialog()
                // 等待时长的一半算作设备上已走过的时间
                result?.data()?.let {
                    // Integer division at each step: with time 60 and a 3000 ms wait, 3000/1000 =
                    // 3 and 3/2 = 1, giving 59; a 1500 ms wait gives 1/2 = 0, so no time is
                    // subtracted.
                    onOpened(it.time - ((System.currentTimeMillis() - startTime).toInt() / 1000) / 2)
                }
            }
        })
    }

    /**
     * Mirrors enable with EnableStop; the response has no payload, so onClosed takes no arguments
     * and no start time is recorded.
     */
    private fun disable(clientLocalTime: String, mediaChannel: MediaChannel, channelId: String, type: Int, onClosed: () -> Unit) {
        view?.showProgressDialog()
        val parameter = IOTServiceParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(channelId)
            .service("EnableStop")
            .inputData(SimpleIotSirenRequest(clientLocalTime, type, mediaChannel.isMultiChannel()))
            .builder()
        iotManager.doService(parameter, object : FailureInterceptor<Void>() {
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                view?.dismissProgressDialog()
                view?.showToast(R.string.common_close_failed)
                return true
            }

            override fun onSuccess(result: HttpResponse<Void>?) {
                super.onSuccess(result)
                view?.dismissProgressDialog()
                // onClosed runs only after the dialog is dismissed, so its progress and toast
                // updates follow the dialog closing.
                onClosed()
            }
        })
    }

    /**
     * 停止设备正在播放的告警音
     */
    fun stopSound(mediaChannel: MediaChannel) {
        // No input data is sent; the request targets the played channel directly.
        val parameter = IOTServiceParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(mediaChannel.channelId.toString())
            .service("StopAlarmSound")
            .builder()
        // Only failure is overridden; success falls through to FailureInterceptor's default
        // handling and the view is not told.
        iotManager.doService(parameter, object : FailureInterceptor<Void>() {
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                view?.showToast(R.string.common_close_failed)
                return true
            }
        })
    }

    /**
     * 查询当天安防报告/简报是否有未读（红点）
     */
    fun fetchSecurityRedDot(request: IOTSecurityRedDotRequest) {
        // The same request object supplies the device, product and channel addressing and is also
        // sent as the service input.
        val parameter = IOTServiceParam.Builder(request.deviceId, request.productId)
            .channelId(request.channelId)
            .service("GetSecurityRedDot")
            .inputData(request)
            .builder()
        iotManager.doService(parameter, object : FailureInterceptor<IOTSecurityRedDotResponse>() {
            override fun onSuccess(result: HttpResponse<IOTSecurityRedDotResponse>?) {
                super.onSuccess(result)
                // Missing data leaves the view untouched, the same as a failed query.
                result?.data()?.let { view?.onSecurityRedDotReceived(it) }
            }

            // 查询失败不显示红点
            override fun onFailure(result: HttpResponse<*>?): Boolean = true
        })
    }
}
