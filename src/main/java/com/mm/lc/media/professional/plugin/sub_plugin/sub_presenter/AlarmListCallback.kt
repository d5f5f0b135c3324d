/*
 * Delivers an alarm-message list query result to MessagePresenter and its view, stopping the
 * view's refresh state on the paths that reach the view.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter

import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.stl.exception.BusinessException
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import kotlin.jvm.internal.Ref

internal class AlarmListCallback(
    private val queryDeviceId: Ref.ObjectRef<String>,
    private val presenter: MessagePresenter
) : ResultCallback<List<UniAlarmMessageInfo>> {
    override fun onSuccess(response: List<UniAlarmMessageInfo>) {
        // The device id captured when the query was issued must still match the presenter's. A
        // late reply for a previous device is dropped without even ending the refresh.
        if (queryDeviceId.element != presenter.deviceId) return
        presenter.viewReference()?.get()?.onRefreshComplete()
        presenter.showMessages(response)
    }

    override fun onFailure(e: Exception) {
        presenter.viewReference()?.get()?.onRefreshComplete()
        // An error code reaches the view only when no alarms are listed yet. When earlier alarms
        // are still shown, a failure only ends the refresh.
        if (presenter.alarmList.isEmpty()) {
            presenter.viewReference()?.get()?.run {
                if (e is BusinessException) {
                    onErrorCode(e.errorCode)
                } else {
                    onErrorCode(-1000)
                }
            }
        }
    }
}
