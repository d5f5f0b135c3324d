/*
 * Owns the playback windows and the player controller built on them. It turns player events and
 * page button taps into window state text, panel toggles and player calls. Most actions work on
 * the selected window id as the controller reports it. Captures and clips are written under the
 * app's files directory in record_play and then registered through the capture controller, with
 * the playing channel's ids preferred over the record's. start and onDestroy pair the rotation
 * observer, and onDestroy releases the capture view only if it was ever created.
 */
package recordplayer

import android.content.Intent
import android.content.res.Configuration
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.media.MediaChannel
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordplay.R
import com.android.lc.file.entity.FileTypeEnum
import com.mm.lc.media.recordplay.plugin.CaptureController
import com.mm.lc.media.recordplay.plugin.PlaybackViewController
import dateutil.DateUtils
import playcontrol.PlayControl
import playcontrol.RecordDataProvider
import playlistener.BasePlayWindowViewListener
import playwindow.PlayWindowControlListener
import toast.ToastUtils
import java.io.File

/**
 * 回放页的播放器：播放窗口、播放器与页面上各按钮之间的协调。抓图、剪辑（录制正在播放的码流）、
 * 分享、下载与收藏都作用于正在播放的录像。
 */
class RecordPlayerPresenter(
    private val fragment: Fragment,
    gestureListener: PlayGestureListener,
    private val dataProvider: RecordDataProvider,
    private val playControl: PlayControl,
    private val controlListener: PlayWindowControlListener,
    private val viewController: PlaybackViewController,
    private val flipScreenHelper: FragmentOrientationHelper,
    playerCallback: BasePlayWindowViewListener
) {
    private val playWindow = RecordPlayWindow(controlListener, gestureListener)
    /**
     * The controller shares this playWindow, so the scale and spread changes it makes land on
     * these windows.
     */
    private val controller = RecordPlayController(playWindow, playerCallback)
    private val scaleHelper = ScaleHelper()
    /**
     * This is set by supportEdit; onPlaySuccess enables delete only when both this flag and the
     * player's canEdit are true.
     */
    private var editable = true
    private var cloudPlay = false
    /**
     * This lets onDestroy unregister only what start registered, and only once.
     */
    private var rotationObserverRegistered = false
    /** 抓图的提示音与浮层，页面有了界面后第一次抓图时建好。 */
    private val captureControllerDelegate = lazy { CaptureController(fragment) }
    private val captureController by captureControllerDelegate

    fun getController(): RecordPlayController = controller

    fun getPlayWindow(): RecordPlayWindow = playWindow

    fun getScaleHelper(): ScaleHelper = scaleHelper

    fun setPlayContainer(group: ViewGroup) {
        playWindow.attach(group)
    }

    /** 已删除录像的播放不能编辑：不显示剪辑、删除、收藏、下载、分享与录制。 */
    fun supportEdit(support: Boolean, viewCount: Int) {
        editable = support
        // The first flag is true only for a single view; the others follow support or are fixed,
        // in the order the view controller takes them.
        viewController.setFeatureSupport(
            viewCount == 1, support, support, support, true, support, true, false, support, true, support
        )
    }

    /** 开始跟随系统的自动旋转设置。 */
    fun start() {
        // This is skipped while the fragment isn't attached, and onDestroy then has nothing to
        // unregister.
        if (fragment.isAdded) {
            flipScreenHelper.updateSystemRotation()
            flipScreenHelper.registerRotationObserver()
            rotationObserverRegistered = true
        }
    }

    fun initCloudPlay() {
        cloudPlay = true
    }

    fun onReplay() {
        playWindow.showLoading(controller.getSelectedWinId())
    }

    fun onPlayLoading() {
        playWindow.showLoading(controller.getSelectedWinId())
    }

    fun onPlaySuccess(canEdit: Boolean, channel: MediaChannel?) {
        viewController.mainPanel?.setDeleteEnabled(canEdit && editable)
        viewController.mainPanel?.setRecordEnabled(true)
    }

    fun onPlayStop(winId: Int) {
        playWindow.showPaused(winId)
    }

    fun onPlayFinish(winId: Int) {
        playWindow.showFinished(winId)
    }

    fun showReplayRetry(winId: Int, code: Int) {
        playWindow.showRetry(winId, code)
    }

    /** 多路播放全部结束。 */
    fun finishMulti() {
        controller.stop()
        playWindow.showFinished(controller.getSelectedWinId())
    }

    fun onSingleClick(winId: Int) {
        playWindow.setSelectWindow(winId)
        changePlayControllerShowTime()
    }

    /** 再显示一段时间横屏的控制面板。 */
    fun changePlayControllerShowTime() {
        if (flipScreenHelper.isLandscape()) {
            viewController.resetPlayState()
        }
    }

    fun onFullScreenClick(winId: Int) {
        // Toggles the orientation: landscape asks for portrait, and any other state asks for
        // landscape.
        if (flipScreenHelper.isLandscape()) {
            flipScreenHelper.requestPortrait()
        } else {
            flipScreenHelper.requestLandscape()
        }
    }

    fun showSpreadLayout(show: Boolean) {
        controller.setSpread(controller.getSelectedWinId(), show)
    }

    fun resetLayout(reset: Boolean) {
        if (reset) {
            controller.resetScale(controller.getSelectedWinId())
        }
    }

    fun onConfigurationChanged(newConfig: Configuration?) {
        // Any configuration change, rotation included, resets the zoom of the selected window.
        controller.resetScale(controller.getSelectedWinId())
    }

    fun onDestroy() {
        if (captureControllerDelegate.isInitialized()) {
            captureController.releaseCaptureView()
        }
        if (rotationObserverRegistered) {
            flipScreenHelper.unregisterRotationObserver()
            rotationObserverRegistered = false
        }
    }

    /** 密码框里输入的密码：交给页面设置到播放源后重新播放。 */
    fun inputPassword(winIndex: Int, password: String, isRtspAuthFailed: Boolean) {
        playControl.onPasswordInput(password, isRtspAuthFailed)
        // Playback restarts only when the page still has a source, and the loading state goes on
        // the window the password was entered for.
        playControl.getSource()?.let {
            playWindow.showLoading(winIndex)
            playControl.play(it)
        }
    }

    private fun mediaDir(): File = File(fragment.requireContext().filesDir, "record_play")

    private fun fileName(suffix: String): String {
        val info = dataProvider.getRecordInfo()
        // For example, device code AB12 at millis 1700 gives AB12_1700.png; without record info
        // the prefix is record.
        return "${info?.deviceSnCode ?: "record"}_${System.currentTimeMillis()}$suffix"
    }

    /** 抓图：把选中的窗口存成图片。 */
    fun capture() {
        val winId = controller.getSelectedWinId()
        val path = File(mediaDir(), fileName(".png")).absolutePath
        // When no window has that id, nothing is registered or announced.
        if (playWindow.snapshot(winId, path)) {
            onSnapshotSaved(winId, path)
        }
    }

    /** 抓图存下后：提示音，并把图片记进手机里的文件（我的文件）。 */
    fun onSnapshotSaved(winId: Int, filePath: String) {
        keepFile(filePath, FileTypeEnum.FILE_TYPE_IMAGE.fileType, 0, true)
        ToastUtils.showToast(R.string.record_play_snapshot_saved)
    }

    /** 把抓图或剪辑记进手机里的文件，归在正在播放的通道下。 */
    private fun keepFile(filePath: String, fileType: Int, duration: Int, snapSound: Boolean) {
        // Each id comes from the channel when there is one, else from the record info, else empty;
        // the channel id falls back to 0.
        val channel = dataProvider.getMediaChannel()
        val info = dataProvider.getRecordInfo()
        captureController.saveSnapshot(
            channel?.productId ?: info?.productId.orEmpty(), channel?.deviceId ?: info?.deviceSnCode.orEmpty(),
            channel?.channelId ?: 0, filePath, 1, "", fileType, duration,
            channel?.channelName, snapSound, 0
        )
    }

    /** 开始或结束录制正在播放的码流。 */
    fun startRemoteRecord() {
        // This is a toggle. While recording, any call stops the recording. Otherwise recording
        // starts only when the play state reads PLAYING, and in any other state nothing happens.
        if (playControl.isRecording()) {
            playControl.stopRecord()
        } else if (playControl.getPlayState() == "PLAYING") {
            playControl.startRecord(File(mediaDir(), fileName(".mp4")).absolutePath)
        }
    }

    /** 剪辑：录下接下来播放的一段。 */
    fun cut() {
        startRemoteRecord()
    }

    /** 录制结束：存下录像与封面，录像（及其秒数）记进手机里的文件。 */
    fun setPreviewImage(winId: Int, coverPath: String, duration: Int) {
        // The video path is the cover path without its .png ending: a cover at clip.mp4.png gives
        // clip.mp4. A path without that ending is used unchanged.
        val filePath = coverPath.removeSuffix(".png")
        playControl.onRecordSaved(coverPath, filePath)
        // The clip is registered without the capture sound, unlike a snapshot.
        keepFile(filePath, FileTypeEnum.FILE_TYPE_VIDEO.fileType, duration, false)
        ToastUtils.showToast(R.string.record_play_clip_saved)
    }

    /** 分享录像：设备与录像的时段。 */
    fun share() {
        // Nothing is shared without record info, and the channel's device name wins over the
        // record's. Only the start carries the date; the end shows the time alone.
        val info = dataProvider.getRecordInfo() ?: return
        val channel = dataProvider.getMediaChannel()
        val text = "${channel?.deviceName ?: info.deviceName} " +
                DateUtils.formatTime(info.startTime, "yyyy-MM-dd HH:mm:ss") + " - " +
                DateUtils.formatTime(info.endTime, "HH:mm:ss")
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        fragment.startActivity(Intent.createChooser(intent, null))
    }

    /** 下载云录像：按录像的地址存到手机。 */
    fun download() {
        // Only the cloud records of the list are passed on, into the same record_play directory
        // that captures use.
        val records = dataProvider.getRecordList().filter { it.isCloud }
        RecordFileDownloader.download(records, mediaDir())
    }

    /** 收藏录像：交给录像模块的收藏功能。 */
    fun collectRecord(pid: String, did: String, cid: Int, records: List<RecordInfo>) {
        val collector = router.Router.getInstance().build("/LCMediaRecordModule/provider/MediaRecordDiffProvider")
            .navigation() as? records.RecordCollector
        // When the provider isn't registered, or isn't a RecordCollector, nothing happens.
        collector?.collect(dataProvider.getMediaChannel(), records, null, null)
    }

    /** 双指缩放：允许时设置窗口的缩放。 */
    inner class ScaleHelper {
        fun onScale(winId: Int, scaleSize: Float, enable: Boolean) {
            if (!enable) {
                return
            }
            // The pinch factor multiplies the current scale, and the result is clamped to 1 to 4.
            // For example, 2.0 × 1.5 gives 3.0, 3.0 × 2 gives 4.0, and 1.0 × 0.5 stays 1.0.
            val scale = (controller.getScale(winId) * scaleSize).coerceIn(1.0f, 4.0f)
            controller.setScale(winId, scale)
        }
    }
}
