package cache

import java.io.File

/**
 * 磁盘缓存；写入由调用方的 Writer 完成
 */
interface DiskCache {

    /** Writes an entry's file; true when the file is complete and may be kept. */
    fun interface Writer {
        fun write(file: File): Boolean
    }
}
