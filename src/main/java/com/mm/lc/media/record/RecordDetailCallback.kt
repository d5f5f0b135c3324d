/*
 * Handles the record detail query result for the edit activity. Every outcome dismisses the
 * loading indicator, success also turns cloud visibility on, and an exception or failure shows a
 * retry toast.
 */
package com.mm.lc.media.record

import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import app.record.RecordListCallback
import toast.ToastUtils

/**
 * 录像详情查询回调，失败时提示下载失败。
 */
class RecordDetailCallback internal constructor(
    private val activity: LCMediaRecordEditActivity
) : RecordListCallback<RecordInfo>() {
    override fun handleRecords(records: List<RecordInfo>) {
        // The base handling runs first, before loading is dismissed and the cloud option is shown.
        super.handleRecords(records)
        activity.dismissLoading()
        activity.setCloudVisibility(true)
    }

    override fun onException(t: Throwable?) {
        super.onException(t)
        activity.dismissLoading()
        ToastUtils.show(activity.getString(R.string.play_common_download_fail_try_again))
    }

    override fun onFailure(result: HttpResponse<*>?): Boolean {
        activity.dismissLoading()
        ToastUtils.show(activity.getString(R.string.play_common_download_fail_try_again))
        return true
    }
}
