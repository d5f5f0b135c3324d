package com.android.lc.download.api.work

import com.android.lc.download.api.entity.LCDownloadTask
import download.DownloadListener

/**
 * Runs one picture download: as a record download, its events told straight from the download thread.
 */
class ProcessImageDownloadWorker(
    listener: DownloadListener,
    task: LCDownloadTask
) : ProcessDownloadWorker(listener, task, null)
