/*
 * Connects the shared download service to one page: at construction it registers a single
 * dispatcher with the service, and it starts batches of record downloads and passes each service
 * event, on the main thread, to the listeners registered for the download types whose records hold
 * that task's id. Records and listeners sit in two maps keyed by the same type string, so the
 * start calls and registerDownloadListener must use matching keys for events to reach anyone. In
 * merge mode, progress and completion reach listeners only through the progress tracker's
 * callbacks, and only the first start of a batch is forwarded. DownloadConfig setters push
 * business type and entry page back through applyConfig, and release unregisters the dispatcher
 * and clears both maps.
 */
package com.mm.lc.media.recordbase.download

import download.DownloadListener
import download.DownloadService
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.cache.download.FileSizeFormatter
import app.cache.download.RecordDownloadHelper
import app.cache.download.RecordDownloadTaskFactory
import app.media.DeviceChannel
import app.mine.filemanager.FileManagerHolder
import logging.LogHelper
import com.android.lc.download.api.entity.LCDownLoadMethod
import com.android.lc.download.api.entity.LCDownloadTask
import com.android.lc.download.api.entity.LCDownloadTaskErrorCode
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordbase.R
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import com.mm.lc.media.recordbase.ui.roll.DownLoadProgressDialog
import com.mm.lc.media.recordbase.ui.roll.SelectViewDialog
import java.util.concurrent.FutureTask
import toast.ToastUtils

