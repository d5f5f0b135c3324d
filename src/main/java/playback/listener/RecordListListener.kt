/*
 * Callback that is handed a list of RecordInfo entries once they are delivered.
 */
package playback.listener

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

interface RecordListListener {
    fun onRecordsReceived(records: List<RecordInfo>)
}
