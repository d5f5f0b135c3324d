/*
 * Lists the callbacks CalreRioPresenter uses to drive the playback screen: the loader, record
 * lists and pages, located or changed records, condensed daily records, mask flags and error
 * codes. Each error callback carries a label, so the view can tell which query failed.
 */
package app.playback.calrerio

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordbase.http.Record

interface CalreRioView : com.mm.lc.baseplaymodule.base_presenter.PlayView {

    fun showRecords(records: List<RecordInfo>, fileType: String? = null)

    fun hideLoading()

    fun showLoading()

    fun onRecordChanged(recordInfo: RecordInfo)

    fun onQueryError(errorCode: Int, recordType: String)

    fun onMaskError(errorCode: Int, recordType: String)

    fun onMultiRecordError(fileType: String?)

    fun showCondensedRecords(records: List<Record>?)

    fun onMaskLoaded(marks: BooleanArray, recordType: String)

    /**
     * The defaults describe one complete first page in normal order. This is how the presenter
     * reports a query that is not paged.
     */
    fun showRecordPage(
        records: List<RecordInfo>, recordType: String,
        reverseOrder: Boolean = false, isFirstPage: Boolean = true, hasNextPage: Boolean = false
    )

    /**
     * showLoading and seekFlag receive the restart and playState values that the presenter was
     * given.
     */
    fun onRecordLocated(
        recordInfo: RecordInfo,
        multiRecords: List<RecordInfo>?,
        fileType: String?,
        startTime: Long,
        showLoading: Boolean,
        seekFlag: Int
    )

}
