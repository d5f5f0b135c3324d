/*
 * Shows a list of clean records at a given position and removes a single record by position.
 */
package sweeper.view

import mvp.BaseCallback
import com.mm.android.sweeper.bean.SweeperCleanRecordItem

interface CleanRecordPageView: BaseCallback {
    fun showCleanRecords(dataList: List<SweeperCleanRecordItem>, position: Int)
    fun removeRecord(position: Int)
}
