/*
 * Checks that the incoming video has a usable duration, sets up the SDKs and editor config, then
 * obtains permissions, unzips built-in resources and checks the license before handing the video
 * to the editor. Control runs from onCreate to requestPermissionsIfNeeded to initResource. From
 * there it either starts an UnzipTask, whose listener callbacks onStartTask and onEndTask report
 * back here, or goes straight to startEditor or showLicenseDialog. initResource can be reached
 * from the retry button, the permission result and the granted callback, so the unzipStarted and
 * editorScheduled flags keep the unzip and the editor launch from running twice.
 * VideoCompilerCallback handles a finished export by triggering a media scan and opening the file
 * in a viewer.
 */
package com.lc.video.videolib.ui

import protocol.FinishActivityProtocol
import sdk.SdkInitializer
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import unzip.UnzipTask
import com.lc.base.permissions.PermissionRequester
import com.lc.video.dispatch.protocol.bean.OpenVideoMontageResult
import com.lc.video.videolib.R
import com.lc.video.videolib.app.AuthUtil
import com.lc.video.videolib.resource.ResourceHelper
import com.lc.video.videolib.resource.UserData
import logging.AppLog
import com.lc.video.videolib.utils.RecordMapper
import com.lc.video.videolib.utils.ToastUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.ss.android.vesdk.vedemo.editor.JSONConverterImpl
import com.ss.ugc.android.davincieditor.image.GlideImageLoader
import com.ss.ugc.android.editor.base.EditorConfig
import com.ss.ugc.android.editor.base.EditorSDK
import com.ss.ugc.android.editor.core.utils.DLog
import com.ss.ugc.android.editor.main.EditorHelper
import com.ss.ugc.android.editor.main.config.CKTobFunctionBarConfig
import com.ss.ugc.android.editor.resource.BuildInResourceProvider
import java.io.File

class WelcomeActivity : FragmentActivity(), UnzipTask.Listener {

    private lateinit var progressLayout: RelativeLayout
    private lateinit var retryButton: Button
    private var context: Context? = null
    /**
     * Set just before the unzip task starts and not cleared anywhere in this class, so one
     * activity instance runs at most one UnzipTask.
     */
    private var unzipStarted = false
    /**
     * Set on the first startEditor call; any later call only logs and returns.
     */
    private var editorScheduled = false

    /**
     * The same array is used for the initial check, the request and the second check in
     * onPermissionsGranted.
     */
    private var permissions: Array<String> = RecordMapper.getInstance().requiredPermissions

    /**
     * Stays null if onCreate exits early on an unsupported clip; initResource treats null as
     * resources not ready.
     */
    private var userData: UserData? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        context = this
        // The clip is rejected when its duration is empty or "0", and also when setting the source
        // or reading metadata throws. In each of the three exits the finally block releases the
        // retriever.
        val metadataRetriever = MediaMetadataRetriever()
        try {
            metadataRetriever.setDataSource(
                this,
                Uri.parse(intent.getStringExtra("extra_video_path"))
            )
            val duration =
                metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            AppLog.log("duration --- >$duration")
            // 时长为空或为0时视为不支持的素材，直接finish()
            if ("0" == duration || TextUtils.isEmpty(duration)) {
                ToastUtil.showToastResource(R.string.ck_tips_material_not_supported)
                finish()
                return
            }
        } catch (e: Exception) {
            ToastUtil.showToastResource(R.string.ck_tips_material_not_supported)
            finish()
            return
        } finally {
            metadataRetriever.release()
        }
        // ResourceHelper gets its context before UserData is read.
        ResourceHelper.getInstance().setmContext(this)
        userData = UserData.getInstance(this)

        // Initialised with the license name before any later AuthUtil.checkAuth call decides
        // between the editor and the license dialog.
        SdkInitializer.getInstance().init(application, AuthUtil.getInstance().licenseName)

        retryButton = findViewById(R.id.reTry)
        // A retry goes through initResource, so it is subject to the same duplicate-unzip guard.
        retryButton.setOnClickListener {
            initResource("retry_click")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        progressLayout = findViewById(R.id.progresLayout)

        // When permissions are already held, initResource runs synchronously from here. If
        // resources are ready and the license passes, that means startEditor runs before
        // EditorSDK.init below.
        requestPermissionsIfNeeded()

        val videoCompilerConfig = VideoCompilerCallback("WelcomeActivity", this)
        val applicationId = applicationPackageName
        // Must match the authority that openExportedVideo builds for FileProvider URIs.
        val fileProviderAuthority = "$applicationId.FileProvider"
        val config =
            EditorConfig.Builder().enableLog(true).resourceProvider(BuildInResourceProvider())
                .functionBarConfig(CKTobFunctionBarConfig())
                .imageLoader(GlideImageLoader()).jsonConverter(JSONConverterImpl())
                .context(this).pictureTime(3000L)
                .compileActionConfig(videoCompilerConfig)
                .setLocalStickerEnable(true)
                .fileProviderAuthority(fileProviderAuthority)
                .enableDraftBox(false)
                .builder()
        //设置本地贴纸可用
        config.enableLocalSticker = true
        EditorSDK.getInstance().init(config)
        EditorSDK.getInstance().setResReady(this, true)
    }

