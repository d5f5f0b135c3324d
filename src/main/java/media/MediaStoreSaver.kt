package media

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * Copies a picture the app wrote into its own folder to the phone's gallery (DCIM/Camera) through
 * MediaStore, as Android 10 and later want it.
 */
object MediaStoreSaver {
    /** The gallery entry of the copy, or null when the file is missing or the copy failed. */
    @JvmStatic
    fun saveToGallery(context: Context, filePath: String): Uri? {
        val file = File(filePath)
        if (!file.isFile) return null
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Camera")
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        return try {
            resolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
            uri
        } catch (e: Exception) {
            resolver.delete(uri, null, null)
            null
        }
    }
}
