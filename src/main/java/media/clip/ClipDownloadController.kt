/*
 * Starts clip editing or downloads for the records of a device channel, or, for alarm pictures,
 * builds one download task from the alarm message. Callers set records, alarmMessage, alarmMode
 * and channelIndex before calling clip() or download(). The channel is read again from
 * channelProvider on each call. Construction registers a "clip_download" listener on the lazily
 * built DownloadHelper2, so a finished clip download opens the montage editor with the saved file.
 * Other callers' listeners go under the "download" key, which the non-alarm download path also
 * passes.
 */
package media.clip

import androidx.fragment.app.FragmentActivity
import app.cache.download.MediaProviderLocator
import app.cache.download.VideoMontageOpener
import app.cache.download.downloadRecords
import app.cache.download.getDownloadStatus
import app.cache.download.showDownloadProgress
import app.cache.download.downloadRecordsWithCallbacks
import download.DownloadListener
import app.download.task.DownloadTaskFactory
import functions.Action
import download.DownloadService
import app.mine.filemanager.FileManagerHolder
import app.media.DeviceChannel
import app.playback.alarm.isHudImageAlarm
import records.RecordCollector
import com.android.lc.download.api.entity.LCDownLoadMethod
import com.android.lc.download.api.entity.LCDownloadTask
import com.android.lc.download.api.entity.TaskSourceFrom
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.helper.AlbumSaver
import com.mm.lc.baseplaymodule.helper.CoverHelper
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.recordbase.download.DownloadHelper2
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport

class ClipDownloadController(private val activity: FragmentActivity, val channelProvider: Action<DeviceChannel?>) {

    val recordHelper by lazy { createRecordHelper() }

    val playHelper by lazy { createPlayHelper() }

    /**
     * Taken from MediaProviderLocator's record session on first access and cached after that, so
     * it may be null.
     */
    val service by lazy { createService() }

    /**
     * The records that clip(), download(), getRecordCount() and hasRecord() act on; null or empty
     * makes clip() and the non-alarm download return without doing anything.
     */
    var records: List<RecordInfo>? = null

    var startTime: Long = 0

    /**
     * First touched in init, so building the controller also builds the DownloadHelper2 with the
     * standard message source.
     */
    private val downloadManager by lazy { createDownloadManager() }

    var alarmMessage: UniAlarmMessageInfo? = null
    /**
     * When true, download() takes the alarm path and picks records by channelIndex.
     */
    var alarmMode = false
    var channelIndex = 0

    // The live page's record plugin names the same state so: the message shown, its records,
    // whether its pictures are shown (their download is the alarm's), the play time (ms) and
    // the picture page selected.
    var message: UniAlarmMessageInfo?
        get() = alarmMessage
        set(value) { alarmMessage = value }
    val alarmInfo: UniAlarmMessageInfo? get() = alarmMessage
    val recordList: List<RecordInfo>? get() = records
    var showingImage: Boolean
        get() = alarmMode
        set(value) { alarmMode = value }
    val isDownloadMode: Boolean get() = alarmMode
    val playTime: Long get() = startTime
    val passwordChecker: CoverHelper get() = recordHelper
    val downloader: AlbumSaver get() = playHelper
    val collector: RecordCollector? get() = service

    /** The AI text search's kind of session; 1 marks its records as kept already (nothing sets it yet). */
    var aiTextSearchType = 0

    /**
     * Stores milliseconds, so seconds 12 becomes startTime 12000.
     */
    fun updatePlayTime(seconds: Long) {
        startTime = seconds * 1000
    }

    fun onImagePageSelected(position: Int) {
        channelIndex = position
    }

    /**
     * These three functions only forward to hasRecord, addDownloadListener and editClip under the
     * names the live page uses.
     */
    fun isCurrentRecord(taskRecordId: String?): Boolean = hasRecord(taskRecordId)

    fun setDownloadListener(listener: DownloadListener) = addDownloadListener(listener)

    fun clip() = editClip()