    /**
     * Inside this method, permissions is the parameter passed in, which shadows the field, so the
     * check covers only the permissions in this result.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial shows a toast and finishes after a delay. Success goes to initResource, which
        // may also be reached from onAllGranted; the flags absorb the duplicate.
        if (!PermissionRequester.hasPermissions(this, permissions)) {
            ToastUtil.showToastMessage(getString(R.string.ck_tips_permission_require))
            scheduleFinishWithDelay()
        } else {
            initResource("onRequestPermissionsResult")
        }
    }

    private fun requestPermissionsIfNeeded() {
        if (!PermissionRequester.hasPermissions(this, permissions)) {
            FinishActivityProtocol.logger.log("No permission, request needed.")
            // The request shows a rationale and retries on denial; only the all-granted path
            // continues, through onPermissionsGranted.
            PermissionRequester.request(this, permissions.toList()) {
                setShowRationale(true)
                setRetryOnDeny(true)
                onAllGranted {
                    onPermissionsGranted(this@WelcomeActivity)
                }
            }
        } else {
            initResource("already_has_permission")
        }
    }

    /**
     * Re-checks the full field list before loading resources. If anything is still missing, it
     * finishes just as a denial does.
     */
    private fun onPermissionsGranted(activity: WelcomeActivity) {
        // 二次校验
        if (!PermissionRequester.hasPermissions(activity, activity.permissions)) {
            ToastUtil.showToastMessage(activity.getString(R.string.ck_tips_permission_require))
            activity.scheduleFinishWithDelay()
            return
        }
        activity.initResource("lc_onAllGranted")
    }

    /**
     * The callback is captured now, and the cancel plus finish runs 1000 ms later on
     * progressLayout's handler.
     */
    private fun scheduleFinishWithDelay() {
        val callback = RecordMapper.getInstance().callback
        val activity = this
        progressLayout.postDelayed({ activity.notifyCancelAndFinish(callback, activity) }, 1000L)
    }

    /**
     * Reports a "cancelEdit" result carrying the caller's source tag. It then clears the shared
     * callback so the result is delivered only once; the activity finishes whether or not a
     * callback existed.
     */
    private fun notifyCancelAndFinish(callback: RecordMapper.RecordCallback?, activity: WelcomeActivity) {
        if (callback != null) {
            val result = OpenVideoMontageResult()
            result.sourceFrom = activity.intent.getStringExtra("extra_video_formSource")
            result.userEvent = "cancelEdit"
            callback.onRecordResult(result)
            RecordMapper.getInstance().callback = null
        }
        activity.finish()
    }

    private fun initResource(from: String) {
        // Resources count as ready only when userData exists and its stored flag is set.
        val resourceReady = userData != null && userData!!.isResourceReady
        FinishActivityProtocol.logger
            .log("WelcomeActivity initResource from=" + from + " resourceReady=" + resourceReady + " unzipStarted=" + unzipStarted + " editorScheduled=" + editorScheduled)
        // Not ready means unzip, and only once. Ready means the license check picks the editor or
        // the dialog.
        if (!resourceReady) {
            if (unzipStarted) {
                FinishActivityProtocol.logger
                    .log("WelcomeActivity initResource skip duplicate unzip from=" + from)
                return
            }
            unzipStarted = true
            startUnzipTask()
            return
        }
        if (AuthUtil.getInstance().checkAuth()) {
            startEditor("initResource")
        } else {
            showLicenseDialog()
        }
    }

    /**
     * Supplies the context that UnzipTask.Listener asks for.
     */
    override fun getContext(): Context = this

    /**
     * While unzipping, the progress view shows and the retry button is hidden.
     */
    override fun onStartTask() {
        progressLayout.visibility = View.VISIBLE
        retryButton.visibility = View.GONE
    }

    /**
     * On failure it shows a toast, swaps progress for the retry button and finishes. On success it
     * persists the ready flag, so later launches skip the unzip, then takes the same license
     * branch as initResource.
     */
    override fun onEndTask(result: Boolean) {
        FinishActivityProtocol.logger
            .log("WelcomeActivity onEndTask unzip success=$result")
        if (!result) {
            ToastUtil.showToastMessage(getString(R.string.ck_resource_unzip_failed))
            progressLayout.visibility = View.GONE
            retryButton.visibility = View.VISIBLE
            finish()
        } else {
            DLog.e("资源加载成功了")
            // userData is non-null here because the task is started only from initResource, after
            // onCreate assigned it.
            userData!!.setResourceReady(true)
            if (AuthUtil.getInstance().checkAuth()) {
                startEditor("unzipDone")
            } else {
                showLicenseDialog()
            }
        }
    }

