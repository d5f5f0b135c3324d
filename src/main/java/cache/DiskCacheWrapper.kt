/*
 * Gives synchronous, static access to one shared disk LRU cache, keyed by strings, under
 * PathConstant.DISK_CACHE_DIR with a limit of 524288000 bytes (500 MiB). Both get and put turn the
 * string into a StringCacheKey and then into the wrapper's safe key, so equal strings reach the
 * same entry. put holds a per-key write lock for its whole run; get reads without it.
 */
package cache

import android.util.Log
import com.ss.ugc.android.editor.base.path.PathConstant
import java.io.File
import java.io.IOException

/**
 * Disk 缓存封装（直接静态访问，非 suspend）
 */
object DiskCacheWrapper {
    /**
     * Declared as DiskCache, but get and put cast it back to DiskLruCacheWrapper to reach its key
     * generator, write lock and inner cache.
     */
    @JvmField
    val diskCache: DiskCache = DiskLruCacheWrapper.create(File(PathConstant.DISK_CACHE_DIR), 524288000)

    fun get(key: String): File? {
        val cacheKey = StringCacheKey(key)
        val safeKey = (diskCache as DiskLruCacheWrapper).safeKeyGenerator.getSafeKey(cacheKey)
        // 2 is Log.VERBOSE, so the message is built only when verbose logging is enabled for the
        // tag.
        if (Log.isLoggable("DiskLruCacheWrapper", 2)) {
            Log.v("DiskLruCacheWrapper", "Get: Obtained: " + safeKey + " for for Key: " + cacheKey)
        }
        var result: File? = null
        try {
            val value = (diskCache as DiskLruCacheWrapper).diskCache.get(safeKey)
            if (value != null) {
                // Only file index 0 is returned, the single file that put writes.
                result = value.files[0]
            }
        } catch (e: IOException) {
            if (Log.isLoggable("DiskLruCacheWrapper", 5)) {
                Log.w("DiskLruCacheWrapper", "Unable to get from disk cache", e)
            }
        }
        return result
    }

    fun put(key: String, writer: DiskCache.Writer) {
        val newKey = StringCacheKey(key)
        val dlw = diskCache as DiskLruCacheWrapper
        val safeKey = dlw.safeKeyGenerator.getSafeKey(newKey)
        // The outer finally releases the lock, so it is freed even on an early return or an
        // exception.
        dlw.writeLocker.acquire(safeKey)
        try {
            if (Log.isLoggable("DiskLruCacheWrapper", 2)) {
                Log.v("DiskLruCacheWrapper", "Put: Obtained: " + safeKey + " for for Key: " + newKey)
            }
            try {
                val diskLruCache = dlw.diskCache
                val entry = diskLruCache.get(safeKey)
                // An existing entry is kept and the writer is not called.
                if (entry != null) {
                    return
                }
                // A null editor means another edit for this key is open. The IllegalStateException
                // raised here is not an IOException, so it escapes the handler below, but the lock
                // is still released.
                var editor = diskLruCache.edit(safeKey, -1L) ?: throw IllegalStateException("Had two simultaneous puts for: $safeKey")
                try {
                    val file = editor.newFile(0)
                    // If the writer returns false, committed stays unset, so the finally aborts
                    // the edit and nothing is stored.
                    if (writer.write(file)) {
                        diskLruCache.completeEdit(editor, true)
                        editor.committed = true
                    }
                } finally {
                    // 未提交时放弃本次编辑
                    if (!editor.committed) {
                        try {
                            editor.abort()
                        } catch (ignored: IOException) {
                        }
                    }
                }
            } catch (e: IOException) {
                if (Log.isLoggable("DiskLruCacheWrapper", 5)) {
                    Log.w("DiskLruCacheWrapper", "Unable to put to disk cache", e)
                }
            }
        } finally {
            dlw.writeLocker.release(safeKey)
        }
    }
}
