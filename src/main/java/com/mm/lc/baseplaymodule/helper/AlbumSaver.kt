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

    /** 保存到手机相册的结果 */
    interface SaveCallback {
        fun onResult(success: Boolean)
    }

    companion object {
        /** 把视频复制进手机相册（导出目录），告知是否成功。 */
        @JvmStatic
        fun saveVideo(path: String, callback: SaveCallback) {
            val source = File(path)
            val saved = source.exists() && runCatching {
                source.copyTo(File(FileManagerHolder.get().getExportDir(), source.name), true)
            }.isSuccess
            callback.onResult(saved)
        }
    }
}
