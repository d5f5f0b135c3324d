/*
 * A single shared instance sets the shared transfer status held by FileCacheUtils. It derives
 * snapshot paths in the account's cache directory and hands files to other apps through chooser
 * intents. getPlayUrl returns the getFileUrl path as is, and getPreviewUrl prefixes it with the
 * file scheme. URIs come from Uri.fromFile.
 */
package com.mm.adnroid.biz.mine.file.utils

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.android.lc.file.entity.MyFile
import java.io.File

/**
 * 我的文件的操作：传输的暂停与取消、通道截图的路径、打开与分享文件。
 */
class FileManagerUtils private constructor() {

    fun pauseTransfer() {
        FileCacheUtils.manager().transferStatus = FileCacheUtils.TRANSFER_PAUSED
    }

    fun cancelTransfer() {
        FileCacheUtils.manager().transferStatus = FileCacheUtils.TRANSFER_CANCELED
    }

    /** 通道截图文件：<缓存目录>/<设备>_<通道号>.jpg，通道号不是数字时为 0 */
    fun getFileUrl(deviceId: String, channelIndex: String): String =
        File(FileCacheUtils.manager().cachePath, deviceId + "_" + (channelIndex.toIntOrNull() ?: 0) + ".jpg").path

    fun getPlayUrl(deviceId: String, channelIndex: String): String = getFileUrl(deviceId, channelIndex)

    fun getPreviewUrl(deviceId: String, channelIndex: String): String = "file://" + getFileUrl(deviceId, channelIndex)

    /** 图片等非录像文件交给系统打开 */
    fun openFile(activity: FragmentActivity, file: MyFile) {
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uriOf(activity, File(file.filePath)), if (file.fileType == 5) "image/*" else "video/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /** 把文件分享出去（extendType 为文件的 MIME 类型，空时按任意类型） */
    fun upload(activity: FragmentActivity?, fileList: List<MyFile?>?, extendType: String?) {
        // A null list and null entries drop out. With no activity or no files, nothing is sent.
        val files = fileList?.filterNotNull().orEmpty()
        if (activity == null || files.isEmpty()) {
            return
        }
        // putParcelableArrayListExtra needs an ArrayList, hence the copy of the mapped list.
        val uris = ArrayList(files.map { uriOf(activity, File(it.filePath)) })
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            .setType(if (extendType.isNullOrEmpty()) "*/*" else extendType)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    @Suppress("UNUSED_PARAMETER")
    private fun uriOf(activity: FragmentActivity, file: File): Uri = Uri.fromFile(file)

    companion object {
        private val instance = FileManagerUtils()

        @JvmStatic
        fun manager(): FileManagerUtils = instance
    }
}
