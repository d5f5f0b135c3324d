/*
 * Shows the local download task list and lets the user pause, cancel, restart, delete and open
 * downloads. On create, the views are bound and init rebuilds each stored task's state from the
 * download manager and the file store. refreshList then either builds the adapter and registers
 * TaskDownloadListener, or replaces the adapter's data. Manager callbacks arrive in
 * TaskDownloadListener and are posted to rows on the UI thread. Restarting a row goes through
 * restartDownloadFromFail, which routes by download method through quota checks, device lookup and
 * channel info filling before dispatchTask asks for a password or resumes the task; downloadState
 * is 0 downloading, 1 completed, 2 pending and 3 stopped.
 */
package com.mm.adnroid.biz.mine.file.download

import appcontext.AppContextHolder
import common.MainThreadRunner
import download.DownloadService
import download.manager.DownloadManager
import downloadcore.DownloadErrorChecker
import download.manager.TaskStore
import commondialog.DialogButtonFactory
import commondialog.showCommonDialog
import dialog.showMiddleCommonDialog
import network.Call
import app.util3.FileUtils
import app.channel.cache.ChannelCache
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.lc.download.api.entity.LCDownLoadChannelInfo
import com.android.lc.download.api.entity.LCDownLoadMethod
import com.android.lc.download.api.entity.LCDownloadTask
import com.lc.base.ui.LCActivity
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.entity.IOTDevInfo
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.stl.http.HttpResponse
import com.lc.stl.util.NetworkUtil
import com.mm.adnroid.biz.mine.file.R
import com.mm.adnroid.biz.mine.file.download.adapter.DownloadRecyclerAdapter
import com.mm.adnroid.biz.mine.file.download.dialog.LCDownLoadAlertDialog
import com.mm.adnroid.biz.mine.file.download.dialog.LCDownLoadRemoveBottomDialog
import com.mm.adnroid.biz.mine.file.utils.LocalDownloadUtils
import com.mm.adnroid.biz.mine.file.utils.MtsSupportUtils
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.media.recordbase.entity.response.DownloadAvailableLimitResponse
import app.callback.BooleanCallback
import app.storage.FileRepository
import app.mine.filemanager.FileManagerHolder
import listener.ItemLongClickListener
import download.DownloadListener
import app.http.FailureInterceptor
import errors.ErrorMessages
import event.BaseEvent
import loading.LoadingDialogHelper
import screen.ScreenUtils
import toast.ToastUtils
import logging.LogHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能描述:下载管理
 */
class DownloadManagerActivity : LCActivity(), BooleanCallback, View.OnClickListener, ItemLongClickListener {
    /**
     * Shown instead of the list when there are no tasks; while it is null, updateEmptyView does
     * nothing, so that method has no effect before bindViews.
     */
    private var emptyView: View? = null
    private var backButton: ImageView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Created only by setupRecyclerView on the first refreshList; while it is null, refreshList
     * builds it and registers the download listener.
     */
    private var adapter: DownloadRecyclerAdapter? = null
    /**
     * Created on the first long click and reused for later ones.
     */
    private var removeDialog: LCDownLoadRemoveBottomDialog? = null
    /**
     * Single slot for the alert dialog currently shown; every dialog method here calls
     * dismissCurrentDialog first and then overwrites this field.
     */
    private var alertDialog: LCDownLoadAlertDialog? = null
    /**
     * Kept as a field so the callbacks created in showPasswordDialog can reset and dismiss the
     * same instance.
     */
    private var encryptInputDialog: VideoEncryptInputDialog? = null
    /**
     * Set in registerDownloadListener and removed by unregisterDownloadListener, which runs from
     * clearAllTasks and onDestroy.
     */
    private var downloadListener: TaskDownloadListener? = null
    private var deleteButton: ImageView? = null
    /**
     * Time in milliseconds of the last progress redraw; onDownloadStart resets it, and
     * onDownloadProgress only redraws when more than 40 ms have passed since it, or at 100%.
     */
    private var lastProgressUpdateTime: Long = 0
    /**
     * Pending quota lookup; it is cancelled before each new lookup and again in onDestroy.
     */
    private var quotaRequest: Call<*>? = null
    override fun getRootLayoutId(): Int {
        return R.layout.activity_download_manager
    }

    /**
     * Entry point for restarting a stopped row. The two MTS methods go through the quota check,
     * the file name, time and NetSDK LAN methods go through restartLanDownload, the by-IP LAN
     * method goes through a device lookup, and every other method goes straight to
     * fillChannelInfoAndStart. A null task or a missing activity does nothing.
     */
    private fun restartDownloadFromFail(task: LCDownloadTask?) {
        task ?: return
        if (activity == null) {
            return
        }
        LogHolder.log.d("restartDownloadFromFail downloadId=${task.downloadId} method=${task.downloadMethod}")

        if (isMtsDownloadMethod(task)) {
            checkQuotaThenStart(task)
        } else if (isLanDownloadMethod(task)) {
            restartLanDownload(task)
        } else if (task.downloadMethod == LCDownLoadMethod.DownloadDeviceRecordByIPInLan.getMethod()) {
            findDeviceByIp(task)
        } else {
            fillChannelInfoAndStart(task)
        }
    }

