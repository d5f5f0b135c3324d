/*
 * Declares a plugin that uploads several files at once, either as MyFile entries or as local
 * paths, with a default entry source, a success-toast flag and an optional Int callback.
 */
package fileupload

import app.lifecycle.Plugin
import com.android.lc.file.entity.MyFile
import com.lc.lib.dispatch.callback.Callback

interface FileUploader : Plugin {

    /**
     * 批量上传MyFile文件
     */
    fun uploadMyFiles(
        myFiles: List<MyFile>,
        enterFrom: String = "liveView_videoCapture",
        isShowSuccessToast: Boolean = true,
        callback: Callback<Int>? = null,
    )

    /**
     * 批量上传本地File文件
     */
    fun uploadLocalFiles(
        filePaths: List<String>,
        enterFrom: String = "liveView_videoCapture",
        isShowSuccessToast: Boolean = true,
        callback: Callback<Int>? = null,
    )

}
