package recordcallback

import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

import java.util.LinkedHashMap

/**
 * Only onResult must be implemented; the other hooks do nothing unless overridden. Omitting
 * pairRecords requires passing later arguments by name.
 */
abstract class RecordCallbackBase {
    abstract fun onResult(result: HttpResponse<*>?, recordType: String)

    open fun onSuccess(records: List<RecordInfo>, pairRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>? = null, recordType: String) {

    }

    open fun onPageSuccess(records: List<RecordInfo>, pairRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>? = null, recordType: String, reverseOrder: Boolean, isFirstPage: Boolean, hasNextPage: Boolean) {

    }

    open fun onRecordChanged(record: RecordInfo, recordType: String) {

    }
}
