/*
 * Declares two download operations that report success or failure through a Boolean callback.
 */
package com.lc.face.widget

import com.mm.lc.rn.media.entity.StartDownloadFilesParam

interface FileDownloader {
    fun downloadToDirectory(saveDirectoryName: String, callback: (Boolean) -> Unit)

    fun startDownload(params: StartDownloadFilesParam, callback: (Boolean) -> Unit)
}
