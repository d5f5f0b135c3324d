package recordquery

import com.lc.stl.http.HttpResponse
import com.lc.stl.http.HttpResult
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import recordcallback.RecordCallbackBase
import java.util.LinkedHashMap

/**
 * The answers of a record details query, as the record page's bus hears them: the failure, one
 * record's details, the records with their pairs. Each is empty unless overridden.
 */
interface RecordQueryCallback {
    fun onFailed(result: HttpResult<*>?, recordType: String) {
    }

    fun onRecordUpdated(record: RecordInfo, recordType: String) {
    }

    fun onRecordsLoaded(records: List<RecordInfo>, pairRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>?, recordType: String) {
    }

    /** The same answers as the record list controllers give them. */
    fun asRecordCallback(): RecordCallbackBase = object : RecordCallbackBase() {
        override fun onFailure(result: HttpResponse<*>?, recordType: String) =
            this@RecordQueryCallback.onFailed(result as? HttpResult<*>, recordType)

        override fun onRecordChanged(record: RecordInfo, recordType: String) =
            this@RecordQueryCallback.onRecordUpdated(record, recordType)

        override fun onSuccess(records: List<RecordInfo>, pairRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>?, recordType: String) =
            this@RecordQueryCallback.onRecordsLoaded(records, pairRecords, recordType)
    }
}