    /**
     * The task reports back to this activity through the Listener callbacks above.
     */
    private fun startUnzipTask() {
        AppLog.log("WelcomePresenter startTask---------")
        UnzipTask(this).execute("resource", "LocalResource")
    }

    /**
     * The guard makes repeated calls from initResource and onEndTask launch the editor at most
     * once.
     */
    private fun startEditor(from: String) {
        if (editorScheduled) {
            FinishActivityProtocol.logger
                .log("WelcomeActivity startEditor skip duplicate from=" + from)
            return
        }
        editorScheduled = true
        FinishActivityProtocol.logger.log("WelcomeActivity startEditor launch from=" + from)
        // With a path, the editor is started with the original intent. Without one, it only logs;
        // the activity finishes in both cases.
        val videoPath = intent.getStringExtra("extra_video_path")
        if (videoPath != null) {
            FinishActivityProtocol.logger.log("WelcomeActivity startEditor call EditorHelper.startEditorAfterRecord from=" + from)
            EditorHelper.startEditorAfterRecord(
                this,
                intent,
                videoPath,
                true,
            )
        }
        if (videoPath == null) {
            FinishActivityProtocol.logger.log("WelcomeActivity startEditor path is null, only finish from=" + from)
        }
        finish()
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so only its two buttons close it,
     * and both dismiss it and finish the activity.
     */
    private fun showLicenseDialog() {
        val licenseView = LayoutInflater.from(this).inflate(R.layout.dialog_license, null)
        val mAlertDialog = AlertDialog.Builder(this)
            .setView(licenseView)
            .setCancelable(false)
            .setOnDismissListener(DialogInterface.OnDismissListener { dialog ->
                this.onLicenseDialogDismissed(dialog)
            })
            .show()
        val activity = this
        val cancelButton = licenseView.findViewById<View>(R.id.cancel)
        cancelButton.setOnClickListener { view ->
            activity.onLicenseCancelClick(mAlertDialog, activity, view)
        }
        licenseView.findViewById<View>(R.id.confirm)
            .setOnClickListener { view ->
                activity.onLicenseConfirmClick(mAlertDialog, activity, view)
            }
    }

    /**
     * Dismissal needs no handling, because both buttons already finish the activity.
     */
    private fun onLicenseDialogDismissed(dialog: DialogInterface?) {}

    /**
     * Confirm and cancel behave identically: dismiss, finish, then record the click for analytics.
     */
    @SensorsDataInstrumented
    private fun onLicenseConfirmClick(
        dialog: AlertDialog,
        activity: WelcomeActivity,
        view: View?
    ) {
        dialog.dismiss()
        activity.finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Same steps as confirm; the click tracking runs after finish has been requested.
     */
    @SensorsDataInstrumented
    private fun onLicenseCancelClick(
        dialog: AlertDialog,
        activity: WelcomeActivity,
        view: View?
    ) {
        dialog.dismiss()
        activity.finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Keeps a reference to WelcomeActivity so an export can broadcast a media scan and open the
     * result, even though the editor runs in another activity.
     */
    class VideoCompilerCallback internal constructor(
        private val tag: String,
        private val welcomeActivity: WelcomeActivity
    ) : EditorConfig.IVideoCompilerConfig {

        /**
         * Returning false lets compilation go ahead without interception.
         */
        override fun onVideoCompileIntercept(
            fileMB: Long,
            durationMS: Long,
            activity: Activity
        ): Boolean {
            Log.d(tag, "video compile before \$size")
            return false
        }

        /**
         * The file URI scan broadcast makes the exported file visible to gallery apps. Next comes
         * openExportedVideo, then the editor activity passed in is finished.
         */
        override fun onVideoCompileDone(path: String, activity: Activity) {
            // 通知系统相册刷新
            val mediaScanIntent =
                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val contentUri = Uri.fromFile(File(path))
            mediaScanIntent.setData(contentUri)
            welcomeActivity.sendBroadcast(mediaScanIntent)
            welcomeActivity.openExportedVideo(path)
            Log.d(tag, "video compile done , just finish \$path")
            activity.finish()
        }

        override fun onEditResume(activity: Activity) = Unit

        /**
         * Returning false leaves closing the editor to its default behaviour; the custom close
         * hook below does the same.
         */
        override fun onCloseEdit(activity: Activity): Boolean {
            Log.d(tag, "now exit edit page")
            return false
        }

        override fun onCustomCloseMethodIntercept(activity: Activity): Boolean {
            Log.d(tag, "custom close method")
            return false
        }

    }

    /**
     * Used in both places that form the "<package>.FileProvider" authority.
     */
    private val applicationPackageName: String
        get() = applicationInfo.packageName

    fun openExportedVideo(exportFilePath: String?) {
        val video = File(exportFilePath)
        val authority = "$applicationPackageName.FileProvider"
        val uri = FileProvider.getUriForFile(
            applicationContext,
            authority,
            video
        )
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "video/*")
        startActivity(intent)
    }

}
