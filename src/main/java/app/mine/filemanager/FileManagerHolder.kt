package app.mine.filemanager

import app.filebrowser.FileTransfer as IMyFileManager
import router.Router

class FileManagerHolder {

    companion object Accessor {
        @JvmField
        val instance = this

        fun get(): IMyFileManager = getFileManager()

        /** The file manager, as the video call page asks for it (FileManagerHolder.instance()). */
        operator fun invoke(): IMyFileManager = getFileManager()

        fun getInstance(): IMyFileManager = getFileManager()

        fun getManager(): IMyFileManager = getFileManager()

        fun getFileTransfer(): IMyFileManager = getFileManager()

        fun avatarDir(): String = getFileManager().getAvatarDir()

        /** 设备的一次本地录制：按设备、通道、来源与时间备好录像和封面的文件路径 */
        fun markDeviceAction(deviceId: String, channelId: String, comeFrom: String, time: Long): Array<String> =
            getFileManager().getRecordUrls(deviceId, channelId, comeFrom, time)

        /** The page of the files kept on the phone (downloaded records and pictures). */
        fun openLocalFiles() {
            Router.getInstance().build("/bizTorvoRix/activity/DownloadManagerActivity").navigation()
        }

        /**
         * Resolved by route on each call; the cast throws if the result is not an IMyFileManager.
         */
        fun getFileManager(): IMyFileManager {
            return Router.getInstance().build("/bizTorvoRix/provider/MyFileManagerProvider")
                .navigation() as IMyFileManager
        }

        /** getFileManager() read as a property (the channel extensions' cache paths). */
        @get:JvmName("fileManager")
        val fileManager: IMyFileManager
            get() = getFileManager()

    }

}
