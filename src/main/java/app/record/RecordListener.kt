package app.record

import com.mm.android.mediabizapi.CommonRecordInfo
import java.util.ArrayList

/**
 * All hooks are empty, so subclasses override only the ones they need.
 */
open class RecordListener {
    open fun onStart() {}

    open fun onRecordsLoaded(list: ArrayList<CommonRecordInfo.SubRecord>) {}

    open fun onError(code: Int, msg: String?) {}

    open fun onComplete() {}
}
