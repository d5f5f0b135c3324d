/*
 * Metric source whose progress value is the total byte size of all files under the M3uFileStore
 * root directory, summed recursively, or 0.0 when that root is missing. The RecordManager created
 * in init is released in stop and is not used in the size calculation.
 */
package storage.size

import android.content.Context
import app.cloud.http.M3uFileStore
import app.device4.RecordManager
import app.metrics.MetricSource
import java.io.File

class StorageSizeCalculator : MetricSource {

    private var task: RecordManager? = null
    override fun stop() {
        if (task != null) {
            task!!.release()
        }
    }

    override fun init(context: Context) {
        task = RecordManager()
    }

    /**
     * Regular files add their length; empty or unlistable directories add 0; a missing path prints
     * a message and adds 0. For example, a directory holding files of 100 and 250 bytes yields
     * 350.0.
     */
    private fun directorySize(dir: File): Double {
        var size = 0.0
        if (dir.exists()) {
            if (dir.isDirectory) {
                val children = dir.listFiles()
                if (children != null && !children.isEmpty()) {
                    for (child in children) {
                        size += directorySize(child)
                    }
                }
            } else {
                size = dir.length().toDouble()
            }
        } else {
            println("File or directory does not exist. Please check the path.")
        }
        return size
    }

    override fun getProgress(): Double {
        val rootPath = M3uFileStore.getRootDir()
        val rootDir = File(rootPath)
        if (rootDir.exists()) {
            // The root is checked for existence first, so a missing root returns 0.0 without
            // printing the message.
            return directorySize(rootDir).toDouble()
        }
        return 0.0
    }

}
