package app.torvorix

import android.content.Context
import android.os.Build
import android.os.Environment
import java.io.File

/**
 * 缩略图路径构建工具
 */
object ThumbPathHelper {

    /**
     * 构建缩略图/缓存目录路径
     *
     * 路径格式：
     * - Android Q 及以上：{ExternalFilesDir("file") 的绝对路径}{userId}/thumb/
     * - Android Q 以下或外部文件目录不可用时：{ExternalStorageDirectory}/{projectName}/{userId}/thumb/
     *
     * @param userId 用户ID
     * @param projectName 项目名称
     * @param appContext 应用上下文
     * @param sdkInt SDK 版本号
     * @return 缩略图目录路径（以 / 结尾）
     */
    fun buildThumbDir(
        userId: Any,
        projectName: Any,
        appContext: Context,
        sdkInt: Int
    ): String {
        val basePath = if (sdkInt >= Build.VERSION_CODES.Q) {
            // getExternalFilesDir returns a path without a trailing separator. So "…/files/file"
            // plus userId "42" gives "…/files/file42/thumb/".
            appContext.getExternalFilesDir("file")?.absolutePath
                ?: (Environment.getExternalStorageDirectory().toString() + "${File.separator}${projectName}${File.separator}")
        } else {
            // This branch ends with a separator, so userId starts a new directory level.
            Environment.getExternalStorageDirectory().toString() + "${File.separator}${projectName}${File.separator}"
        }
        return "$basePath$userId${File.separator}thumb${File.separator}"
    }

    /**
     * 解析通道索引字符串为整数
     *
     * @param channelIndex 通道号字符串
     * @return 通道索引，解析失败时返回 0
     */
    fun parseChannelIndex(channelIndex: String): Int {
        return try {
            // Any non-Int text, including values beyond the Int range, returns 0.
            channelIndex.toInt()
        } catch (e: NumberFormatException) {
            0
        }
    }
}