class DownloadHelper2(
    private val activity: FragmentActivity,
    taskComeFrom: Int
) {

    private var selectViewDialog: SelectViewDialog? = null
    /**
     * Set to null after a download completes or fails, so each batch needs a dialog attached again
     * before its progress shows.
     */
    var progressDialog: DownLoadProgressDialog? = null
    private var encryptInputDialog: VideoEncryptInputDialog? = null
    private var merge: Boolean = false
    /**
     * Lets merge mode forward only one start event per batch; each start call resets it.
     */
    private var downloadStarted: Boolean = false
    var pendingTask: FutureTask<Any>? = null
    private var businessType = 0
    /**
     * Built on first use, either through getDeviceHelper or scope, which return the same instance.
     */
    @get:JvmName("deviceHelperValue")
    private val deviceHelper: LCDiscoverDeviceHelper by lazy { createDeviceHelper() }
    private val listenersByType = HashMap<String, ArrayList<DownloadListener>>()
    /**
     * Record lists only grow through the start calls; only release clears them, so events for ids
     * from earlier batches still reach that type's listeners.
     */
    private val recordsByType = HashMap<String, ArrayList<RecordInfo>>()
    private var taskComeFrom: Int = taskComeFrom
    private val mainHandler: Handler by lazy { createMainHandler() }
    private var autoRetry = true
    private var enterFrom: String = ""
    private var showTips = true
    /**
     * Its setters call applyConfig, so a value set here only affects tasks created after the call.
     */
    val config = DownloadConfig(this)
    private val taskManager by lazy {
        // Calibration-image downloads show a percentage and the others show formatted total and
        // finished sizes. For example, finish 512 of total 2048 gives 512 * 1f / 2048 * 100 =
        // 25.0, shown as "25". In merge mode listeners get this progress with a speed of -1, since
        // the per-task forwarding in the dispatcher is skipped.
        DownloadProgressTracker(mainHandler,
            onProgress = { task, finish, total ->
                if (task.downloadMethod == LCDownLoadMethod.DownloadCalreRioImage.method) progressDialog?.showPercent(
                    (finish * 1f / total * 100).toInt().toString()
                )
                else progressDialog?.showSizeProgress(
                    FileSizeFormatter.instance.format(total),
                    FileSizeFormatter.instance.format(finish)
                )
                if (merge) {
                    findListeners(task).forEach { listener ->
                        listener.onDownloadProgress(task, finish, total, -1)
                    }
                }
            },
            onComplete = { task ->
                if (merge) {
                    // In merge mode this is the only place listeners hear about completion,
                    // because the dispatcher's onDownloadDone returns early.
                    findListeners(task).forEach { listener ->
                        listener.onDownloadDone(task)
                    }
                }
                progressDialog?.dismiss()
                progressDialog = null
            }
        )
    }

    fun attachProgressDialog(downLoadProgressDialog: DownLoadProgressDialog) {
        progressDialog = downLoadProgressDialog
    }

    /**
     * The single listener the service sees; it fans each event out to the page listeners found by
     * findListeners.
     */
    private inner class DownloadEventDispatcher : DownloadListener {

        override fun onDownloadFail(lcDownloadTask: LCDownloadTask, errorCode: Int) {
            LogHelper.debug("LCDownloadHelper------ processDownloadFail ${lcDownloadTask.downloadId}  errorCode:$errorCode")
            // All of this runs on the main looper, so dialogs, toasts and listeners are touched on
            // the UI thread.
            mainHandler.post {
                progressDialog?.dismiss()
                progressDialog = null
                when (errorCode) {
                    LCDownloadTaskErrorCode.CODE_FAIL_BY_MTS_FREE_LIMIT.code -> {
                        if (showTips) ToastUtils.show(R.string.play_sd_recordings_download_no_free_time_toast)
                    }

                    // A failure the user caused shows no toast, but listeners below are still
                    // told.
                    LCDownloadTaskErrorCode.CODE_FAIL_BY_USER.code -> {
                        // cancelled by the user: no toast
                    }

                    else -> {
                        if (showTips) ToastUtils.show(R.string.play_edit_video_download_fail_toast)
                    }
                }
                val listener = findListeners(lcDownloadTask)
                // The password dialog opens only when some listener tracks this task, the service
                // treats the code as retryable and auto retry is on; the dialog is kept so release
                // and configuration changes can dismiss it.
                if (listener.isNotEmpty() && DownloadService.getService().isRetryableError(errorCode) && autoRetry) {
                    encryptInputDialog = RecordDownloadHelper.createPasswordDialog(
                        this@DownloadHelper2, errorCode, lcDownloadTask
                    )
                }
                listener.forEach {
                    it.onDownloadFail(lcDownloadTask, errorCode)
                }
            }
        }

        override fun onDownloadProgress(
            downloadTask: LCDownloadTask, finishSize: Long, totalSize: Long, speed: Int
        ) {
            LogHelper.debug("LCDownloadHelper------ processDownloadProgress ${downloadTask.downloadId} finishSize:$finishSize totalSize:$totalSize speed:$speed")
            // The tracker is updated before the merge check, so merged batches still drive the
            // dialog and the onProgress callback.
            taskManager.updateProgress(downloadTask, finishSize)
            // In merge mode per-task progress is not forwarded; listeners get it from the tracker
            // callback instead.
            if (this@DownloadHelper2.merge) return
            mainHandler.post {
                findListeners(downloadTask).forEach { listener ->
                    listener.onDownloadProgress(downloadTask, finishSize, totalSize, speed)
                }
            }
        }

        override fun onDownloadDelete(downloadTask: LCDownloadTask) {
            LogHelper.debug("LCDownloadHelper------ processDownloadDelete ${downloadTask.downloadId}")
            mainHandler.post {
                findListeners(downloadTask).forEach { listener ->
                    listener.onDownloadDelete(downloadTask)
                }
            }
        }

        override fun onDownloadDone(downloadTask: LCDownloadTask) {
            LogHelper.debug("LCDownloadHelper------ processDownloadDone ${downloadTask.downloadId}")
            // The tracker hears of every completion, merged or not, so it can dismiss the dialog.
            taskManager.onTaskComplete(downloadTask)
            if (merge) return
            mainHandler.post {
                findListeners(downloadTask).forEach {
                    it.onDownloadDone(downloadTask)
                }
            }
        }

        override fun onDownloadStart(downloadTask: LCDownloadTask) {
            LogHelper.debug("LCDownloadHelper------ processDownStart ${downloadTask.downloadId}")
            // In merge mode only the first start since the last start call is forwarded; without
            // merge every start is forwarded.
            if (merge && downloadStarted) return
            // Set on the calling thread before posting, so a second start arriving before the post
            // runs is already filtered.
            downloadStarted = true
            mainHandler.post {
                findListeners(downloadTask).forEach {
                    it.onDownloadStart(downloadTask)
                }
            }
        }
    }
    /**
     * Must be declared above the init block: Kotlin runs property initializers and init blocks in
     * source order, so init would otherwise register null.
     */
    private val downloadListener = DownloadEventDispatcher()

    init {
        // Registration happens once per helper; release is the only place it is removed.
        DownloadService.getService().addListener(downloadListener)
    }

    private fun createDeviceHelper() = LCDiscoverDeviceHelper()

    private fun createMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    /**
     * Matches the task's download id against the record ids of each type, then collects those
     * types' listeners. For example, with records {"cloud": [r1, r2], "sd": [r3]} and task id r2,
     * only the "cloud" listeners are returned. An id found under no type gives an empty list.
     */
    private fun findListeners(lcDownloadTask: LCDownloadTask): List<DownloadListener> {
        val types: MutableList<String> = mutableListOf()
        recordsByType.forEach { (key, value) ->
            if (value.find { it.recordId == lcDownloadTask.downloadId } != null) {
                types.add(key)
            }
        }
        val listeners: MutableList<DownloadListener> = mutableListOf()
        listenersByType.forEach { (key, value) ->
            if (types.contains(key)) listeners.addAll(value)
        }
        return listeners
    }

    fun getDownloadingTasks(): ArrayList<LCDownloadTask> = taskManager.tasks

    fun setSelectViewDialog(selectViewDialog: SelectViewDialog) {
        this.selectViewDialog = selectViewDialog
    }

    fun setTaskComeFrom(taskComeFrom: Int): DownloadHelper2 {
        this.taskComeFrom = taskComeFrom
        return this
    }

    fun startDownload(
        multiNum: Int,
        uuid: String,
        records: List<RecordInfo>,
        mediaChannel: DeviceChannel?,
        downType: String,
        merge: Boolean
    ) {
        LogHelper.debug("LCDownloadHelper------ startDownLoad multiNum:$multiNum  uuid:$uuid downType:$downType")
        FileManagerHolder.instance.getFileManager().checkAndRun(activity) {
            // addAll returns a non-null Boolean, so run only executes when the type has no list
            // yet; an empty records list still keeps the existing one.
            recordsByType[downType]?.addAll(records) ?: run {
                recordsByType[downType] = ArrayList(records)
            }
            // Reset so the new batch forwards its first start event even in merge mode.
            downloadStarted = false
            val tasks =
                RecordDownloadTaskFactory.createTasksFromRecords(
                    uuid,
                    records,
                    mediaChannel,
                    taskComeFrom,
                    multiNum,
                    businessType
                )
            // The service filters the created tasks before the tracker is handed them.
            val filterTasks = DownloadService.getService().filterTasks(tasks)
            // Set before the tracker receives the batch, so its callbacks and the dispatcher read
            // this batch's mode.
            this@DownloadHelper2.merge = merge
            taskManager.resetTasks(filterTasks)
        }
    }

    /**
     * Same flow as startDownload, but tasks are built with the password and without a device
     * channel.
     */
    fun startDownloadWithPassword(
        multiNum: Int,
        uuid: String,
        records: List<RecordInfo>,
        password: String,
        downType: String,
        merge: Boolean
    ) {
        LogHelper.debug("LCDownloadHelper------ startDownLoad downType:$downType")
        FileManagerHolder.instance.getFileManager().checkAndRun(activity) {
            recordsByType[downType]?.addAll(records) ?: run {
                recordsByType[downType] = ArrayList(records)
            }
            downloadStarted = false
            val tasks = RecordDownloadTaskFactory.createTasksWithPassword(
                uuid, records, password, taskComeFrom, multiNum, businessType
            )
            val filterTasks = DownloadService.getService().filterTasks(tasks)
            this@DownloadHelper2.merge = merge
            taskManager.resetTasks(filterTasks)
        }
    }

    fun deleteRecords(records: List<RecordInfo>) {
        val login = DownloadService.getService()
        records.forEach {
            // Records with no task in the service are skipped.
            val task = login.findTaskById(it.recordId ?: "")
            task?.let { it1 -> login.removeTask(it1) }
        }
    }

    /** The page's form of registerDownloadListener. */
    fun registerListener(downType: String, listener: DownloadListener) =
        registerDownloadListener(downType, listener)

    /** Drops the listeners of every type, as the page leaves. */
    fun clearListeners() {
        listenersByType.clear()
    }

    /**
     * Only listeners go; the type's records stay, so later events for them find no listener under
     * this type.
     */
    fun removeListeners(type: String) {
        listenersByType.remove(type)
    }

    /**
     * Called by every DownloadConfig setter; businessType is read when the start calls create
     * tasks, and enterFrom is returned by getEnterFrom and pageSource.
     */
    fun applyConfig(config: DownloadConfig) {
        businessType = config.businessType
        enterFrom = config.enterFrom
        LogHelper.debug("LCDownloadHelper------ applyConfig businessType:${config.businessType}, enterFrom:${config.enterFrom}")
    }

    fun getTask(record: RecordInfo): LCDownloadTask? {
        return DownloadService.getService().findTaskById(record.recordId ?: "")
    }

    fun registerDownloadListener(downType: String, listener: DownloadListener) {
        LogHelper.debug("LCDownloadHelper------ registerDownloadListener downType:$downType")
        // Listeners are not deduplicated: registering the same one twice under a type makes it
        // receive each event twice.
        listenersByType[downType]?.add(listener) ?: run {
            listenersByType[downType] = ArrayList()
            listenersByType[downType]?.add(listener)
        }
    }

    fun setAutoRetry(retry: Boolean) {
        autoRetry = retry
    }

    fun isAutoRetry(): Boolean = autoRetry

    fun getEnterFrom(): String = enterFrom

    fun reportClick(record: RecordInfo, clickType: Int) {
        // Only cloud records are reported: repository "ICS" or "pro", in any case, reports as
        // "dailyFrame" and any other as "cloud".
        if (record.recordInfoType == "TYPE_CLOUD") {
            val reportType =
                if (record.repository.equals("ICS", ignoreCase = true) ||
                    record.repository.equals("pro", ignoreCase = true)
                ) "dailyFrame"
                else "cloud"
            reportRecordClick(record, clickType, reportType)
        }
    }

    fun reportRecordClick(record: RecordInfo, clickType: Int, reportRecordType: String) {
        // A missing device serial is sent as an empty string and a missing channel as "0".
        AndroidRecordingClickReport().setPid(record.productId)
            .setDid(record.deviceSnCode ?: "")
            .setCid(record.channelIndex ?: "0")
            .setEventClick(clickType).setRecordType(reportRecordType)
            .report()
    }

    fun deleteTask(downloadTask: LCDownloadTask) {
        DownloadService.getService()
            .removeTask(downloadTask)
    }

    fun getDeviceHelper(): LCDiscoverDeviceHelper = deviceHelper

    fun getActivity(): FragmentActivity = activity

    // The record download helpers reach the helper's parts by these names.
    fun activity(): FragmentActivity = activity

    fun progressDialog(): DownLoadProgressDialog? = progressDialog

    /** The config the downloads are tracked under (their event key). */
    fun getTrackConfig(): DownloadConfig = config

    /** The config the downloads are reported under (the page they start from). */
    fun reporter(): DownloadConfig = config

    /** Whether a failed download says so in a toast (a page with its own notice turns it off). */
    fun setShowTips(showTips: Boolean) {
        this.showTips = showTips
    }

    @JvmName("setProgressDialogOf")
    fun setProgressDialog(dialog: DownLoadProgressDialog) = attachProgressDialog(dialog)

    fun setSelectDialog(dialog: SelectViewDialog) = setSelectViewDialog(dialog)

    fun currentTask(): FutureTask<*>? = pendingTask

    @Suppress("UNCHECKED_CAST")
    fun setCurrentTask(task: FutureTask<*>?) {
        // Generics are erased at runtime, so this cast does no check on the task's result type.
        pendingTask = task as FutureTask<Any>?
    }

    /** The LAN device search that a local download runs in. */
    fun scope(): LCDiscoverDeviceHelper = deviceHelper

    fun pageSource(): String = enterFrom

    fun findTask(record: RecordInfo): LCDownloadTask? = getTask(record)

    fun reportRecordAction(record: RecordInfo, clickType: Int) = reportClick(record, clickType)

    /**
     * Dialogs are dismissed first, then both maps are cleared and the dispatcher is removed, so
     * later service events reach no page listener.
     */
    fun release() {
        selectViewDialog?.dismiss()
        selectViewDialog = null
        encryptInputDialog?.dismiss()
        encryptInputDialog = null
        progressDialog?.dismiss()
        progressDialog = null
        listenersByType.clear()
        recordsByType.clear()
        DownloadService.getService().removeListener(downloadListener)
        // FutureTask.cancel(true) interrupts the running thread if the task has already started.
        pendingTask?.cancel(true)
    }

    fun updateConfiguration(newConfig: Configuration) = onConfigurationChanged(newConfig)

    /**
     * Only the select and password dialogs are dismissed; the progress dialog is kept so a running
     * download keeps showing progress.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        selectViewDialog?.dismiss()
        selectViewDialog = null
        encryptInputDialog?.dismiss()
        encryptInputDialog = null
    }
}
