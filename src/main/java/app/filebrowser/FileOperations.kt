/*
 * Declares the file-browser plugin contract: opening, sharing, saving and exporting MyFile items
 * from a FragmentActivity, building per-device URLs and paths, and reporting selection, edit,
 * permission and support state.
 */
package app.filebrowser

import androidx.fragment.app.FragmentActivity
import app.lifecycle.Plugin
import com.android.lc.file.entity.MyFile

interface FileOperations : Plugin {
    fun openFile(activity: FragmentActivity, file: MyFile)
    fun shareFiles(activity: FragmentActivity, files: List<MyFile>)
    fun saveFiles(activity: FragmentActivity, files: List<MyFile>, fileType: Int)
    /**
     * Has an empty default body, so implementers that do not export inherit a no-op; unlike the
     * other activity-taking methods, the activity may be null here.
     */
    fun exportFiles(activity: FragmentActivity?, fileList: List<MyFile>, extendType: String) {}
    fun getPreviewUrl(deviceId: String, channelIndex: String): String
    fun getFileUrl(deviceId: String, channelIndex: String): String
    fun getDownloadPath(): String
    /**
     * Defaults to false, while isEditMode has no default and must be implemented.
     */
    fun isSelectMode(): Boolean = false
    fun isEditMode(): Boolean
    fun refreshFiles()
    fun clearSelection()
    fun isSupported(pid: String, did: String, cid: String): Boolean
    fun hasPermission(): Boolean
    fun getPlayUrl(deviceId: String, channelIndex: String): String
    fun isDownloadable(pid: String, did: String, cid: String): Boolean
    fun openFileEditor(activity: FragmentActivity, pid: String, did: String, cid: String)
    fun isRecording(pid: String, did: String, cid: String): Boolean
}
