/*
 * Fragment plugin that overlays a RecordPanel on the host activity's content view and forwards
 * start and stop recording calls to it. Before a recording starts, checkStorageAvailable checks
 * free space and then SD-card mounting. For window 0, playMusic plays a capture sound that was
 * preloaded at construction. Channel lookups go through the getMediaChannel consumer, both for the
 * panel's own callback and for deciding whether zoom is offered. When the fragment has no activity
 * at construction, the panel and sound tool are never created, and every later call becomes a
 * no-op.
 */
package media.preview.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.base.plugin.BaseFragmentPlugin
import app.media.DeviceChannel
import functions.Consumer
import capture.MusicTool
import capture.RecordPanel
import channel.ChannelConverter
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.media.previewlist.R
import screen.ScreenUtils
import storage.StorageUtil
import ui.DensityUtils
import java.util.Observer

class RecordView(
    fragment: Fragment,
    private val flipScreenHelper: FragmentOrientationHelper,
    private val getMediaChannel: Consumer<Int, DeviceChannel?>,
) : BaseFragmentPlugin<PlayView, BasePresenter<PlayView>?>(fragment), PlayView {

    /**
     * Set only when an activity existed at construction, so playMusic checks isInitialized before
     * using it.
     */
    private lateinit var mMusicTool: MusicTool
    /**
     * Stays null when the fragment had no activity, which is why every method guards on it.
     */
    private var recordPanel: RecordPanel? = null

    init {
        val activity = fragment.activity
        if (activity != null) {
            // The panel view is added directly to the activity's android.R.id.content, so it
            // overlays the whole content area rather than sitting inside the fragment's layout.
            val container = activity.findViewById<ViewGroup>(android.R.id.content)
            recordPanel =
                RecordPanel(fragment, false) { index: Int -> this.mediaChannel(index) }
            val inflater = LayoutInflater.from(fragment.requireContext())
            val recordContainer = recordPanel!!.createView(inflater, container)
            if (recordContainer != null) {
                container.addView(recordContainer)
            }
            mMusicTool = MusicTool(activity)
            // Loads the capture sound into slot 0, the same slot playMusic later plays.
            mMusicTool.load(0, R.raw.play_capture)
        }
    }

    override fun onDestroy() {
        if (recordPanel != null) {
            recordPanel!!.release()
        }
    }

    override fun createPresenter(): BasePresenter<PlayView> {
        return BasePresenter()
    }

    /**
     * 启动录像
     *
     * @param winId    窗口Id
     * @param filePath 录像保存路径
     */
    fun startRecord(winId: Int, filePath: String, recordMinutes: Int) {
        // The two branches differ only in the right margin given to the panel: 75 dp in landscape
        // and 150 dp in portrait.
        if (flipScreenHelper!!.isLandscape) {
            if (recordPanel != null) {
                val rightMargin =
                    ScreenUtils.dp2px(75.toFloat())
                val deviceChannel = mediaChannel(winId)
                val channelSet = deviceChannel?.channelSet
                // Zoom is offered when the channel and its channelSet exist and it is not
                // multi-camera, or when the channel exists and ChannelConverter does not restrict
                // it. For example, a multi-camera channel that is unrestricted gives true, a
                // restricted multi-camera channel gives false, and a null channel gives false.
                val supportZoom =
                    !(deviceChannel == null || channelSet == null || channelSet.isMultiCamera)
                            || mediaChannel(winId)?.let { !ChannelConverter.isRestricted(it) } == true
                recordPanel!!.startRecord(
                    winId,
                    filePath,
                    recordMinutes,
                    rightMargin = rightMargin,
                    showTips = false,
                    supportZoom = supportZoom
                )
            }
        } else {
            if (recordPanel != null) {
                val rightMargin =
                    ScreenUtils.dp2px(150.toFloat())
                val deviceChannel = mediaChannel(winId)
                val channelSet = deviceChannel?.channelSet
                val supportZoom =
                    !(deviceChannel == null || channelSet == null || channelSet.isMultiCamera)
                            || mediaChannel(winId)?.let { !ChannelConverter.isRestricted(it) } == true
                recordPanel!!.startRecord(
                    winId,
                    filePath,
                    recordMinutes,
                    rightMargin = rightMargin,
                    showTips = false,
                    supportZoom = supportZoom
                )
            }
        }
    }

    /**
     * 停止录像
     */
    fun stopRecord() {
        if (recordPanel != null) {
            recordPanel!!.stopRecord()
        }
    }

    /**
     * 检测录像文件所在SD卡存储空间是否可用
     */
    fun checkStorageAvailable(): Boolean {
        // Free space is checked before mounting, so only the first failing check shows its toast,
        // and only while an activity is attached, before returning false.
        if (!StorageUtil.isSpaceEnough()) {
            val errorMsg =
                fragment.resources.getString(R.string.play_module_media_play_record_sdcard_full)
            val activity = fragment.activity
            if (activity != null) {
                DensityUtils.showToast(
                    activity, errorMsg, R.drawable.play_module_toast_failed_icon
                )
            }
            return false
        } else if (!StorageUtil.isSdCardMounted()) {
            val errorMsg = fragment.resources
                .getString(R.string.play_module_media_play_record_no_sdcard)
            val activity = fragment.activity
            if (activity != null) {
                DensityUtils.showToast(
                    activity, errorMsg, R.drawable.play_module_toast_failed_icon
                )
            }
            return false
        }
        return true
    }

    /**
     * 启动录像时播放的声音
     *
     * @param winId    窗口Id
     * @param filePath 音频路径
     */
    fun playMusic(winId: Int, filePath: String) {
        // Only window 0 plays a sound, and filePath is not used; slot 0 is the sound loaded in
        // init.
        if (winId == 0 && ::mMusicTool.isInitialized) {
            mMusicTool.play(0, 0)
        }
    }

    override fun getObserver(): Observer {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    companion object {
        /**
         * Extension in the companion so the private getMediaChannel consumer can be reached from
         * the panel lambda; it returns whatever the consumer yields, including null.
         */
        private fun RecordView.mediaChannel(i: Int): DeviceChannel? {
            return getMediaChannel.invoke(i)
        }
    }
}
