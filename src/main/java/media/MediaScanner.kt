package media

import android.media.MediaScannerConnection
import appcontext.AppContextHolder

/**
 * Tells the phone's media store of a saved picture or video so that the gallery lists it.
 */
object MediaScanner {

    @JvmStatic
    fun scanFile(filePath: String?) {
        if (filePath.isNullOrEmpty()) return
        MediaScannerConnection.scanFile(AppContextHolder.getAppContext(), arrayOf(filePath), null, null)
    }
}
