/*
 * Checks shared external storage: whether it is mounted with write access, and whether its root
 * reports any usable bytes.
 */
package storage

import android.os.Environment

object StorageUtils {

    /** 外部存储已挂载可写 */
    @JvmStatic
    fun isExternalStorageAvailable(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /** 外部存储还有剩余空间 */
    @JvmStatic
    fun hasFreeSpace(): Boolean = Environment.getExternalStorageDirectory().usableSpace > 0
}
