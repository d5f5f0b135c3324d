/*
 * Drives siren, spotlight and device switch controls for one media channel by sending IoT property
 * writes, property reads and service calls through a single lazily created IotManager, then
 * reporting the outcomes to a SirenView. The view is held only weakly, so every callback reaches
 * it through the nullable host and does nothing once it has been collected. Every service call
 * sets the manager's shared groupName before dispatch. The two state queries keep their
 * FutureTask, so a repeat query or cancelTasks can cancel the pending one. Start and stop calls
 * show loading first and hide it in both the success and the failure branch.
 */
package com.lc.lib.presenter

import app.http.FailureInterceptor
import media.MediaChannel
import com.lc.lib.R
import com.lc.lib.http.bean.IOTPropGetParam
import com.lc.lib.http.bean.IOTPropSetParam
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import dateutil.DateUtils
import java.lang.ref.WeakReference
import java.util.concurrent.FutureTask

class SirenPresenter(host: SirenView) {
    /**
     * A pending network callback therefore does not keep the view alive; host reads the reference
     * on each access and yields null after collection.
     */
    private val hostRef = WeakReference(host)
    private val host: SirenView? get() = hostRef.get()

    /**
     * Holds the pending siren state query; each querySiren cancels the previous one before
     * replacing it. Only the two query tasks are kept, so start and stop requests cannot be
     * cancelled through this class.
     */
    private var sirenQueryTask: FutureTask<Any?>? = null

    private var whiteLightQueryTask: FutureTask<Any?>? = null

    private val iotManagerLazy = lazy { createIotManager() }

    /**
     * The first access runs createIotManager; every later call shares that one instance, including
     * its mutable groupName.
     */
    private val iotManager: IotManager by iotManagerLazy

    private fun createIotManager(): IotManager {
        return IotManager()
    }

    /**
     * 设置聚光灯开关
     */
    fun setLightSwitch(mediaChannel: MediaChannel, modelType: Int, failureInterceptor: FailureInterceptor<Void>?) {
        // Writes std_light_switch with modelType exactly as passed, on the channel's own id.
        // groupName is not assigned here, so it keeps whatever value an earlier call on this
        // manager left.
        val setParameter = IOTPropSetParam.Builder(mediaChannel.deviceId, mediaChannel.productId).channelId(mediaChannel.channelId.toString()).addProperty("std_light_switch", modelType).builder()
        iotManager.setProperties(
            setParameter,
            failureInterceptor
        )
    }

    /**
     * 设置vlog开关
     */
    fun setVlogSwitch(mediaChannel: MediaChannel, modelType: Int, failureInterceptor: FailureInterceptor<Void>?) {
        // This is the same write as setLightSwitch, but for std_vlogSwitch, and it also asks the
        // builder to sync the local cache.
        val setParameter = IOTPropSetParam.Builder(mediaChannel.deviceId, mediaChannel.productId).channelId(mediaChannel.channelId.toString()).addProperty("std_vlogSwitch", modelType).setSyncLocalCache(true).builder()
        iotManager.groupName = "simplePlayFunctionIotManager"
        iotManager.setProperties(
            setParameter,
            failureInterceptor
        )
    }

    /**
     * 设置隐私模式开关
     */
    fun setCloseCamera(mediaChannel: MediaChannel, modeType: Boolean, failureInterceptor: FailureInterceptor<Void>?) {
        // The privacy switch is written as a Boolean under closeCamera with local cache sync,
        // while getPrivacyMode reads a different key, std_privacyModeEnable.
        val setParameter = IOTPropSetParam.Builder(mediaChannel.deviceId, mediaChannel.productId).channelId(mediaChannel.channelId.toString()).addProperty("closeCamera", modeType).setSyncLocalCache(true).builder()
        iotManager.setProperties(
            setParameter,
            failureInterceptor
        )
    }

    /**
     * 获取隐私模式开关
     */
    fun getPrivacyMode(mediaChannel: MediaChannel, callback: FailureInterceptor<Int>) {
        val parameter = IOTPropGetParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(mediaChannel.channelId.toString())
            .addProperty("std_privacyModeEnable").builder()
        iotManager.groupName = "simplePlayFunctionIotManager"
        // The Int result goes straight to the caller's callback; the view is not involved.
        iotManager.getProperty(parameter, callback)
    }

    /**
     * 查询警笛状态
     */
    fun querySiren(clientLocalTime: String, mediaChannel: MediaChannel) {
        // Any earlier query that is still pending is interrupted before a new one starts, so two
        // siren queries never overlap in this slot.
        sirenQueryTask?.cancel(true)
        // This is captured before dispatch and handed to SirenState together with the result, so
        // the view knows when the request began.
        val startTime = System.currentTimeMillis()

        // The query uses the channel's own id with type 0, whereas startSiren and stopSiren target
        // the channel found by the siren ref.
        val parameter = IOTServiceParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(mediaChannel.channelId.toString())
            .service("EnableQuery")
            .inputData(SimpleIotSirenRequest(clientLocalTime, 0, mediaChannel.isMultiChannel()))
            .builder()

        iotManager.groupName = "simplePlayFunctionIotManager"
        // doService returns the FutureTask that cancelSirenQuery, cancelTasks and the next
        // querySiren cancel.
        sirenQueryTask = iotManager.doService(parameter, SirenQueryCallback(startTime, this))
    }

