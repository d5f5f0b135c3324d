/*
 * Moves a finished recording into the file manager's local folder and registers it as a local file
 * entry. saveVideo instead copies a file into the export folder and reports whether that worked.
 * Both do nothing with a missing source file, except that saveVideo still reports false.
 */
package com.mm.lc.baseplaymodule.helper

import app.media.MediaChannel
import app.mine.filemanager.FileManagerHolder
import app.storage.FileRepository
import java.io.File

/**
 * 把录像文件存进应用的相册（文件管理的本地目录），并记进我的文件。
 */
class AlbumSaver {
    fun saveRecord(path: String, type: Int, duration: Int, channel: MediaChannel, force: Boolean) {
        val file = File(path)
        // A missing file returns quietly: nothing is moved or recorded.
        if (!file.exists()) return
        val kept = File(FileManagerHolder.get().getLocalPath(), file.name).path
        FileManagerHolder.get().moveFile(file, kept)
        // Records the moved path, with multi-view 1 and device type 0.
        addRecord(kept, type, duration, channel.productId, channel.deviceId, channel.channelId, channel.channelName, 1, 0)
    }

    /** The record play page's name for saveRecord. */
    fun saveToAlbum(path: String?, type: Int, duration: Int, channel: MediaChannel, force: Boolean) =
        saveRecord(path.orEmpty(), type, duration, channel, force)

    /** 把抓图或录像（collectType 为文件类型）记进手机里的文件列表（我的文件），来源为本地（L）。 */
    fun addRecord(filePath: String, collectType: Int, duration: Int, pid: String, did: String, cid: Int,
                  channelName: String?, multiView: Int, deviceType: Int?) {
        // A null deviceType becomes 0, and the channel number is stored as text.
        val file = FileManagerHolder.get().createMyFile(pid, did, cid.toString(), filePath, collectType, duration, "",
            multiView, deviceType ?: 0, channelName, "L")
        FileRepository.getInstance().saveFiles(listOf(file))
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
            // Overwrites a same-named file in the export folder; any copy failure becomes false
            // instead of an exception.
            val saved = source.exists() && runCatching {
                source.copyTo(File(FileManagerHolder.get().getExportDir(), source.name), true)
            }.isSuccess
            callback.onResult(saved)
        }
    }
}
