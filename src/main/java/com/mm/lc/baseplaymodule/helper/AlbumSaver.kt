package com.mm.lc.baseplaymodule.helper

import app.media.MediaChannel
import app.mine.filemanager.FileManagerHolder
import java.io.File

/**
 * 把录像文件存进应用的相册（文件管理的本地目录）。
 */
class AlbumSaver {
    fun saveRecord(path: String, type: Int, duration: Int, channel: MediaChannel, force: Boolean) {
        val file = File(path)
        if (!file.exists()) return
        FileManagerHolder.get().moveFile(file, FileManagerHolder.get().getLocalPath())
    }
}