    /**
     * 查询夜视灯状态
     */
    fun queryWhiteLight(clientLocalTime: String, mediaChannel: MediaChannel) {
        // This follows the same pattern as querySiren, but for the light: type 1, its own task
        // slot, and results delivered to onWhiteLightStateLoaded.
        whiteLightQueryTask?.cancel(true)
        val startTime = System.currentTimeMillis()

        val parameter = IOTServiceParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(mediaChannel.channelId.toString())
            .service("EnableQuery")
            .inputData(SimpleIotSirenRequest(clientLocalTime, 1, mediaChannel.isMultiChannel()))
            .builder()

        iotManager.groupName = "simplePlayFunctionIotManager"
        whiteLightQueryTask = iotManager.doService(
            parameter,
            WhiteLightQueryCallback(startTime, this)
        )
    }

    /**
     * Starts the siren and, on success, reports the remaining seconds corrected for request delay.
     * Unlike startWhiteLight, it shows no success toast.
     */
    fun startSiren(clientLocalTime: String, mediaChannel: MediaChannel) {
        host?.showLoading()
        val startTime = System.currentTimeMillis()

        // The siren is addressed by the id that findChannelIdByRefs returns for the siren ref, not
        // by mediaChannel.channelId.
        val sirenChannelId = mediaChannel.findChannelIdByRefs("siren")

        val parameter = IOTServiceParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(sirenChannelId.toString())
            .inputData(SimpleIotSirenRequest(clientLocalTime, 0, mediaChannel.isMultiChannel()))
            .service("EnableStart").builder()

        iotManager.groupName = "simplePlayFunctionIotManager"
        iotManager.doService(
            parameter,
            object : FailureInterceptor<SimpleIotStartSirenResponse>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    host?.hideLoading()
                    // A null response maps to -1000 and falls through to the generic toast; only
                    // code 41217 opens the unsupported notice.
                    if ((result?.code() ?: -1000) == 41217) {
                        host?.showUnsupportedError()
                    } else {
                        host?.showToast(R.string.common_open_failed)
                    }
                    return true
                }

                override fun onSuccess(result: HttpResponse<SimpleIotStartSirenResponse>?) {
                    super.onSuccess(result)
                    host?.hideLoading()
                    // elapsed is half the round trip in whole seconds. For example, a 3500 ms call
                    // gives 3500/1000 = 3, then 3/2 = 1, so a reported time of 60 is shown as 59.
                    // Integer division truncates, so any call under 2 s subtracts nothing. A
                    // response without data only hides loading.
                    result?.data()?.let { sirenResponse ->
                        val elapsed =
                            ((System.currentTimeMillis() - startTime).toInt() / 1000) / 2
                        host?.updateSirenRemainTime(sirenResponse.time - elapsed)
                    }
                }
            }
        )
    }


    /**
     * 开启夜视灯
     */
    fun startWhiteLight(clientLocalTime: String, mediaChannel: MediaChannel) {
        host?.showLoading()
        val startTime = System.currentTimeMillis()

        // The light targets the channel's own id with type 1; the siren ref lookup is not used.
        val parameter = IOTServiceParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(mediaChannel.channelId.toString())
            .inputData(SimpleIotSirenRequest(clientLocalTime, 1, mediaChannel.isMultiChannel())).service(
                "EnableStart"
            )
            .builder()

        iotManager.groupName = "simplePlayFunctionIotManager"
        iotManager.doService(
            parameter,
            object : FailureInterceptor<SimpleIotStartSirenResponse>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    host?.hideLoading()
                    if ((result?.code() ?: -1000) == 41217) {
                        host?.showUnsupportedError()
                    } else {
                        host?.showToast(R.string.common_open_failed)
                    }
                    return true
                }

                override fun onSuccess(result: HttpResponse<SimpleIotStartSirenResponse>?) {
                    super.onSuccess(result)
                    host?.hideLoading()
                    val res = result?.data()
                    if (res != null) {
                        // With countdown support, the view gets the remaining seconds using the
                        // same half-round-trip correction as startSiren; otherwise it is only told
                        // that the spotlight is on.
                        if (MediaPlayFuncSupportUtils.isLightCountdownSupported(mediaChannel)) {
                            val elapsed =
                                ((System.currentTimeMillis() - startTime).toInt() / 1000) / 2
                            host?.updateWhiteLightRemainTime(res.time - elapsed)
                        } else {
                            host?.onSpotlightStateChanged(true)
                        }
                        // The success toast appears only when the response carries data; an empty
                        // body hides loading and shows nothing else.
                        host?.showToast(R.string.play_module_open_succuss)
                    }
                }
            }
        )
    }

    fun cancelSirenQuery() {
        sirenQueryTask?.cancel(true)
    }

    fun cancelWhiteLightQuery() {
        whiteLightQueryTask?.cancel(true)
    }

    /**
     * Cancels both pending state queries. Start and stop requests are not tracked, so they run to
     * completion.
     */
    fun cancelTasks() {
        cancelSirenQuery()
        cancelWhiteLightQuery()
    }

    /**
     * 关闭鸣笛
     */
    fun stopSiren(clientLocalTime: String, mediaChannel: MediaChannel) {
        host?.showLoading()
        // Stop uses the same siren-ref lookup as startSiren, so start and stop address the same
        // channel.
        val sirenChannelId = mediaChannel.findChannelIdByRefs("siren")
        val parameter = IOTServiceParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(sirenChannelId.toString()).service(
                "EnableStop"
            )
            .inputData(SimpleIotSirenRequest(clientLocalTime, 0, mediaChannel.isMultiChannel()))
            .builder()

        iotManager.groupName = "simplePlayFunctionIotManager"
        iotManager.doService(parameter, object : FailureInterceptor<Void>() {
            override fun onSuccess(response: HttpResponse<Void>?) {
                super.onSuccess(response)
                host?.hideLoading()
                host?.showToast(R.string.live_view_siren_disable_suc_toast)
                // Only the success branch calls onSirenDisabled; on failure the view keeps its
                // current siren state and shows just the close-failed toast.
                host?.onSirenDisabled()
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                host?.hideLoading()
                host?.showToast(R.string.common_close_failed)
                return true
            }
        })
    }

    /**
     * 关闭夜视灯
     */
    fun stopWhiteLight(clientLocalTime: String, mediaChannel: MediaChannel) {
        host?.showLoading()
        val parameter = IOTServiceParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(mediaChannel.channelId.toString())
            .service("EnableStop")
            .inputData(SimpleIotSirenRequest(clientLocalTime, 1, mediaChannel.isMultiChannel()))
            .builder()

        iotManager.groupName = "simplePlayFunctionIotManager"
        iotManager.doService(
            parameter,
            object : FailureInterceptor<Void>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    host?.hideLoading()
                    host?.showToast(R.string.common_close_failed)
                    return true
                }
                override fun onSuccess(response: HttpResponse<Void>?) {
                    super.onSuccess(response)
                    host?.hideLoading()
                    // The same countdown-support check as in startWhiteLight is kept: a countdown
                    // is stopped first; the stop is reported as an off state either way.
                    if (MediaPlayFuncSupportUtils.isLightCountdownSupported(mediaChannel)) {
                        host?.onSpotlightOn()
                    }
                    host?.onSpotlightStateChanged(false)
                    host?.showToast(R.string.live_view_spotlight_disable_suc_toast)
                }

            }
        )
    }

    /**
     * This is a nested, not inner, class, so it reaches the view only through the presenter it is
     * given. It repackages the response's time and enable together with the request start time.
     */
    class SirenQueryCallback(
        private val startTime: Long,
        private val presenter: SirenPresenter
    ) : FailureInterceptor<SimpleIotGetSirenWhiteLightResponse>() {
        override fun onSuccess(result: HttpResponse<SimpleIotGetSirenWhiteLightResponse>?) {
            super.onSuccess(result)
            result?.data()?.let { sirenWhiteLightResponse ->
                val animatorInfo = SirenState(
                    sirenWhiteLightResponse.time,
                    sirenWhiteLightResponse.enable,
                    startTime
                )
                // A response without data sends nothing to the view.
                presenter.host?.onSirenStateLoaded(animatorInfo)
            }
        }

        /**
         * On failure it only returns true and calls no view method, so a failed query leaves
         * whatever the view already shows.
         */
        override fun onFailure(result: HttpResponse<*>?): Boolean = true
    }

    /**
     * Behaves the same as SirenQueryCallback, except that results go to onWhiteLightStateLoaded.
     */
    class WhiteLightQueryCallback(
        private val startTime: Long,
        private val presenter: SirenPresenter
    ) : FailureInterceptor<SimpleIotGetSirenWhiteLightResponse>() {
        override fun onSuccess(result: HttpResponse<SimpleIotGetSirenWhiteLightResponse>?) {
            super.onSuccess(result)
            result?.data()?.let { sirenWhiteLightResponse ->
                val animatorInfo = SirenState(
                    sirenWhiteLightResponse.time,
                    sirenWhiteLightResponse.enable,
                    startTime
                )
                presenter.host?.onWhiteLightStateLoaded(animatorInfo)
            }
        }

        override fun onFailure(result: HttpResponse<*>?): Boolean = true
    }

    /**
     * Because the companion is named TimeFormatter, callers can reach these functions either
     * through SirenPresenter or through SirenPresenter.TimeFormatter.
     */
    companion object TimeFormatter {
        fun formatDateTime(): String {
            // The pattern has one four-digit and five two-digit zero-padded numeric fields, with a
            // literal T after the third. It is passed to DateUtils.changeTimeFormatByUS unchanged,
            // and that function's result is returned.
            val timeStr: String = DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d")
            return timeStr
        }

        /** The client's local time as the siren and light services take it. */
        fun currentHost(): String = formatDateTime()
    }
}
