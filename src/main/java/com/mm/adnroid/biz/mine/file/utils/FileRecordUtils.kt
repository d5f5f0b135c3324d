/*
 * Creates MyFile entries stamped from the file on disk and builds record paths inside the
 * account's local directory from FileCacheUtils. The path builders chain: getRecordUrls calls
 * getChannelUrl, which calls buildRecordUrl. Storage permission is checked or requested as one
 * read-and-write pair through PermissionRequester.
 */
package com.mm.adnroid.biz.mine.file.utils

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.android.lc.file.entity.MyFile
import com.lc.base.permissions.PermissionCallback
import com.lc.base.permissions.PermissionRequest
import com.lc.base.permissions.PermissionRequester
import java.io.File

/**
 * 我的文件里的录像：文件条目的创建、录像文件的路径、按通道统计、存储权限。
 * 录像文件放在本地目录：<通道>_<来源>_<开始时间>.mp4，封面同名 .jpg。
 */
object FileRecordUtils {

    /**
     * Read and write external storage, always checked and requested together.
     */
    private val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @JvmStatic
    fun createFileEntry(
        pid: String?, did: String?, cid: String?, filePath: String?, fileType: Int, duration: Int,
        pairKey: String?, multiView: Int, deviceType: Int, channelName: String?, comeFrom: String?,
        fileAlias: String?, windowRadio: Double,
    ): MyFile {
        val file = MyFile(pid, did, cid, filePath, fileType, duration, pairKey, multiView, deviceType,
            channelName, comeFrom, fileAlias, windowRadio)
        val onDisk = File(filePath ?: "")
        // A missing file takes the current time instead.
        file.createTime = if (onDisk.exists()) onDisk.lastModified() else System.currentTimeMillis()
        // File.length() returns 0 for a missing file, so fileSize is 0 then.
        file.fileSize = onDisk.length()
        return file
    }

    /**
     * Same as createFileEntry with an empty alias and a window ratio of 0.
     */
    @JvmStatic
    fun createMyFile(
        pid: String?, did: String?, cid: String?, filePath: String?, fileType: Int, duration: Int,
        pairKey: String?, multiView: Int, deviceType: Int, channelName: String?, comeFrom: String?,
    ): MyFile = createFileEntry(pid, did, cid, filePath, fileType, duration, pairKey, multiView,
        deviceType, channelName, comeFrom, "", 0.0)

    /**
     * buildRecordUrl("c1", "cloud", 1000) gives <local>/c1_cloud_1000.mp4. A null part appears as
     * "null" in the name, since string templates print null that way.
     */
    @JvmStatic
    fun buildRecordUrl(channelId: String?, comeFrom: String?, dataTime: Long): String =
        File(FileCacheUtils.manager().localPath, "${channelId}_${comeFrom}_$dataTime.mp4").path

    /** 通道的录像目录 */
    @JvmStatic
    fun buildChannelUrl(deviceId: String?, channelId: String?, comeFrom: String?): String =
        File(FileCacheUtils.manager().localPath, "${deviceId}_${channelId}_$comeFrom").path

    /**
     * Joins device and channel into the channel part, so ("d1", "3", "cloud", 1000) gives
     * <local>/d1_3_cloud_1000.mp4.
     */
    @JvmStatic
    fun getChannelUrl(deviceId: String?, channelId: String?, comeFrom: String?, startTime: Long): String =
        buildRecordUrl("${deviceId}_$channelId", comeFrom, startTime)

    /** 录像文件和它的封面 */
    @JvmStatic
    fun getRecordUrls(deviceId: String?, channelId: String?, comeFrom: String, startTime: Long): Array<String> {
        val video = getChannelUrl(deviceId, channelId, comeFrom, startTime)
        // removeSuffix strips only a trailing ".mp4", so the cover sits beside the video as
        // d1_3_cloud_1000.jpg.
        return arrayOf(video, video.removeSuffix(".mp4") + ".jpg")
    }

    /** 本地目录里属于该通道的录像个数（deviceType 为多目时各镜头的录像合为一条，按文件名前缀已含通道） */
    @JvmStatic
    fun queryRecordCount(channel: String, deviceType: Int): Int =
        File(FileCacheUtils.manager().localPath).listFiles()
            ?.count { it.name.startsWith(channel.replace('/', '_') + "_") && it.name.endsWith(".mp4") } ?: 0

    /**
     * Asks for both storage permissions and calls onGranted from the requester's callback.
     */
    @JvmStatic
    fun requestPermission(activity: FragmentActivity, permission: PermissionCallback) {
        PermissionRequester.request(activity, STORAGE) { permission.onGranted() }
    }

    @JvmStatic
    fun checkPermission(activity: FragmentActivity, permission: PermissionRequest) {
        // Nothing is requested here. The callback hears onGranted or onDenied at once, as
        // hasPermissions reports.
        if (PermissionRequester.hasPermissions(activity, STORAGE)) {
            permission.onGranted()
        } else {
            permission.onDenied()
        }
    }
}
