package listener

import com.android.lc.download.api.entity.LCDownloadTask

/**
 * A long press on a row of the download list, with the row's task.
 */
interface ItemLongClickListener {
    fun onItemLongClick(task: LCDownloadTask?)
}
