/*
 * Puts a record player on the record page and links it to the page's play controller and the
 * record bus. createPrimaryView builds the player inside a black frame and hands the player, the
 * channel and the PlayControl listener to the fragment's play controller. It also adds
 * seekObserver to ObserverRegistry, and onDestroy removes it again. PlayControl's window callbacks
 * keep mPlayState and the last play time current. For data-flow channels, afterViewBind queries
 * usage off the main thread and passes the result to a collector bound to this plugin. The
 * fragment must be an LCMediaRecordFragment, because both the view setup and each seek cast to it.
 */
package com.mm.lc.media.record.plugin.sub

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.media.MediaChannel
import app.play.plugin.PluginCallbacks
import com.biz.media.player.base.player.RecordPlayerPresenter
import com.hsview.client.api.vas.netcard.DataFlowUsageQuery
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.utils.ChannelFuncUtils
import com.mm.lc.media.record.LCMediaRecordFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import player.PlayerWindowAdapter
import storage.PreferenceStore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Observer
import app.playback.event.RecordSeekEvent
import recordbus.ObserverRegistry

/**
 * 录像页的播放部分：主视图为录像播放器的窗口，页面的播放控制器经由它播放。播放器告知的播完
 * （ControlListener）交给 playbackListener；窗口控件的播放/暂停与报位置由 PlayPluginClickListener 接收；
 * 流量卡通道查询流量（DataFlowUsageCollector），记下流量状态与充值地址。
 */
