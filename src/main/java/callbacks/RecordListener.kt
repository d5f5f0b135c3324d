/*
 * Receives the list of RecordInfo entries once they are reported as loaded.
 */
package callbacks

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

interface RecordListener{

	fun onRecordsLoaded(records:List<RecordInfo>)
}