    /**
     * True only for the by-time and by-file-name MTS methods; switchMtsToLan remaps exactly these
     * two to LAN methods.
     */
    private fun isMtsDownloadMethod(task: LCDownloadTask): Boolean {
        return task.downloadMethod == LCDownLoadMethod.DownloadDeviceRecordByTimeInMTS.getMethod() ||
               task.downloadMethod == LCDownLoadMethod.DownloadDeviceRecordByFileNameInMTS.getMethod()
    }

    /**
     * When the device is found on the local network, its addresses, including the real RTSP port,
     * are written into the task before dispatch. When it is not found, the tips dialog is shown,
     * and its confirm button closes this screen.
     */
    private fun findDeviceByIp(task: LCDownloadTask) {
        findDevice(task, { iotDevInfo -> applyDevInfoAndDispatch(task, iotDevInfo) }) { showDownloadTipsDialog() }
    }

    /**
     * Skips the server lookup when a paid quota is known locally, or when the cached channel
     * config has isNonePass true. Example: with no paid quota and no cached channel, needApi is
     * true and requestDownloadQuota runs; with a paid quota, needApi is false whatever the channel
     * says.
     */
    private fun checkQuotaThenStart(task: LCDownloadTask) {
        val mediaChannel = ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(task.productId, task.deviceId, task.channelId))
        val hasQuota = MtsSupportUtils.checker.hasPaidQuota(task.productId, task.deviceId, task.channelId)
        val needApi = !hasQuota && mediaChannel?.mediaConfig?.isNonePass != true
        if (needApi) {
            requestDownloadQuota(task)
        } else {
            fillChannelInfoAndStart(task)
        }
    }

    /**
     * Three methods count as LAN here: by file name, by time and by NetSDK. The by-IP LAN method
     * is not included; restartDownloadFromFail routes it separately.
     */
    private fun isLanDownloadMethod(task: LCDownloadTask): Boolean {
        return task.downloadMethod == LCDownLoadMethod.DownloadDeviceRecordByFileNameInLan.getMethod()
            || task.downloadMethod == LCDownLoadMethod.DownloadDeviceRecordByTimeInLan.getMethod()
            || task.downloadMethod == LCDownLoadMethod.DownloadDeviceRecordByNetSDK.getMethod()
    }

    /**
     * 查询设备可用下载额度，再决定继续下载或提示。
     */
    private fun requestDownloadQuota(task: LCDownloadTask) {
        // The loading dialog is dismissed by MtsQuotaCallback in both onSuccess and onFailure.
        LoadingDialogHelper.show(this)
        val param = IOTServiceParam.Builder(task.deviceId, task.productId)
            .channelId(task.channelId)
            .service("cm_getDownloadAvailableLimit")
            .builder()
        // Any earlier lookup is cancelled before the new one is stored, so the field only holds
        // the latest request.
        quotaRequest?.cancel(true)
        quotaRequest = IotManager().doService(param, MtsQuotaCallback(task, this))
    }

    /**
     * 查找设备 获取设备ip 端口等信息后再下载
     */
    private fun findDevice(
        task: LCDownloadTask,
        onIotDevAction: (IOTDevInfo?) -> Unit,
        onNotFoundAction: () -> Unit
    ) {
        // The last two lambdas let LocalDownloadUtils show and hide the loading dialog around the
        // lookup.
        LocalDownloadUtils.findDevice(task.deviceId, task.productId, onIotDevAction, onNotFoundAction,
        { showLoadingDialog() }) { dismissLoadingDialog() }
    }

    private fun applyDevInfoAndDispatch(task: LCDownloadTask, iotDevInfo: IOTDevInfo?) {
        applyP2pAddress(task, iotDevInfo, includeDevRtspReal = true)
        dispatchTask(task)
    }

    /**
     * Uses a non-empty IPv4 address first, then IPv6, else an empty string. A null device also
     * gives port 0. Example: an empty ipv4 with ipv6 set writes the IPv6 address. When
     * includeDevRtspReal is false, p2pDevRtspReal keeps the value the task already had. When it is
     * true and there is no device info, the value becomes 554.
     */
    private fun applyP2pAddress(task: LCDownloadTask, iotDevInfo: IOTDevInfo?, includeDevRtspReal: Boolean) {
        val ip = when {
            iotDevInfo == null -> ""
            !TextUtils.isEmpty(iotDevInfo.ipv4) -> iotDevInfo.ipv4
            !TextUtils.isEmpty(iotDevInfo.ipv6) -> iotDevInfo.ipv6
            else -> ""
        }
        task.p2pIpAddress = ip
        task.p2pIpPort = iotDevInfo?.devRtsp ?: 0
        if (includeDevRtspReal) {
            task.p2pDevRtspReal = iotDevInfo?.devRtspReal ?: 554
        }
    }

    /**
     * Used by the LAN restart path, which leaves p2pDevRtspReal untouched.
     */
    private fun applyDevInfoWithoutRtsp(task: LCDownloadTask, iotDevInfo: IOTDevInfo?) {
        applyP2pAddress(task, iotDevInfo, includeDevRtspReal = false)
        dispatchTask(task)
    }

    /**
     * Fallback when the LAN device lookup fails: without a paid quota, the task is not dispatched
     * and the tips dialog is shown instead.
     */
    private fun dispatchOrShowTips(task: LCDownloadTask) {
        val available = MtsSupportUtils.checker.hasPaidQuota(task.productId, task.deviceId, task.channelId)
        if (available) {
            dispatchTask(task)
        } else {
            showDownloadTipsDialog()
        }
    }

    private fun dismissLoadingDialog() {
        LoadingDialogHelper.dismiss()
    }

    private fun showLoadingDialog() {
        LoadingDialogHelper.show(this)
    }

    /**
     * 密码错误时先让用户输入密码，否则重新开始下载。
     */
    private fun dispatchTask(task: LCDownloadTask) {
        // showDownloadError stores password-type error codes on the task, so a restart after such
        // an error lands here. The password dialog clears the code to 0 before restarting;
        // otherwise this check would open the dialog again.
        if (DownloadErrorChecker.isPasswordError(task.downloadErrorCode)) {
            showPasswordDialog(task)
            return
        }
        resumeTask(task)
    }


    /**
     * Registers the download listener before the adapter exists. This is the only place
     * registration happens, and it runs only while adapter is null.
     */
    private fun setupRecyclerView(downloadTaskList: List<LCDownloadTask>) {
        registerDownloadListener()
        adapter = DownloadRecyclerAdapter(recyclerView, R.layout.recycer_item_download_list, this, this, this)
        recyclerView?.setLayoutManager(LinearLayoutManager(this))
        adapter?.setData(downloadTaskList)
        recyclerView?.adapter = adapter
        updateEmptyView(downloadTaskList.isEmpty())
    }

    /**
     * Used once the adapter exists; it also updates the empty view from the size of the new list.
     */
    private fun updateList(downloadTaskList: List<LCDownloadTask>) {
        adapter?.replaceData(downloadTaskList)
        updateEmptyView(downloadTaskList.isEmpty())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bindViews must run before init, because refreshList and updateEmptyView use the views
        // found there.
        bindViews()
        init()
    }

    private fun bindViews() {
        backButton = findViewById<ImageView>(R.id.img_back)
        emptyView = findViewById<View>(R.id.rl_empty_view)
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        backButton?.setOnClickListener { finish() }
        deleteButton = findViewById(R.id.img_delete)
        // Chooses the dialog text by whether the download service has running tasks; both dialogs
        // confirm into the same deleteAllFiles and clearAllTasks path.
        deleteButton?.setOnClickListener {
            if (DownloadService.getInstance().runningTasks.isEmpty()) {
                showClearListDialog()
            } else {
                showClearRunningTasksDialog()
            }
        }
    }

    /**
     * Rebuilds every stored task's state and then refreshes the list; onSyncEvent runs it again
     * after rename or delete events.
     */
    private fun init() {
        // First sync local file status
        MainThreadRunner.post {
            val taskList = TaskStore().getDownloadTasks()
            val downloadingTasks = DownloadManager.getInstance().getDownloadingTasks()
            for (task in taskList) {
                // Order matters here. A task the manager is downloading gets state 0 and its live
                // percent, and a queued one gets 2. Only other tasks are checked against the file
                // on disk.
                if (DownloadManager.getInstance().isDownloading(task)) {
                    task.downloadState = 0 // Downloading status
                    // The live percent comes from the entry in the manager's downloading list that
                    // equals this task, found with indexOf.
                    task.fileDownloadPercent = downloadingTasks[downloadingTasks.indexOf(task)].fileDownloadPercent
                } else if (DownloadManager.getInstance().isTaskPending(task)) {
                    task.downloadState = 2 // Pending
                } else if (task.downloadState != 1) {
                    if (FileUtils.exists(task.saveFilePath) && FileRepository.getInstance().getFile(task.saveFilePath) != null) {
                        task.downloadState = 1 // Completed
                        DownloadManager.getInstance().postTaskUpdate(task)
                    } else {
                        task.downloadState = 3
                    }
                }
            }
            // The rebuilt list is given to the adapter on the UI thread.
            runOnUiThread {
                refreshList(taskList)
            }
        }
    }


    /**
     * The first call builds the adapter; later calls, such as those after onSyncEvent, only
     * replace its data.
     */
    private fun refreshList(downloadTaskList: List<LCDownloadTask>) {
        if (adapter == null) {
            setupRecyclerView(downloadTaskList)
        } else {
            updateList(downloadTaskList)
        }
    }

    /**
     * Callback reporting whether the list is now empty; it is forwarded to updateEmptyView when
     * the host activity is this class.
     */
    override fun onResult(isEmpty: Boolean) {
        if (activity is DownloadManagerActivity) {
            (activity as DownloadManagerActivity?)!!.updateEmptyView(isEmpty)
        }
    }

    @SuppressLint("WrongConstant")
    fun updateEmptyView(isEmpty: Boolean) {
        if (emptyView != null) {
            if (isEmpty) {
                emptyView?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
                deleteButton?.isEnabled = false
            } else {
                emptyView?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
                deleteButton?.isEnabled = true
            }
        }
    }


    /**
     * A null task is ignored.
     */
    override fun onItemLongClick(task: LCDownloadTask?) {
        LogHolder.log.d("onLongClick" + task?.downloadId)
        task?.let {
            toggleRemoveDialog(true, task)
        }
    }

    /**
     * Each show replaces the click listener with one bound to the given task. The clicked item id
     * is ignored, and the task's state at click time picks the confirmation: 0 or 2 get the
     * active-task warning, 1 gets the delete-file dialog with its checkbox, and any other state
     * gets the plain delete-task dialog. isShow false only dismisses.
     */
    private fun toggleRemoveDialog(isShow: Boolean, task: LCDownloadTask) {
        if (isShow) {
            if (removeDialog == null) {
                removeDialog = LCDownLoadRemoveBottomDialog()
            }
            removeDialog?.setRemoveEnabled(true)
            removeDialog?.setOnClickListener(object : LCDownLoadRemoveBottomDialog.ItemClickListener {
                override fun onItemClick(id: Int) {
                    if (task == null) {
                        return
                    }
                    when (task.downloadState) {
                        0, 2 -> {
                            showHaveTaskDeleteDialog(task)
                        }

                        1 -> {
                            showDeleteFileDialog(task)
                        }
                        else -> {
                            showDeleteTaskDialog(task)
                        }
                    }
                }
            })
            removeDialog?.show(supportFragmentManager, "RemoveBottomDialog")
        } else {
            removeDialog?.dismissAllowingStateLoss()
        }
    }

    /**
     * For running or queued tasks. Confirming deletes the task in the manager and removes its row;
     * this dialog does not touch the saved file.
     */
    private fun showHaveTaskDeleteDialog(task: LCDownloadTask) {
        dismissCurrentDialog()
        alertDialog = LCDownLoadAlertDialog.Builder(getActivity())
            .title(R.string.common_notice)
            .message(R.string.me_download_list_popup_content_have_task_delete)
            .negativeButton(R.string.common_cancel, null)
            .positiveButton(R.string.common_delete) { _, _, _ ->
                DownloadManager.getInstance().deleteTask(
                    task
                )
                adapter!!.removeItem(task)
            }
            .checkBoxVisible(false)
            .build()
        alertDialog?.show(supportFragmentManager, null)
    }

    /**
     * For tasks that are neither running, queued nor finished. It uses the same delete path as the
     * active-task dialog, with a different message.
     */
    private fun showDeleteTaskDialog(task: LCDownloadTask) {
        dismissCurrentDialog()
        alertDialog = LCDownLoadAlertDialog.Builder(getActivity())
            .title(R.string.common_notice)
            .message(R.string.user_download_list_delete_task_popup)
            .negativeButton(R.string.common_cancel, null)
            .positiveButton(R.string.common_delete) { _, _, _ ->
                DownloadManager.getInstance().deleteTask(
                    task
                )
                adapter!!.removeItem(task)
            }
            .checkBoxVisible(false)
            .build()
        alertDialog?.show(supportFragmentManager, null)
    }

    /**
     * For finished tasks; the checkbox lets the user also remove the saved file.
     */
    private fun showDeleteFileDialog(task: LCDownloadTask) {
        dismissCurrentDialog()
        alertDialog = LCDownLoadAlertDialog.Builder(getActivity())
            .title(R.string.common_notice)
            .message(R.string.user_download_list_delete_task_popup)
            .negativeButton(R.string.common_cancel, null)
            .positiveButton(R.string.common_delete) { _, _, isCheckboxChecked ->
                DownloadManager.getInstance().deleteTask(task)
                // The task is always removed. The file is only deleted when the box is
                // checked and the file still exists.
                if (isCheckboxChecked && FileUtils.exists(task.saveFilePath)) {
                    FileRepository.getInstance().deleteFile(task.saveFilePath)
                }
                adapter!!.removeItem(task)
            }
            .checkBoxText(R.string.me_download_list_delete_downloaded_files)
            .checkBoxVisible(true)
            .build()
        alertDialog?.show(supportFragmentManager, null)
    }

    /**
     * Reached by tapping the icon of a row in state 0. The negative button keeps downloading.
     * Confirming resets the row through pauseTask, stops the transfer through the download
     * service, and deletes the saved file path when the checkbox is checked. A task that has
     * finished in the meantime (state 1) is left unchanged.
     */
    private fun showCancelDownloadDialog(task: LCDownloadTask) {
        dismissCurrentDialog()
        alertDialog = LCDownLoadAlertDialog.Builder(getActivity())
            .title(R.string.common_notice)
            .message(R.string.user_download_list_cancel_download_popup)
            .negativeButton(R.string.mobile_common_go_on, null)
            .positiveButton(R.string.smart_scene_confirm) { _, _, isCheckboxChecked ->
                if (task.downloadState != 1) {
                    pauseTask(task)
                    DownloadService.getInstance().pauseDownload(task)
                    if (isCheckboxChecked) {
                        FileRepository.getInstance().deleteFile(task.saveFilePath)
                    }
                }
            }
            .build()
        alertDialog?.show(supportFragmentManager, null)
    }

    /**
     * Returns false for a null task, or when the cached channel or its media config is missing.
     * The result selects the texts of the password dialog.
     */
    private fun isTCMSupported(task: LCDownloadTask?): Boolean {
        if (task == null) {
            return false
        }
        val mediaChannel = ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(task.productId, task.deviceId, task.channelId))
        if (mediaChannel?.mediaConfig == null) {
            return false
        }
        return mediaChannel.mediaConfig.isSupportTCM
    }

    /**
     * deleteAllFiles must run before clearAllTasks, because it reads the task paths from the
     * adapter data that clearAllTasks empties.
     */
    private fun showClearListDialog() {
        dismissCurrentDialog()
        alertDialog = LCDownLoadAlertDialog.Builder(getActivity())
            .title(R.string.common_notice)
            .message(R.string.me_download_list_popup_content_empty_download_list)
            .positiveButton(R.string.common_clear) { _, _, isCheckboxChecked ->
                if (isCheckboxChecked) {
                    deleteAllFiles()
                }
                clearAllTasks()
            }
            .negativeButton(R.string.common_cancel, null)
            .checkBoxText(R.string.me_download_list_delete_downloaded_files)
            .checkBoxVisible(true)
            .build()
        alertDialog?.show(supportFragmentManager, null)
    }

    /**
     * Same actions as showClearListDialog; only the message differs, warning that running tasks
     * will be stopped.
     */
    private fun showClearRunningTasksDialog() {
        dismissCurrentDialog()
        alertDialog = LCDownLoadAlertDialog.Builder(getActivity())
            .title(R.string.common_notice)
            .message(R.string.mobile_common_download_manager_prepare_clear_running_task)
            .positiveButton(R.string.common_clear) { _, _, isCheckboxChecked ->
                if (isCheckboxChecked) {
                    deleteAllFiles()
                }
                clearAllTasks()
            }
            .negativeButton(R.string.common_cancel, null)
            .checkBoxText(R.string.me_download_list_delete_downloaded_files)
            .checkBoxVisible(true)
            .build()
        alertDialog?.show(supportFragmentManager, null)
    }


    /**
     * Marks the row as queued with 0% before handing the task to the manager. The progress
     * listener only accepts updates for rows in state 2 or 0, so a task left in state 3 would show
     * no progress.
     */
    private fun resumeTask(task: LCDownloadTask) {
        task.downloadState = 2
        task.fileDownloadPercent = 0f
        adapter?.updateItem(task)
        DownloadManager.getInstance().resumeTask(task)
    }

    private fun pauseTask(task: LCDownloadTask) {
        // Only the row state is reset here. Stopping the actual transfer is done by the caller
        // through DownloadService.pauseDownload.
        task.downloadState = 3
        task.fileDownloadPercent = 0f
        task.fileFinishSize = 0
        adapter!!.updateItem(task)
    }


    /**
     * When the channel is not cached, only a log line is written. With free time, the device is
     * first looked up on the local network and its address written into the task; if the device is
     * not found, dispatch depends on a paid quota. Without free time, the task is dispatched at
     * once with its existing addresses.
     */
    private fun restartLanDownload(task: LCDownloadTask) {
        // 依赖 channelInfo，没有就不执行
        val channel = ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(task.productId, task.deviceId, task.channelId)
        )
        if (channel == null) {
            LogHolder.log.d("handleLanRestart mediaChannel null downloadId=${task.downloadId}")
            return
        }

        if (MtsSupportUtils.checker.hasFreeTime(task.productId, task.deviceId, task.channelId)) {
            findDevice(task, { iotDevInfo -> applyDevInfoWithoutRtsp(task, iotDevInfo) }) { dispatchOrShowTips(task) }
        } else {
            dispatchTask(task)
        }
    }

    /**
     * For each non-null task in the adapter, deletes its saved file when the file exists; the task
     * list itself is not changed.
     */
    fun deleteAllFiles() {
        adapter?.let {
            for (task in it.data) {
                if (task != null && FileUtils.exists(task.saveFilePath)) {
                    FileRepository.getInstance().deleteFile(task.saveFilePath)
                }
            }
        }
    }

    /**
     * The listener is removed before stopAll, so callbacks for the stopped tasks are not delivered
     * to this screen. It is not registered again while the adapter exists. Calling updateList with
     * an empty list then shows the empty view.
     */
    private fun clearAllTasks() {
        unregisterDownloadListener()
        DownloadManager.getInstance().stopAll()
        adapter?.clearData()
        updateList(ArrayList())
    }

    /**
     * Confirming closes this screen.
     */
    private fun showDownloadTipsDialog() {
        showCommonDialog {
            cancelable(true)
            title(getContext().getString(R.string.common_notice))
            message(getContext().getString(R.string.play_local_video_download_tips_2))
            buttons(arrayOf(DialogButtonFactory.create(AppContextHolder.getString(R.string.common_confirm)) { finish() }))
        }
    }

    /**
     * Error 5001 shows the text from ErrorMessages. The listed codes show the password error toast
     * and are stored on the task, so the next restart opens the password dialog in dispatchTask.
     * Code 403000 is also stored and shows the disable popup. Any other code only refreshes the
     * row. Example: error 15 is in the password list, so downloadErrorCode becomes 15.
     */
    private fun showDownloadError(taskError: LCDownloadTask, error: Int) {
        LogHolder.log.d("onDownloadError$error")
        val context = AppContextHolder.getContext()
        // Codes are compared as decimal strings, so the string -1001 matches error -1001.
        val errorCodeStr = "$error"
        if (error == 5001) {
            val errorMsg = ErrorMessages.getMessage(error, context)
            ToastUtils.showText(errorMsg)
        } else if (TextUtils.equals(errorCodeStr, "14") ||
            TextUtils.equals(errorCodeStr, "15") ||
            TextUtils.equals(errorCodeStr, "7") ||
            TextUtils.equals(errorCodeStr, "3") ||
            TextUtils.equals(errorCodeStr, "1000005") ||
            TextUtils.equals(errorCodeStr, "401000") ||
                TextUtils.equals( errorCodeStr , "11") ||
                TextUtils.equals( errorCodeStr , "-1001") ||
                TextUtils.equals( errorCodeStr , "-1002")
        ) { // password invalid
            val errorMsg = getString(R.string.device_manager_password_error)
            ToastUtils.showText(errorMsg)
            taskError.downloadErrorCode = error
        } else if (TextUtils.equals(errorCodeStr, "403000")) {
            // 设备被禁用
            taskError.downloadErrorCode = error
            showMiddleCommonDialog {
                title(AppContextHolder.getString(R.string.common_notice))
                message(AppContextHolder.getString(R.string.play_too_many_failed_password_disable_popup))
                buttons(listOf(CommonDialogBtnInfo.create(AppContextHolder.getString(R.string.common_confirm)) {}))
            }
        }
        // Runs for every code, including codes none of the branches above handles.
        adapter!!.updateItem(taskError)
    }

    /**
     * Does nothing for a null task or an empty device id. TCM channels ask for the device
     * password; other channels ask for the video encryption password.
     */
    private fun showPasswordDialog(task: LCDownloadTask?) {
        if (task != null && !TextUtils.isEmpty(task.deviceId)) {
            val isTcmSupported = isTCMSupported(task)
            val title = if (isTcmSupported) R.string.device_manager_device_password else R.string.mobile_common_custom_video_encryption
            val hint = if (isTcmSupported) R.string.play_module_dev_rtsp_auth_password_content else R.string.mobile_common_input_video_password_tip
            encryptInputDialog = VideoEncryptInputDialog(object : VideoEncryptInputDialog.PasswordInputListener {
                override fun onPasswordInput(
                    winIndex: Int, password: String, isRTSPAuthFailed: Boolean
                ) {
                    // The error code is cleared before the restart; otherwise dispatchTask would
                    // see the password error again and reopen this dialog.
                    task.recordPassword = password
                    task.downloadErrorCode = 0
                    restartDownloadFromFail(task)
                    encryptInputDialog!!.resetInput()
                    encryptInputDialog!!.hideLoading()
                    encryptInputDialog!!.dismiss()
                }

                override fun cancel() {
                    encryptInputDialog!!.dismiss()
                }
            }, title, hint, 0)
            encryptInputDialog!!.setCancelable(true)
            encryptInputDialog!!.show(supportFragmentManager, null)
        }
    }

    /**
     * There are three outcomes. With free time, the message includes the free time text, and the
     * buttons switch to LAN or subscribe. Without free time but with a local record quota, the
     * no-free-time message shows with a later button that does nothing and the subscribe button.
     * With neither, the same message shows with a single acknowledge button.
     */
    private fun showFreeTimeDialog(task: LCDownloadTask) {
        ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(task.productId, task.deviceId, task.channelId)
        )
        val hasFreeTime = MtsSupportUtils.checker.hasFreeTime(task.productId, task.deviceId, task.channelId)
        val hasQuota = MtsSupportUtils.checker.hasLocalRecordQuota(task.productId, task.deviceId, task.channelId)

        val messageText = if (hasFreeTime) {
            AppContextHolder.getFormatString(R.string.play_sd_recordings_download_no_free_time_popup, MtsSupportUtils.checker.freeTimeText)
        } else {
            AppContextHolder.getString(R.string.play_sd_recordings_download_no_free_time_toast)
        }

        val switchLanBtn = if (hasFreeTime) {
            DialogButtonFactory.create(AppContextHolder.getString(R.string.play_sd_recordings_download_no_free_time_popup_local_network_button)) {
                switchMtsToLan(task)
            }
        } else {
            DialogButtonFactory.create(AppContextHolder.getString(R.string.play_sd_recordings_download_no_free_time_popup_later_button)) {}
        }

        val subscribeBtn = DialogButtonFactory.create(AppContextHolder.getString(R.string.homepage_ai_agent_subscribe_button)) {
            MtsSupportUtils.checker.openSubscribePage(this, task.productId, task.deviceId, task.channelId)
        }

        val dialogButtons = if (!hasFreeTime && !hasQuota) {
            val knowBtn = DialogButtonFactory.create(AppContextHolder.getString(R.string.common_i_know)) {}
            arrayOf(knowBtn)
        } else {
            arrayOf(switchLanBtn, subscribeBtn)
        }

        showCommonDialog {
            showIcon(hasFreeTime)
            cancelable(true)
            title(AppContextHolder.getString(R.string.common_notice))
            message(messageText)
            buttons(dialogButtons)
        }
    }

    /**
     * Only the two MTS methods are remapped: file name to LAN file name, and time to LAN time;
     * other methods stay as they are. The change is made on the task object itself before
     * restartLanDownload routes it.
     */
    private fun switchMtsToLan(task: LCDownloadTask) {
        val originalMethod = task.downloadMethod
        task.downloadMethod = when (task.downloadMethod) {
            LCDownLoadMethod.DownloadDeviceRecordByFileNameInMTS.getMethod() ->
                LCDownLoadMethod.DownloadDeviceRecordByFileNameInLan.getMethod()
            LCDownLoadMethod.DownloadDeviceRecordByTimeInMTS.getMethod() ->
                LCDownLoadMethod.DownloadDeviceRecordByTimeInLan.getMethod()
            else -> task.downloadMethod
        }
        LogHolder.log.d("switchMtsToLan downloadId=${task.downloadId} method $originalMethod -> ${task.downloadMethod}")
        restartLanDownload(task)
    }


    /**
     * Cancels the quota lookup, removes the download listener and dismisses any visible alert
     * dialog.
     */
    override fun onDestroy() {
        quotaRequest?.cancel(true)
        quotaRequest = null
        super.onDestroy()
        unregisterDownloadListener()
        dismissCurrentDialog()
        System.gc()
    }

    /**
     * Only a visible dialog is dismissed and cleared; a hidden one keeps its reference until the
     * next dialog replaces it.
     */
    private fun dismissCurrentDialog() {
        if (alertDialog?.isVisible() == true) {
            alertDialog!!.dismissAllowingStateLoss()
            alertDialog = null
        }
    }

    /**
     * Each call creates a new listener instance and adds it to the manager.
     */
    private fun registerDownloadListener() {
        downloadListener = TaskDownloadListener()
        DownloadManager.getInstance().addListener(downloadListener!!)
    }

    private fun unregisterDownloadListener() {
        downloadListener?.let {
            DownloadManager.getInstance().removeListener(it)
        }
    }

    /**
     * Receives download manager callbacks. Every adapter change is posted through runOnUiThread,
     * and skipped once getActivity returns null.
     */
    inner class TaskDownloadListener : DownloadListener {
        override fun onDownloadError(downloadTask: LCDownloadTask, errorCode: Int) {
            super.onDownloadError(downloadTask, errorCode)
            if (getActivity() == null) {
                return
            }

            LogHolder.log.d(downloadTask.saveFileName + " onDownloadError " + errorCode)

            getActivity()!!.runOnUiThread { showDownloadError(downloadTask, errorCode) }
        }

        override fun onDownloadProgress(
            downloadTask: LCDownloadTask, finishSize: Long, totalSize: Long, speed: Int
        ) {
            super.onDownloadProgress(downloadTask, finishSize, totalSize, speed)
            LogHolder.log.d("onDownloadProgress ------->> finishedSize: $finishSize totalSize:$totalSize")
            // Only rows already queued or downloading take progress, so a row that pauseTask has
            // reset to state 3 is not moved back by a late callback.
            if ((downloadTask.downloadState == 2 || downloadTask.downloadState == 0)
                && getActivity() != null
            ) {
                if (downloadTask.downloadState == 2 || downloadTask.downloadState == 0) {
                    downloadTask.downloadState = 0
                    // Example: finishSize 512 and totalSize 2048 give 0.25.
                    val percent = (finishSize.toDouble() / totalSize).toFloat()
                    downloadTask.fileDownloadPercent = percent
                    LogHolder.log.d("onDownloadProgress ------->> percent: $percent")
                    // A zero fraction returns before any redraw.
                    if (downloadTask.fileDownloadPercent == 0f) {
                        return
                    }
                    // Redraws are limited to one every 40 ms, but the final 100% update always
                    // goes through. Example: a callback 25 ms after the last redraw at 0.6 is
                    // dropped, while one at 1.0 is drawn.
                    if (System.currentTimeMillis() - lastProgressUpdateTime > 40
                        || downloadTask.fileDownloadPercent >= 1f
                    ) {
                        LogHolder.log
                            .d(
                                "onDownloadProgress ------->> percent: " + percent + ", refresh UI mDownloadProgressUpdateTime: " + lastProgressUpdateTime
                            )
                        lastProgressUpdateTime = System.currentTimeMillis()
                        getActivity()!!.runOnUiThread {
                            adapter!!.refreshItem(downloadTask)
                        }
                    }
                }
            }
        }

        /**
         * Removes the row when the manager reports that the task was deleted.
         */
        override fun onDownloadDelete(downloadTask: LCDownloadTask) {
            super.onDownloadDelete(downloadTask)
            LogHolder.log.d("onDownloadDelete(DownloadFragment.java:248)------->>")
            if (getActivity() != null) {
                getActivity()!!.runOnUiThread {
                    LogHolder.log.d("run(DownloadFragment.java:254)------->>")
                    adapter!!.removeItem(downloadTask)
                }
            }
        }

        /**
         * The state is set to completed before the row is redrawn on the UI thread.
         */
        override fun onDownloadFinish(downloadTask: LCDownloadTask) {
            super.onDownloadFinish(downloadTask)
            downloadTask.downloadState = 1
            if (getActivity() != null) {
                getActivity()!!.runOnUiThread {
                    adapter!!.updateItem(downloadTask)
                    LogHolder.log
                        .d(downloadTask.saveFileName + " onDownloadFinish")
                }
            }
        }

        /**
         * Resets the throttle clock, so the first progress redraw is timed from the start of the
         * download.
         */
        override fun onDownloadStart(downloadTask: LCDownloadTask) {
            super.onDownloadStart(downloadTask)
            if (getActivity() != null) {
                getActivity()!!.runOnUiThread {
                    lastProgressUpdateTime = System.currentTimeMillis()
                    downloadTask.downloadState = 0
                    adapter!!.updateItem(downloadTask)
                }
            }
        }
    }

    /**
     * Reloads the whole list from storage when a file is renamed or deleted elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncEvent(event: BaseEvent) {
        when (event.code) {
            "mobile_common_rename_file_success" -> {
                init()
            }
            "mobile_common_file_delete_success" -> {
                init()
            }
        }
    }

    /**
     * Repeated taps in quick succession are dropped.
     */
    override fun onClick(v: View) {
        if (ScreenUtils.isFastClick()) {
            return
        }
        handleItemClick(v)
    }

    /**
     * The row's task comes from the view tag. On the row icon, a queued row (2) pauses through the
     * download service, a downloading row (0) asks to cancel, and a stopped row (3) restarts after
     * a network check. A completed row (1) opens its file from any tapped view, or shows a toast
     * when the file is gone.
     */
    private fun handleItemClick(v: View) {
        val task = v.tag as LCDownloadTask
        if (task.downloadState == 2 && v.id == R.id.btn_download_manager_listitem_iv) {
            DownloadService.getInstance().pauseDownload(task)
            return
        }
        if (task.downloadState == 0 && v.id == R.id.btn_download_manager_listitem_iv) {
            showCancelDownloadDialog(task)
            return
        }
        if (task.downloadState == 3 && v.id == R.id.btn_download_manager_listitem_iv) {
            checkNetworkAndRestart(task)
            return
        }
        if (task.downloadState == 1) {
            if (!FileUtils.exists(task.saveFilePath)) {
                Toast.makeText(getActivity(), R.string.play_file_unexist, Toast.LENGTH_SHORT)
                    .show()
            } else {
                if (getActivity() != null) {
                    FileRepository.getInstance().getFile(
                        task.saveFilePath
                    )?.let {
                        FileManagerHolder.getInstance().openFile(this, it)
                    }
                }
            }
        }
    }

    /**
     * On Wi-Fi, the restart runs at once. With another network type and a connection, a
     * mobile-network toast is shown first and the restart still runs. When there is no connection,
     * only a network toast appears. When the type is NETWORK_NO, nothing happens.
     */
    private fun checkNetworkAndRestart(task: LCDownloadTask) {
        if (NetworkUtil.getNetworkType() == NetworkUtil.NetworkType.NETWORK_WIFI) {
            restartDownloadFromFail(task)
        } else if (NetworkUtil.getNetworkType() != NetworkUtil.NetworkType.NETWORK_NO) {
            if (NetworkUtil.isNetworkConnected()) {
                if (!NetworkUtil.isWifiConnected()) {
                    ToastUtils.showShort(R.string.mobile_common_media_play_mobile_network_tip_title)
                }
                restartDownloadFromFail(task)
            } else {
                // 无网络
                ToastUtils.showShort(R.string.mobile_common_bec_common_network_unusual)
            }
        }
    }

    /**
     * Handles the result of the quota lookup started by requestDownloadQuota.
     */
    private inner class MtsQuotaCallback(
        private val task: LCDownloadTask,
        private val activity: DownloadManagerActivity
    ) : FailureInterceptor<DownloadAvailableLimitResponse>() {

        /**
         * Dismisses the loading dialog and leaves handling of the failure result to the base
         * class.
         */
        override fun onFailure(result: HttpResponse<*>?): Boolean {
            LogHolder.log.d("checkMtsQuota API onFailure downloadId=${task.downloadId}")
            LoadingDialogHelper.dismiss()
            return super.onFailure(result)
        }

        override fun onSuccess(result: HttpResponse<DownloadAvailableLimitResponse>?) {
            super.onSuccess(result)
            LoadingDialogHelper.dismiss()
            // With null data, nothing happens beyond dismissing the loading dialog.
            val data = result?.data()
            if (data != null) {
                val task = this.task
                val activity = this.activity
                // A localRecordDuration of -1 counts as quota available, with no arithmetic.
                // Otherwise a null total or used value counts as 0, and the file's recordTotalTime
                // must leave a positive remainder. Example: total 3600, used 3000 and file 600
                // give remaining 0, so showFreeTimeDialog runs; a file of 500 gives 100, so the
                // download starts.
                val hasQuota = if (data.localRecordDuration == -1) {
                    true
                } else {
                    val total = data.localRecordDuration ?: 0
                    val used = data.used ?: 0
                    val fileSeconds = task.recordTotalTime
                    val remaining = total - used - fileSeconds
                    LogHolder.log.d("checkMtsQuota downloadId=${task.downloadId} total=$total used=$used duration=${task.recordTotalTime} satisfied=${remaining > 0}")
                    remaining > 0
                }
                activity.runOnUiThread {
                    if (hasQuota) {
                        fillChannelInfoAndStart(task)
                    } else {
                        showFreeTimeDialog(task)
                    }
                }
            }
        }
    }

    /**
     * 补齐 channelInfo / 设备窗口比例 / tls，再派发下载。
     */
    private fun fillChannelInfoAndStart(task: LCDownloadTask) {
        // Channel info is only filled when the task has none; a task that already carries it, or
        // whose channel is not cached, is dispatched as it is. encryptMode becomes 3 for TCM
        // channels and 1 otherwise, and deviceSupportTls maps the tls flag to 1 or 0.
        if (task.channelInfo == null) {
            val mediaChannel = ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(task.productId, task.deviceId, task.channelId))
            if (mediaChannel != null) {
                val channelInfo = LCDownLoadChannelInfo()
                channelInfo.deviceAccount = mediaChannel.mediaConfig.deviceAccount
                channelInfo.encryptMode = if (mediaChannel.mediaConfig.isSupportTCM) 3 else 1
                channelInfo.isSupportPlaybackHttp = mediaChannel.mediaConfig.isSupportPlaybackHttp
                channelInfo.streamUrlV4 = mediaChannel.mediaConfig.streamUrlV4
                task.channelInfo = channelInfo
                task.deviceWindowRadio = mediaChannel.frameRatio
                task.deviceSupportTls = if (mediaChannel.mediaConfig.tls) 1 else 0
            }
        }
        dispatchTask(task)
    }
}
