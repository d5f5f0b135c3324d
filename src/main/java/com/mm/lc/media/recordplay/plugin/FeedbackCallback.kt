/*
 * Handles the reply to a feedback request. Both the success and failure paths close the loading
 * dialog. A failure, or data that is not exactly true (including null), shows a retry toast. A
 * true result stores the current time as the channel's last play time, shows a success toast and
 * hides the AI detect report entry on the plugin's control panel.
 */
package com.mm.lc.media.recordplay.plugin

import app.http.MessageFailureInterceptor
import app.media.DeviceChannel
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.recordplay.R
import loading.LoadingDialogHelper
import toast.ToastUtils
import recordhelper.RecordPlayHelper

class FeedbackCallback(
    private val channel: DeviceChannel,
    private val plugin: MessageRecordPlugin,
) :
    MessageFailureInterceptor<Boolean>() {
    override fun onFailure(result: HttpResponse<*>): Boolean {
        LoadingDialogHelper.dismiss()
        ToastUtils.showToast(R.string.device_common_operate_fail_try_again)
        // The return value comes from the base interceptor, so its own failure handling still runs
        // after the toast.
        return super.onFailure(result)
    }

    override fun onSuccess(result: HttpResponse<Boolean>) {
        super.onSuccess(result)
        LoadingDialogHelper.dismiss()
        val data = result.data()
        if (data == true) {
            RecordPlayHelper.instance.saveLastPlayTime(channel, System.currentTimeMillis())
            ToastUtils.showToast(R.string.play_ai_video_feedback_suc_toast)
            (plugin.controller.controlPanel)?.setAiDetectReportVisible(false)
        } else {
            ToastUtils.showToast(R.string.device_common_operate_fail_try_again)
        }
    }

}