    /**
     * editClip passes the same "clip_download" string to downloadRecords. Of these callbacks, only
     * onTaskComplete adds behaviour beyond the defaults.
     */
    init {
        downloadManager.registerDownloadListener("clip_download", object : DownloadListener {
            override fun onTaskStart(task: LCDownloadTask?, speed: Int) {
                super.onTaskStart(task, speed)
            }

            override fun onProgress(task: LCDownloadTask?, position: Long, duration: Long, percentage: Int) {
                super.onProgress(task, position, duration, percentage)
            }

            override fun onTaskPause(task: LCDownloadTask?) {
                super.onTaskPause(task)
            }

            override fun onTaskComplete(downloadTask: LCDownloadTask) {
                super.onTaskComplete(downloadTask)
                VideoMontageOpener.open(activity, "calreRio_VideoMontage", downloadTask.saveFilePath)
                // A recording-click report with product, device and channel ids is sent only for
                // tasks using the CalreRio file download method.
                if (downloadTask.downloadMethod == LCDownLoadMethod.DownloadCalreRioFile.method) {
                    AndroidRecordingClickReport().setPid(downloadTask.productId).setDid(downloadTask.deviceId).setCid(downloadTask.channelId).setEventClick(4).report()
                }
            }

            override fun onTaskError(task: LCDownloadTask?) {
                super.onTaskError(task)
            }
        })
    }

    private fun createRecordHelper(): CoverHelper {
        return CoverHelper()
    }

    private fun createPlayHelper(): AlbumSaver {
        return AlbumSaver()
    }

    private fun createService(): RecordCollector? {
        return MediaProviderLocator.mediaRecordDiff.recordSession
    }

    private fun createDownloadManager(): DownloadHelper2 {
        return DownloadHelper2(activity, TaskSourceFrom.SOURCE_MEDIA_STANDARD_MESSAGE.source)
    }

    /**
     * Passed to downloadRecords as the callback; it shows download progress for the records it
     * receives.
     */
    private fun onRecordsSelected(info: List<RecordInfo>) {
        downloadManager.showDownloadProgress(info, true)
    }

    fun addDownloadListener(listener: DownloadListener) {
        downloadManager.registerDownloadListener("download", listener)
    }

    fun editClip() {
        // Does nothing when there are no records or the provider gives no channel.
        if (records.isNullOrEmpty() || channelProvider.invoke() == null) return
        downloadManager.downloadRecords(channelProvider.invoke()!!, records!!, "clip_download", ::onRecordsSelected, positiveBtnNameRes = R.string.play_message_edit_video)
    }

    fun download() {
        // A HUD image alarm or alarmMode takes the alarm path. Storage permission is requested
        // first, and the task is built inside the grant callback.
        if (alarmMessage?.isHudImageAlarm() == true || alarmMode) {
            FileManagerHolder.get().requestStoragePermission(activity) {
                // Records are taken only in alarmMode, for the selected picture page. A HUD alarm
                // outside that mode gets an empty list.
                val alarmRecords = when {
                    alarmMode -> MessageUtils.getAlarmRecords(channelIndex, alarmMessage)
                    else -> emptyList<RecordInfo>()
                }
                val task = DownloadTaskFactory.createTask(channelProvider.invoke(), alarmMessage, alarmRecords)
                // A null task from the factory means nothing is handed to the task manager.
                task?.let {
                    DownloadService.getTaskManager().filterTasks(arrayListOf(it))
                }
            }
        } else {
            if (records.isNullOrEmpty() || channelProvider.invoke() == null) return
            downloadManager.downloadRecordsWithCallbacks(channelProvider.invoke()!!, records!!, "download")
        }
    }

    /**
     * Returns null when records is null; otherwise it returns the helper's download status for the
     * list.
     */
    fun getRecordCount(): Int? {
        return records?.let {
            downloadManager.getDownloadStatus(it)
        }
    }

    /**
     * Elvis binds tighter than the comparison, so this is (count ?: 0) > 0. Null records give
     * false. Two records with recordId "a", checked against "a", give 2 > 0, which is true.
     */
    fun hasRecord(taskRecordId: String?): Boolean {
        return records?.count {
                    it.recordId == taskRecordId
                } ?: 0 > 0
    }
}
