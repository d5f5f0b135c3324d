/*
 * Registers one local media file with the file storage. It builds a channel transfer record for
 * the file, copies in the cached channel's frame ratio when that channel is known, and adds the
 * record as a single-item list.
 */
package app.media2

import app.channel.cache.ChannelCache
import app.mine.filemanager.FileManagerHolder
import app.util3.FileUtils
import app.storage.FileRepository
import com.android.lc.file.entity.MyFile
import com.lc.device.helper.BasicDeviceHelper

object MediaFileSender {
    /** The object itself, under the name the Java pages read it by. */
    @JvmField
    val instance: MediaFileSender = this


    fun sendLocalFile(filePath: String, fileType: Int, duration: Int, did: String?, cid: String?) {
        val arrayList = ArrayList<MyFile>()
        // Type 5 takes the file's preview path, and every other type takes its cache path.
        val path: String = if (fileType == 5) {
            FileUtils.getPreviewPath(filePath)
        } else {
            FileUtils.getCachePath(filePath)
        }

        // Null device or channel ids are passed as empty strings.
        val myFile: MyFile = FileManagerHolder.instance.getFileTransfer().createChannelTransfer(
            "",
            did ?: "",
            cid ?: "",
            filePath,
            fileType,
            duration,
            "",
            1,
            0,
            "",
            "L",
            path
        )

        val uuid: String = BasicDeviceHelper.getChannelUUID(myFile.productId, myFile.deviceId, myFile.channelId)

        ChannelCache.getChannel(uuid)?.let {
            myFile.windowRadio = it.frameRatio
        }

        arrayList.add(myFile)
        FileRepository.instance.getStorage().addFiles(arrayList)
    }
}
