package app.filebrowser

import androidx.fragment.app.FragmentActivity
import app.storagepermission.requestStoragePermission
import app.lifecycle.Plugin
import com.android.lc.file.entity.MyFile
import com.lc.base.permissions.PermissionCallback
import com.lc.base.permissions.PermissionRequest
import com.mm.android.lc.download.entity.RNDownloadInfo
import java.io.File

/**
 * 文件传输接口，包含下载、上传、播放等操作
 */
interface FileTransfer : Plugin  {

    fun uploadFiles(activity: FragmentActivity, fileList: List<MyFile?>?, extendType: String?)
    fun startDownload(downloadInfo: RNDownloadInfo): Boolean
    fun hasPendingDownloads(downloadList: List<RNDownloadInfo>): Boolean
    fun queryRecordCount(productId: String?, deviceId: String?, channelId: String?, deviceType: Int): Int
    /**
     * This takes the same fields as getMyFileElement, but every argument is required and there is
     * no alias or window ratio parameter.
     */
    fun createMyFile(pid: String?, did: String?, cid: String?, filePath: String?,
                     fileType: Int, duration: Int, pairKey: String?, multiView: Int, deviceType: Int,
                     channelName: String?, comeFrom: String?): MyFile
    /** A file record that keeps where it came from (source) and the url that plays it. */
    fun createMyFile(pid: String?, did: String?, cid: String?, filePath: String?,
                     fileType: Int, duration: Int, pairKey: String?, multiView: Int, deviceType: Int,
                     source: String?, url: String?, channelName: String? = ""): MyFile =
        createMyFile(pid, did, cid, filePath, fileType, duration, pairKey, multiView, deviceType, channelName, source)
            .also { it.url = url }

    fun getRootPath(): String
    fun getTransferStatus(): String
    fun getCachePath(): String
    fun getDownloadKey(): String
    fun getLocalPath(): String

    /** 录像下载保存的目录：手机里的本地文件目录。 */
    fun getDownloadPath(): String = getLocalPath()

    /** 媒体文件（录像、封面）存放的目录，末尾带分隔符，文件名直接接在后面。 */
    fun getMediaDir(): String = getLocalPath().trimEnd('/') + "/"

    /** 申请存储权限，全部允许后执行。 */
    fun requestStoragePermission(activity: FragmentActivity, onAllGranted: () -> Unit) {
        activity.requestStoragePermission(onAllGranted)
    }

    /** 有存储权限后执行（下载前的检查）。 */
    fun checkAndRun(activity: FragmentActivity, block: () -> Unit) = requestStoragePermission(activity, block)

    /** 导出文件的目录：手机相册（DCIM）。 */
    fun getExportDir(): String =
        android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).path
    /** The folder that keeps the account's avatar, "<userId>.jpg". */
    fun getAvatarDir(): String

    /** The file a newly taken or picked avatar picture is saved to. */
    fun getPhotoPath(): String
    fun cancelTransfer()
    fun moveFile(file: File?, filePath: String)
    /**
     * When omitted, duration, multiView, deviceType and windowRadio default to zero, and pairKey
     * and channelName default to empty strings. comeFrom and fileAlias have no default and must be
     * passed, even as null.
     */
    fun getMyFileElement(pid: String?, did: String?, cid: String?, filePath: String?,
                         fileType: Int, duration: Int = 0, pairKey: String? = "",
                         multiView: Int = 0, deviceType: Int = 0, channelName: String? = "",
                         comeFrom: String?, fileAlias: String?, windowRadio: Double = 0.0): MyFile?

    /** [getMyFileElement] under the name the play pages use, every field given. */
    fun createChannelTransfer(pid: String?, did: String?, cid: String?, filePath: String?, fileType: Int, duration: Int,
                              pairKey: String?, multiView: Int, deviceType: Int, channelName: String?,
                              comeFrom: String?, fileAlias: String?): MyFile =
        getMyFileElement(pid, did, cid, filePath, fileType, duration, pairKey, multiView, deviceType, channelName, comeFrom, fileAlias)!!

    fun pauseTransfer()

    /// 回放录像
    fun getPlayUrl(deviceId: String, channelIndex: String): String

    /// 申请权限
    fun requestPermission(activity: FragmentActivity, permission: PermissionCallback): Unit

    /**
     * The result is nullable, so callers must handle a missing URL.
     */
    fun getChannelUrl(deviceId: String?, channelId: String?,
                      comeFrom: String?, startTime: Long): String?
    fun getFileUrl(deviceId: String, channelIndex: String): String

    /** The channel's thumbnail (its last picture) on this phone. */
    fun getThumbPath(deviceId: String, channelIndex: String): String = getPlayUrl(deviceId, channelIndex)

    /// 检查权限
    fun checkPermission(activity: FragmentActivity, permission: PermissionRequest);

    fun openFile(activity: FragmentActivity, file: MyFile)

    /// 生成回放URL
    fun buildPlaybackUrl(channelId: String?, comeFrom: String?, dataTime: Long): String?

    fun buildChannelUrl(deviceId: String?, channelId: String?, comeFrom: String?): String?

    fun buildRecordUrl(channelId: String?, comeFrom: String, dataTime: Long): String?

    fun getRecordUrls(deviceId: String?, channelId: String?, comeFrom: String, startTime: Long): Array<String>

    /** The video call page's names: a snapshot's path, and a recording's paths (its cover first, then its clip). */
    fun createSnapshotPath(deviceId: String?, channelId: String?, comeFrom: String?): String = buildChannelUrl(deviceId, channelId, comeFrom) ?: ""

    fun createRecordPaths(deviceId: String?, channelId: String?, comeFrom: String, startTime: Long): Array<String> =
        getRecordUrls(deviceId, channelId, comeFrom, startTime)

    fun getPreviewUrl(deviceId: String, channelIndex: String): String

    /** 下载提示里的“查看”被点：打开手机里的文件页（已下载的录像和图片）。 */
    fun onViewDownloadClicked() {
        app.mine.filemanager.FileManagerHolder.openLocalFiles()
    }

    // start leftovers
    /** Runs the block once the storage permission is granted (checkAndRun under the file helper's name). */
    fun runAction(activity: FragmentActivity, block: () -> Unit) = checkAndRun(activity, block)

    /** The channel's picture file on this phone, as the channel extensions name it (its cache path, its file path). */
    fun getDeviceCachePath(deviceId: String, channelId: String): String = getFileUrl(deviceId, channelId)

    fun getFilePath(deviceId: String, channelId: String): String = getFileUrl(deviceId, channelId)
}
