/*
 * Downloads a list of image URLs and copies each result into a new file whose name is the file
 * manager's photo path plus a unique timestamp. enqueueDownload wraps the work in a DownloadTask
 * and passes it to a HandlerRunnable bound to the caller's handler. For each URL the task reuses a
 * cached file from ImageLoader2 when one exists, and otherwise blocks on a Glide download. It then
 * copies the file, asks MediaScanner to scan it and, when a channel is given, saves a record
 * through the AlbumSaver. After the loop it sends one message to the handler; the timestamp
 * counter and the lazily built AlbumSaver are shared by all tasks of one downloader.
 */
package imagedownload

import android.os.Handler

import app.http.HandlerRunnable
import app.util3.FileUtils
import com.bumptech.glide.Glide
import com.lc.btl.image.impl.util.ImageLoader2
import com.mm.lc.baseplaymodule.helper.AlbumSaver

import java.io.File
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.ExecutionException

import appcontext.AppContextHolder
import imageloader.LoaderOptionsHelper
import app.mine.filemanager.FileManagerHolder
import media.MediaScanner
import app.record2.RecordConstants
import dateutil.DateUtils

class ImageDownloader {

    /**
     * Used only as the prefix of log lines, not as a path.
     */
    private val directoryName: String = "image-download"

    /**
     * The last timestamp handed out, shared by all tasks of this downloader and guarded by the
     * synchronized generator.
     */
    private var lastStamp: Long = 0L

    @Synchronized
    private fun generateFileName(): String {
        val now = System.currentTimeMillis()
        // If the clock has not moved past the last stamp, one millisecond is added instead: two
        // calls at time 1000 give 1000 and 1001, so names never repeat within this instance, even
        // if the clock goes back.
        lastStamp = if (now > lastStamp) now else lastStamp + 1
        val timeStamp = Date(lastStamp)
        val formatter: DateFormat = DateUtils.getDateFormat("yyyyMMddHHmmssSSS")
        val deviceName = FileManagerHolder.instance.get().getPhotoPath()
        // The 17-digit stamp and .jpg are appended straight after the photo path, with no
        // separator added here.
        val fileName = "$deviceName${formatter.format(timeStamp)}.jpg"
        return fileName
    }

    /**
     * The AlbumSaver is built on first use, which happens only when a file is saved with a
     * non-null channel; Kotlin's default lazy is synchronized, so concurrent tasks share one
     * instance.
     */
    private val helperLazy: Lazy<AlbumSaver> = lazy { createHelper() }

    private val helper: AlbumSaver
        get() = helperLazy.value


    fun enqueueDownload(
        mediaChannel: app.media.DeviceChannel?,
        imageUrl: List<String>,
        options: com.lc.btl.image.impl.option.LCImageLoaderOptions,
        downloadHandler: Handler
    ) {
        // The task's values are held before HandlerRunnable's constructor starts it on a worker thread.
        val task = DownloadTask(downloadHandler, imageUrl, this, options, mediaChannel)
        // The object is not stored; creating it is the whole effect.
        object : HandlerRunnable(downloadHandler) {
            override fun executeTask() = task.executeTask()
        }
    }

    /**
     * A nested, not inner, class, so it reaches the downloader through the downloader parameter,
     * including its private members.
     */
    class DownloadTask(
        private val handler: Handler,
        private val imageUrl: List<String>,
        private val downloader: ImageDownloader,
        private val options: com.lc.btl.image.impl.option.LCImageLoaderOptions,
        private val mediaChannel: app.media.DeviceChannel?,
    ) {

        fun executeTask() {
            for (url in imageUrl) {
                // A name is taken before the fetch, so a URL that fails still uses up a stamp.
                val str: String = downloader.generateFileName()
                var file: File? = null

                val cachedFile = ImageLoader2.getCachedFile(AppContextHolder.getAppContext(), url, null)
                // With a cached file on disk, the network load is skipped and that file is copied
                // directly.
                if (cachedFile != null && cachedFile.exists()) {
                    RecordConstants.recordLogger.log("${downloader.directoryName},(ServiceModel.kt:34)------>>$url cache hit, copy from cache")
                    file = cachedFile
                } else {
                    RecordConstants.recordLogger.log("${downloader.directoryName},(ServiceModel.kt:33)------>>$url cache miss, download")

                    // Without an override size, both dimensions fall back to Integer.MIN_VALUE,
                    // which Glide treats as the original size.
                    val width = options.overrideSize()?.width() ?: Integer.MIN_VALUE
                    val height = options.overrideSize()?.height() ?: Integer.MIN_VALUE
                    val manager = Glide.with(AppContextHolder.getAppContext())
                    val rtuestBuilder = LoaderOptionsHelper.createRequestBuilder(manager, options)
                    // An empty URL is swapped for a fixed non-empty string before the request is
                    // built.
                    val realUrl = if (url.isEmpty()) "lc_error_url" else url
                    val builder = rtuestBuilder.load(U4.b_2(realUrl, options.headers()))
                    val future = LoaderOptionsHelper.applyOptions(builder, options).downloadOnly(width, height)
                    try {
                        // Blocks this task's thread until the load finishes. On a load failure the
                        // file stays null and the loop moves to the next URL; an interrupt ends the task.
                        file = future.get()
                    } catch (e: InterruptedException) {
                        // Restores the interrupt flag before rethrowing; the remaining URLs are
                        // skipped and the completion message at the end is never sent.
                        Thread.currentThread().interrupt()
                        e.printStackTrace()
                        RecordConstants.recordLogger.log("${downloader.directoryName},(ServiceModel.kt:54)------>>download error=$e")
                        throw e
                    } catch (e2: ExecutionException) {
                        e2.printStackTrace()
                        RecordConstants.recordLogger.log("${downloader.directoryName},(ServiceModel.kt:58)------>>download error=$e2")
                    }
                }

                if (file != null) {
                    // A non-null file can still be missing from disk, and that case is logged as a
                    // copy failure.
                    if (file.exists()) {
                        val file2 = File(str)
                        FileUtils.copyFile(file, file2)
                        // todo 这里是复制完成后的一个广播扫描
                        MediaScanner.instance.scanFile(str)

                        // The copy is recorded through the AlbumSaver only when a channel is
                        // given, and only then is the saver created.
                        if (mediaChannel != null) {
                            downloader.helper.saveRecord(str, 5, 0, mediaChannel, true)
                        }
                        RecordConstants.recordLogger.log("${downloader.directoryName},(ServiceModel.kt:66)------>>$url copy ok")
                    } else {
                        RecordConstants.recordLogger.log("${downloader.directoryName},(ServiceModel.kt:68)------>>$url copy failed")
                    }
                } else {
                    RecordConstants.recordLogger.log("${downloader.directoryName},(ServiceModel.kt:71)------>>$url copy failed")
                }
            }
            // Sent once after every URL has been tried, whether or not any copy succeeded, so the
            // message alone does not tell how many files were saved.
            handler.obtainMessage(1, true).sendToTarget()
        }
    }

    private fun createHelper(): AlbumSaver {
        return AlbumSaver()
    }
}
