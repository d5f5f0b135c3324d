/*
 * Gives every query stage and playback hook an empty body, so a listener overrides only the stages
 * it handles.
 */
package app.record

import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.response.iot.IOTCloudRecordsResponse
import holder.RecordListHolder

/**
 * 消息录像查询的进度回调：各查询方式开始时、云列表结果、找到的录像与错误；均为空实现
 */
open class MessageRecordsCallback {
    open fun onBegin() {}

    open fun onTokenQuery() {}

    open fun onCloudQuery() {}

    open fun onCloudSuccess(r: HttpResponse<IOTCloudRecordsResponse>?) {}

    open fun onLocalTimeQuery() {}

    open fun onLocalQuery() {}

    /**
     * The cloud image stages mirror the cloud record pair and receive the same response type.
     */
    open fun onCloudImageQuery() {}

    open fun onCloudImageSuccess(r: HttpResponse<IOTCloudRecordsResponse>?) {}

    /**
     * The holder is star-projected, so the record element type is unknown here.
     */
    open fun onSuccess(records: RecordListHolder<*>?) {}

    open fun onError(error: Throwable?) {}

    open fun onComplete() {}

    /** The playback's start, resume and stop, as PlaybackStateListener takes them; no record query calls them. */
    open fun onStart() {}

    open fun onResume() {}

    open fun onStop() {}
}
