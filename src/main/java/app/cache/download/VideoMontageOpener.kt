package app.cache.download

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import uicontract.DialogResult
import app.mine.filemanager.FileManagerHolder
import app.recordbase.RecordBaseKeys
import utils.ActivityStack
import app.storage.FileRepository
import storage.JsonUtils
import utils.StringFormatter
import com.android.lc.file.entity.FileSourceEnum
import com.android.lc.file.entity.FileTypeEnum
import com.android.lc.file.entity.MyFile
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.media.recordbase.R
import com.lc.video.dispatch.protocol.bean.OpenVideoMontageResult

object VideoMontageOpener {
    /** The object itself, under the name the Java pages read it by. */
    @JvmField
    val instance: VideoMontageOpener = this

    /**
     * Failures are ignored here, and only a successful export that has already been saved reaches
     * onSuccess below.
     */
    fun open(iAct: Activity, sourceFrom: String, filePath: String) {
        openVideoMontage(iAct, sourceFrom, filePath, "", object : Callback<String> {
            override fun onFail(code: String, message: String) {
            }

            override fun onSuccess(bundle: String?) {
                val logger = RecordBaseKeys.recordBase
                logger.info("onSuccess--->", bundle)
                val openResult = JsonUtils.fromJson(
                    bundle.orEmpty(),
                    OpenVideoMontageResult::class.java
                ) ?: OpenVideoMontageResult()
                logger.info(
                    "onSuccess--->",
                    "${openResult.userEvent}---${openResult.sourceFrom}---${openResult.duration}---${openResult.filePath}"
                )
                openResult.sourceFrom = "calreRio_VideoMontage"
                // The link embeds the result's filePath and duration in the extendParam JSON as
                // they are. For example, filePath /a.mp4 and duration 12 give "filePath":"/a.mp4",
                // "duration":"12".
                val moduleKey = """lc://common/startModule?moduleKey=discovery-unpack&moduleName=videoSourceLoad&extendParam={"sourceFrom":"calreRio_VideoMontage", "filePath":"${openResult.filePath}", "duration":"${openResult.duration}"}"""
                // The dialog appears only when PipUtils.isLcProject() is true and the event is
                // exportDone; a host that is not a FragmentActivity ends the callback without
                // showing anything.
                if (PipUtils.isLcProject() && openResult.userEvent == "exportDone") {
                    val activity = iAct as? FragmentActivity ?: return
                    ActivityStack.runWhenReady(activity) {
                        showSavedDialog(activity, moduleKey)
                    }
                }
            }

            private fun showSavedDialog(activity: FragmentActivity, moduleKey: String) {
                // Through CommonDialogHelper's wiring, the button labelled with button1's string
                // runs openAppAction, while the one labelled with button2's string runs the null
                // cancel listener, so it triggers no action here.
                CommonDialogHelper.showCommonDialog(
                    activity,
                    activity.getString(R.string.me_gallery_saved_to_phone_toast),
                    activity.getString(R.string.play_play_page_clip_afterpopup_title),
                    R.string.play_play_page_clip_afterpopup_button1,
                    R.string.play_play_page_clip_afterpopup_button2,
                    { openAppAction(activity, moduleKey, it) },
                    null
                )
            }

            private fun openAppAction(activity: FragmentActivity, moduleKey: String, result: DialogResult) {
                // The DialogResult is not read, so any press of that button opens the module link.
                ActionHelper.doAction(activity, moduleKey)
            }
        })
    }

    fun openVideoMontage(
        iAct: Activity?,
        sourceFrom: String?,
        filePath: String?,
        videoType: String,
        callback: Callback<String>
    ) {
        // sourceFrom, filePath and videoType go into the URL through %s as given; filePath is
        // later also looked up as a stored file id.
        ActionHelper.doAction(
            iAct,
            StringFormatter.format(
                "lc://media/openVideoMontage?sourceFrom=%s&filePath=%s&videoDir=%s&videoType=%s",
                sourceFrom,
                filePath,
                FileManagerHolder.getFileManager().getLocalPath(),
                videoType
            ),
            object : Callback<String> {
                override fun onFail(code: String, message: String) {
                    callback?.onFail(code, message)
                }

                override fun onSuccess(bundle: String?) {
                    val logger = RecordBaseKeys.recordBase
                    logger.info("onSuccess--->", bundle)
                    val openResult = JsonUtils.fromJson(
                        bundle.orEmpty(),
                        OpenVideoMontageResult::class.java
                    ) ?: OpenVideoMontageResult()
                    logger.info(
                        "onSuccess--->",
                        "${openResult.userEvent}---${openResult.sourceFrom}---${openResult.duration}---${openResult.filePath}---${openResult.exportPath}"
                    )
                    // Events other than exportDone end here without calling the callback.
                    if (openResult.userEvent == "exportDone") {
                        // filePath doubles as the id of the source file in the file store; with no
                        // path or no match, the clip gets empty ids and channel "0" in its URL.
                        val file = if (filePath != null) {
                            FileRepository.getStore().getFileById(filePath)
                        } else {
                            null
                        }
                        // The MyFile below takes the duration only as a whole-number string: 30
                        // gives 30, while 12.5 or an empty value gives 0.
                        val url = FileManagerHolder.getFileManager().buildPlaybackUrl(
                            file?.getChannelId() ?: "0",
                            FileSourceEnum.SOURCE_CLIP.getSource(),
                            System.currentTimeMillis()
                        )
                        // The two remaining parameters keep their default values
                        val fileTransfer = FileManagerHolder.getFileManager().createMyFile(
                            file?.getProductId().orEmpty(),
                            file?.getDeviceId().orEmpty(),
                            file?.getChannelId().orEmpty(),
                            openResult.exportPath.orEmpty(),
                            FileTypeEnum.FILE_TYPE_VIDEO.getFileType(),
                            openResult.duration.toIntOrNull() ?: 0,
                            "",
                            1,
                            when {
                                // The device type follows the source file when one is found;
                                // otherwise it is 1 for a cloud corridor videoType, else 0.
                                file != null -> file.getDeviceType()
                                videoType == FileSourceEnum.SOURCE_CLOUD_CORRIDOR.getSource() -> 1
                                else -> 0
                            },
                            source = FileSourceEnum.SOURCE_CLIP.getSource(),
                            url = url
                        )
                        // saveFiles takes a list, so the one new clip is wrapped in a fresh list.
                        val items: MutableList<MyFile> = ArrayList()
                        items.add(fileTransfer)
                        FileRepository.getStore().saveFiles(items)
                        // The raw bundle, not the parsed result, is passed on, so the caller
                        // parses it again.
                        callback.onSuccess(bundle)
                    }
                }
            }
        )
    }
}