class PlayPlugin(
    private val fragment: LCSTDPlayFragment,
    private val lcMediaChannel: MediaChannel?,
) : PluginCallbacks {

    /** 播放结果的接收者：code 0 为当前录像播完 */
    interface PlaybackListener {
        fun onResult(code: Int, index: Int, data: Any?)
    }

    /** 播放位置的接收者 */
    interface PlayerCallback {
        fun notifyPosition(position: Long, winId: Int)
    }

    /** 当前播放的设备与通道 */
    inner class PlayInfo {
        /**
         * Empty string when the plugin has no channel.
         */
        fun getCurrentPlayId(): String = lcMediaChannel?.deviceId ?: ""

        /**
         * Empty string when there is no channel or it has no channel id.
         */
        fun getCurrentChannelId(): String = lcMediaChannel?.channelId?.toString() ?: ""
    }

    /** 录像播放器上的播放：播放状态与播放时间随播放器更新 */
    inner class PlayControl : PlayerWindowAdapter() {
        /**
         * Last play time reported by the player. It starts at 0, and a finished playback does not
         * reset it.
         */
        private var position = 0L

        fun getPosition(): Long = position

        /**
         * Does nothing and returns null until createPrimaryView has set the player.
         */
        fun pause() = player?.pause()

        fun play() = player?.resume()

        override fun onWindowPlay(winId: Int) {
            // The numbers match mPlayState's meanings: 2 is playing and 3 is paused.
            mPlayState = 2
        }

        override fun onWindowPause(winId: Int) {
            mPlayState = 3
        }

        override fun onPlayTime(winId: Int, playTime: Long) {
            // The adapter's own handling runs before the position is stored.
            super.onPlayTime(winId, playTime)
            position = playTime
        }

        override fun onPlayFinished(winId: Int) {
            super.onPlayFinished(winId)
            // A finished playback goes back to 0, the same state as never played.
            mPlayState = 0
        }
    }

    /**
     * The no-op defaults let callers invoke both listeners without null checks until real ones are
     * assigned.
     */
    var playbackListener: PlaybackListener = object : PlaybackListener {
        override fun onResult(code: Int, index: Int, data: Any?) {}
    }
    var playerCallback: PlayerCallback = object : PlayerCallback {
        override fun notifyPosition(position: Long, winId: Int) {}
    }
    val mPlayController = PlayControl()
    val mPlayInfo = PlayInfo()

    /** 0 未播放，2 播放中，3 暂停 */
    var mPlayState = 0

    /** 流量状态、充值地址与窗口提示的标题 */
    var dvcClear = ""
    var mPayUrl = ""
    var mCoverTitle = ""

    /**
     * Set in createPrimaryView. Every use is null-safe, so calls made before the view exists or
     * after it is released do nothing.
     */
    private var player: RecordPlayerPresenter? = null

    override fun createPrimaryView(inflater: LayoutInflater, container: ViewGroup?): View {
        val window = FrameLayout(fragment.requireContext())
        // The lambda returns the channel when the player asks for it, not when the player is
        // built.
        val recordPlayer = RecordPlayerPresenter(fragment.requireActivity(), "LCMediaRecordFragment") { lcMediaChannel }
        recordPlayer.onCreateView(window, Color.BLACK, null)
        player = recordPlayer
        recordPlayer.setOnPluginClickListener(PlayPluginClickListener(this))
        recordPlayer.playbackController.setOnBusPlayListener(ControlListener(this))
        // This cast throws ClassCastException if the plugin sits on any other fragment type.
        val playController = (fragment as LCMediaRecordFragment).playController
        playController.player = recordPlayer
        playController.mediaChannel = lcMediaChannel
        // Runs once the player and the channel are both assigned on the controller.
        playController.registerCallbacks()
        playController.setPlayerListener(mPlayController)
        // seekObserver is initialised when the plugin is constructed, so it is non-null here even
        // though it is declared further down.
        ObserverRegistry.addObservers(listOf(seekObserver))
        return window
    }

    /** 流量卡通道在页面显示后查询流量 */
    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        // No query is made without a channel or for channels that are not data-flow devices.
        val channel = lcMediaChannel ?: return
        if (!ChannelFuncUtils.isFlowDevice(channel)) return
        val query = DataFlowUsageQuery()
        query.requestData.deviceId = channel.deviceId
        query.requestData.productId = channel.productId
        fragment.lifecycleScope.launch {
            // The request runs on the IO dispatcher. A thrown error goes to the error handler
            // instead of ending the coroutine, and collection stops when the fragment's lifecycle
            // scope is cancelled.
            flow { emit(playPluginRequestDataFlowUsage(query)) }
                .flowOn(Dispatchers.IO)
                .catch { playPluginHandleDataFlowUsageError(it) }
                .collect(DataFlowUsageCollector(this@PlayPlugin))
        }
    }

    /** 今天未选过不再提示该流量状态时提示 */
    fun flow_println(did: String, cid: String, usageStatus: String): Boolean {
        // The key is per status, device and channel. For example, status "S", did "D1" and cid "0"
        // give "DATA_FLOW_POP_DO_NOT_SHOWS_D1_0".
        val key = "DATA_FLOW_POP_DO_NOT_SHOW" + usageStatus + "_" + did + "_" + cid
        // Returns true unless the stored value equals today's date as yyyy-MM-dd in the device's
        // time zone. A missing key reads as "", so the prompt shows.
        return PreferenceStore.getInstance().getString(key, "") != SimpleDateFormat("yyyy-MM-dd").format(Date())
    }

    fun showPluginControls() {
        // Toggles the visibility of the player's launch controls. This does nothing before the
        // player exists.
        player?.playbackController?.setLaunchVisible(true)
    }

    fun hidePluginControls() {
        player?.playbackController?.setLaunchVisible(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Passes the rotation or size change on to the player so it can re-layout.
        player?.onConfigurationChanged(newConfig)
    }

    /**
     * The record the bus picks (the record notifiers' seek) plays from the time asked through the
     * page's play controller, with the records that play beside it (else alone), up to the day's end.
     */
    private val seekObserver = Observer { _, event ->
        if (event !is RecordSeekEvent) return@Observer
        // Seeks are ignored when the plugin has no channel.
        val channel = lcMediaChannel ?: return@Observer
        // End of the record's own day in the device's time zone. For example, a start of 10:15:00
        // gives the same date at 23:59:59.999.
        val dayEnd = Calendar.getInstance().apply {
            timeInMillis = event.recordInfo.startTime
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }.timeInMillis
        (fragment as LCMediaRecordFragment).playController.playRecordInfo(channel, event.recordInfo, event.startTime,
            dayEnd, event.showLoading, event.multiRecords?.takeIf { it.isNotEmpty() } ?: listOf(event.recordInfo))
    }

    override fun onDestroy() {
        // Removing the observer stops the registry from holding the plugin after destruction. The
        // player is released afterwards.
        ObserverRegistry.removeObservers(listOf(seekObserver))
        player?.release()
    }
}
