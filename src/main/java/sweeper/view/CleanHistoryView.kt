/*
 * Shows clean records: showRecords takes a full list and appendRecords a further batch, and an
 * empty state and edit bar can be toggled.
 */
package sweeper.view

import mvp.BaseCallback
import com.mm.android.sweeper.bean.SweeperCleanRecordItem

interface CleanHistoryView : BaseCallback {
    fun showRecords(list: List<SweeperCleanRecordItem>)
    fun appendRecords(list: List<SweeperCleanRecordItem>)
    fun showEmptyRecords()
    fun showEditBar(isShow: Boolean)
}
