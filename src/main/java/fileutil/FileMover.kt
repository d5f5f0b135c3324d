/*
 * Quietly ignores a null or missing file or an empty path. It creates the target's folders first,
 * and the copy fallback overwrites an existing target.
 */
package fileutil

import java.io.File

/**
 * 把文件移到另一路径：先改名，跨分区改名失败时复制后删除原文件。
 */
object FileMover {

    @JvmStatic
    fun moveFile(file: File?, filePath: String?) {
        if (file == null || filePath.isNullOrEmpty() || !file.exists()) {
            return
        }
        val target = File(filePath)
        target.parentFile?.mkdirs()
        if (!file.renameTo(target)) {
            file.copyTo(target, overwrite = true)
            file.delete()
        }
    }
}
