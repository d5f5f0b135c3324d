package media

import android.media.MediaScannerConnection
import appcontext.AppContextHolder

/**
 * Tells the phone's media store of a saved picture or video so that the gallery lists it.
 */
object MediaScanner {

    @JvmField
    val instance = this

    @JvmStatic
    fun scanFile(filePath: String?) {
        if (filePath.isNullOrEmpty()) return
        MediaScannerConnection.scanFile(AppContextHolder.getAppContext(), arrayOf(filePath), null, null)
    }

    fun scan(filePath: String?) = scanFile(filePath)

    @JvmStatic
    fun scanPath(filePath: String?) = scanFile(filePath)
}
