/*
 * Receives a query's HTTP result, one record, or one record plus a list of further records.
 */
package recordcallback

import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

interface RecordCallback {
    fun onResult(result: HttpResponse<*>?)

    fun onRecord(recordInfo: RecordInfo)

    fun onMultiRecord(recordInfo: RecordInfo, multiRecords: List<RecordInfo>)
}
