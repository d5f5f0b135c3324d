package app.storage

import app.util3.FileUtils
import com.android.lc.file.entity.MyFile
import storage.PreferenceStore

/**
 * "My files": the pictures and recordings saved on the phone (downloads among them), one row per file
 * path, kept across starts of the app as JSON in the "my_files" preferences.
 */
class FileRepository private constructor() {

    private val files: LinkedHashMap<String, MyFile> by lazy { load() }

    /** The ids among the given download ids whose files are already saved. */
    fun queryExistingIds(downloadIds: List<String>): List<String> = synchronized(this) {
        val saved = files.values.mapNotNull { it.downloadTaskId }.toSet()
        downloadIds.filter { saved.contains(it) }
    }

    /** A saved picture or video is handed to the phone's media store so that the gallery shows it. */
    fun shouldScanMedia(): Boolean = true

    fun saveFile(file: MyFile) {
        synchronized(this) {
            files[file.filePath] = file
            save()
        }
    }

    fun getFile(filePath: String?): MyFile? = synchronized(this) { files[filePath] }

    /** Forgets the file, leaving it on the phone. */
    fun deleteFileRecord(filePath: String?) {
        synchronized(this) {
            files.remove(filePath)
            save()
        }
    }

    /** Forgets the file and deletes it from the phone. */
    fun deleteFile(filePath: String?) {
        deleteFileRecord(filePath)
        FileUtils.deleteFile(filePath)
    }

    private fun load(): LinkedHashMap<String, MyFile> {
        val map = LinkedHashMap<String, MyFile>()
        store().getList(KEY, MyFile::class.java)?.forEach { map[it.filePath] = it }
        FileConstants.storageFile.log("my files loaded: ${map.size}")
        return map
    }

    private fun save() {
        store().putList(KEY, ArrayList(files.values))
    }

    private fun store(): PreferenceStore = PreferenceStore.getByName("my_files")

    companion object {
        private const val KEY = "files"
        private val repository: FileRepository by lazy { FileRepository() }

        @JvmStatic
        fun getInstance(): FileRepository = repository
    }
}
