package recordcallback

import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

import java.util.LinkedHashMap

/**
 * The hooks do nothing unless overridden (onResult hands a failure to onFailure). Omitting
 * pairRecords requires passing later arguments by name.
 */
abstract class RecordCallbackBase {
    open fun onResult(result: HttpResponse<*>?, recordType: String) = onFailure(result, recordType)

    /** The failed query under the name the record edit page overrides; onResult hands it on. */
    open fun onFailure(result: HttpResponse<*>?, recordType: String) {
    }

    open fun onSuccess(records: List<RecordInfo>, pairRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>? = null, recordType: String) {

    }

    open fun onPageSuccess(records: List<RecordInfo>, pairRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>? = null, recordType: String, reverseOrder: Boolean, isFirstPage: Boolean, hasNextPage: Boolean) {

    }

    open fun onRecordChanged(record: RecordInfo, recordType: String) {

    }
}
