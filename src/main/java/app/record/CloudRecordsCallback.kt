/*
 * Lists the progress hooks of a cloud record query, each with an empty body, so a subclass
 * overrides only the ones it needs; onSuccess delivers records typed by T.
 */
package app.record

import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.response.iot.IOTCloudRecordsResponse
import holder.RecordListHolder

/**
 * 消息录像异步查询的回调：各查询方式开始时、云列表结果与找到的录像（T 类型）、错误；均为空实现
 */
open class CloudRecordsCallback<T> {
    open fun onBegin() {}

    open fun onTokenQuery() {}

    open fun onCloudQuery() {}

    open fun onCloudSuccess(r: HttpResponse<IOTCloudRecordsResponse>?) {}

    open fun onLocalTimeQuery() {}

    open fun onLocalQuery() {}

    open fun onSuccess(records: RecordListHolder<T>?) {}

    open fun onError(error: Throwable?) {}
}
