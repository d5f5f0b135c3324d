/*
 * Answers whether a recording has already been downloaded, by asking the file repository about the
 * recording's id. It also returns the configured download folder after making sure that folder
 * exists on disk.
 */
package com.mm.lc.baseplaymodule.utils

import toolkit.normalizePath
import android.os.Environment
import app.mine.filemanager.FileManagerHolder
import app.storage.FileRepository
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import java.io.File

/**
 * 录像下载相关目录工具
 */
object DownloadDirs {
    private val externalStorageRoot: String = Environment.getExternalStorageDirectory().path
    private val downloadTmpDir: String = "$externalStorageRoot/LCDownloadTmp/"

    @JvmStatic
    fun isRecordDownloaded(recordInfo: RecordInfo): Boolean {
        val fileRepository = FileRepository.getInstance()
        return fileRepository.isDownloaded(recordInfo.recordId)
    }

    fun getDownloadTmpDir(): String {
        // The path is normalized before the File is built, so the folder that gets created and the
        // string that is returned are the same path. mkdirs also creates any missing parent
        // folders.
        var downloadPath = FileManagerHolder.getInstance().getDownloadPath().normalizePath()
        val downloadDir = File(downloadPath)
        if (!downloadDir.exists()) {
            downloadDir.mkdirs()
        }
        return downloadPath
    }
}
