package cache

import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator
import java.io.File
import java.util.concurrent.locks.ReentrantLock

/**
 * A disk cache of one file per key, the least recently used dropped past maxSize; keys are made safe
 * for file names, and puts on one key wait for each other.
 */
class DiskLruCacheWrapper private constructor(directory: File, maxSize: Long) : DiskCache {

    val safeKeyGenerator = SafeKeyGenerator()

    val writeLocker = WriteLocker()

    /** Opened on first use. */
    val diskCache: Files by lazy { Files(DiskLruCache.open(directory, 1, 1, maxSize)) }

    /** The cache's entries, each one file. */
    class Files(private val cache: DiskLruCache) {

        /** The entry under the key, or null when there is none. */
        fun get(key: String): Entry? = cache.get(key)?.let { Entry(arrayOf(it.getFile(0))) }

        /** An edit of the entry (any sequence number), or null while another edit of it is open. */
        fun edit(key: String, expectedSequenceNumber: Long): Editor? = cache.edit(key)?.let { Editor(it) }

        /** Keeps the edit's file as the entry, or drops it. */
        fun completeEdit(editor: Editor, success: Boolean) {
            if (success) editor.edit.commit() else editor.edit.abort()
        }
    }

    class Entry(val files: Array<File>)

    class Editor(val edit: DiskLruCache.Editor) {
        var committed = false

        fun newFile(index: Int): File = edit.getFile(index)

        fun abort() = edit.abort()
    }

    /** One lock per key. */
    class WriteLocker {
        private val locks = HashMap<String, ReentrantLock>()

        fun acquire(key: String) = synchronized(locks) { locks.getOrPut(key) { ReentrantLock() } }.lock()

        fun release(key: String) = synchronized(locks) { locks.getValue(key) }.unlock()
    }

    companion object {
        fun create(directory: File, maxSize: Long): DiskCache = DiskLruCacheWrapper(directory, maxSize)
    }
}
