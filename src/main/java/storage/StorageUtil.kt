package storage

import android.os.Environment
import android.os.StatFs
import appcontext.AppContextHolder

/**
 * The phone's storage as the recording and download pages check it: free bytes where the app saves its
 * files, whether that is enough for a recording, and whether the shared storage is mounted.
 */
object StorageUtil {

    /** A recording or snapshot needs at least this much free room. */
    private const val MIN_FREE_BYTES = 50L * 1024 * 1024

    /** Free bytes where the app keeps its files. */
    @JvmStatic
    fun availableSpace(): Long {
        val dir = AppContextHolder.getAppContext().getExternalFilesDir(null)
            ?: AppContextHolder.getAppContext().filesDir
        return StatFs(dir.path).availableBytes
    }

    @JvmStatic
    fun hasEnoughSpace(): Boolean = availableSpace() >= MIN_FREE_BYTES

    @JvmStatic
    fun hasFreeSpace(): Boolean = hasEnoughSpace()

    @JvmStatic
    fun hasSdcard(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    @JvmStatic
    fun hasSdCard(): Boolean = hasSdcard()

    fun isSpaceEnough(): Boolean = hasEnoughSpace()

    fun isSdcardMounted(): Boolean = hasSdcard()

    fun isSdCardMounted(): Boolean = hasSdcard()
}
