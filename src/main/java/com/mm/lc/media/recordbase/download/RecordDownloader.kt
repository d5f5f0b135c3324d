package com.mm.lc.media.recordbase.download

import androidx.fragment.app.FragmentActivity
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * Starts a record list's downloads through [DownloadHelper2], the download type as the helper's business type.
 */
class RecordDownloader(activity: FragmentActivity, taskComeFrom: Int) {
    private val helper = DownloadHelper2(activity, taskComeFrom)

    fun startDownload(multiNum: Int, uuid: String, records: List<RecordInfo>, downloadType: Int, downType: String, merge: Boolean) {
        DownloadConfig(helper).setBusinessType(downloadType)
        helper.startDownload(multiNum, uuid, records, null, downType, merge)
    }
}
