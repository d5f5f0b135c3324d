package app.mine.filemanager

import app.filebrowser.FileTransfer as IMyFileManager
import router.Router

class FileManagerHolder {

    companion object Accessor {
        @JvmField
        val instance = this

        fun get(): IMyFileManager = getFileManager()

        fun getInstance(): IMyFileManager = getFileManager()

        fun getManager(): IMyFileManager = getFileManager()

        fun getFileTransfer(): IMyFileManager = getFileManager()

        fun avatarDir(): String = getFileManager().getAvatarDir()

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

    }

}
