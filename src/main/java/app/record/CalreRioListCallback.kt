/*
 * Success handler for a record-group HTTP response that hands the record list and the
 * record-to-records map to overridable hooks.
 */
package app.record

import app.recorddata.RecordGroup
import app.recordstats.CalreRioListData
import app.http.FailureInterceptor as FailureListener
import com.lc.stl.http.HttpResponse
import com.mm.android.mediabizapi.CommonRecordInfo
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 云录像列表查询回调
 *
 * @param T CommonRecordInfo
 */
open class CalreRioListCallback<T : CommonRecordInfo> : FailureListener<RecordGroup<T>>() {
    open fun handleData(data: CalreRioListData) {
        // 暂不处理
    }

    open fun handleMultiRecords(
        records: ArrayList<T>,
        multiRecords: LinkedHashMap<T, List<T>>
    ) {
        // 暂不处理
    }

    override fun onSuccess(result: HttpResponse<RecordGroup<T>>?) {
        super.onSuccess(result)
        // Runs after the base handling; a null response or null data yields an empty list and an
        // empty map, so the hook never receives nulls.
        handleMultiRecords(result?.data()?.records ?: arrayListOf(), result?.data()?.multiRecords ?: linkedMapOf())
    }
}
