/*
 * Shows a list of clean records together with a position to display.
 */
package sweeper.view

import mvp.BaseCallback
import com.mm.android.sweeper.bean.SweeperCleanRecordItem

interface CleanRecordView : BaseCallback {
    fun showCleanRecords(dataList: List<SweeperCleanRecordItem>, position: Int)
}
