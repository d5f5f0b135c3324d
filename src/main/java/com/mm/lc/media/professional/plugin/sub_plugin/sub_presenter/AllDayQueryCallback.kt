/*
 * Handles the result of the all-day message query for MessagePresenter, including auto-play and
 * track reporting. A success for a device the presenter has since left is ignored. Otherwise the
 * list goes to updateAlarmList and, on the initial load, the newest message is passed to the view
 * for playback. A failure always ends the refresh and reports an error code to the view, even if
 * messages are already listed.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter

import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.stl.exception.BusinessException
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.mm.lc.media.professional.utils.LoggerProvider
import kotlin.jvm.internal.Ref

internal class AllDayQueryCallback(
    private val isInit: Boolean,
    private val presenter: MessagePresenter,
    private val queryDeviceId: Ref.ObjectRef<String>,
    private val reported: Ref.BooleanRef,
    private val channelInfo: AllDayChannelInfo
) : ResultCallback<List<UniAlarmMessageInfo>> {
    override fun onSuccess(response: List<UniAlarmMessageInfo>) {
        LoggerProvider.messageLogger.debug(
            "PlayMessagePresenter", "isInit == $isInit " + ", isAutoPlay == ${presenter.autoPlay}"
        )
        if (queryDeviceId.element != presenter.deviceId) {
            return
        }
        LoggerProvider.messageLogger.info("Message query --- queryAllDayFormNet end")
        presenter.viewReference?.get()?.onRefreshComplete()
        presenter.updateAlarmList(response, isInit)
        // On a first load with auto-play pending, the view gets the latest message only when
        // message types are unsupported. Both flags are then cleared, so the next block also runs
        // in this same call. For example, with isInit true and autoPlay true, the view gets
        // updateAutoPlay, then playAutoMessage with false.
        if (isInit && presenter.autoPlay) {
            if (!presenter.isSupportsMessageType) {
                val latestMessage = presenter.getLatestMessage(response)
                presenter.viewReference?.get()?.updateAutoPlay(
                    latestMessage, presenter.autoPlay
                )
            }
            presenter.autoPlay = false
            presenter.isSupportsMessageType = false
        }
        // This runs on every initial load that passes the device check, because autoPlay is false
        // here either already or from the block above. As a result, playAutoMessage always
        // receives false.
        if (isInit && !presenter.autoPlay) {
            val latestMessage = presenter.getLatestMessage(response)
            presenter.viewReference?.get()?.playAutoMessage(
                latestMessage, presenter.autoPlay
            )
        }
        // reported is only read here and never set, so the report is sent on each success while it
        // stays false. totalRequestEnd is called before reportData is read and logged.
        if (!reported.element) {
            channelInfo.getTrackReport()?.let {
                it.totalRequestEnd()
                LoggerProvider.messageLogger.track(
                    "342905", "Unified message list all-day query fromNet report data: ${it.reportData}"
                )
                val reportData = it.reportData
                presenter.reportMessageTrack(true, reportData)
            }
        }
    }

    override fun onFailure(e: Exception) {
        presenter.viewReference?.get()?.onRefreshComplete()
        LoggerProvider.messageLogger.debug(
            "PlayMessagePresenter",
            "isInit == $isInit " + ", isAutoPlay == ${presenter.autoPlay}" + " ,exception.cause == ${e.cause}" + " , exception.message == ${e.message}"
        )
        // On a failed first load with auto-play pending, the view gets a null message with true,
        // and the presenter's autoPlay flag stays set.
        if (isInit && presenter.autoPlay) {
            presenter.viewReference?.get()?.updateAutoPlay(null, true)
        }
        presenter.viewReference?.get()?.run {
            if (e is BusinessException) {
                onErrorCode(e.errorCode)
            } else {
                onErrorCode(-1000)
            }
        }
    }
}
