package live

import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import com.lc.media.components.live.source.LCRealSource
import playback.PlaybackBase

/**
 * Window defaults call getCurrentWinId() at each call, so they follow whichever window is current
 * then.
 */
interface PlayerController : PlaybackBase {
    /**
     * Stops every window. The last frame is dropped unless isKeepLastFrame is true.
     */
    fun playStopAll(isKeepLastFrame: Boolean = false)
    fun playAudio(winId: Int = getCurrentWinId(), isCallback: Boolean = true)
    /**
     * Creates the cast view for a window. gradientColor is a color resource id or null.
     */
    fun onCastCreateView(
        container: ViewGroup?,
        @ColorRes gradientColor: Int? = null,
        winId: Int = 0
    ): View?

    fun stopAudio(winId: Int = getCurrentWinId(), isCallback: Boolean = true)

    /**
     * Stops one window, by default the current one, dropping its last frame unless asked to keep
     * it.
     */
    fun playStop(winId: Int = getCurrentWinId(), isKeepLastFrame: Boolean = false)

    /**
     * 获取当前窗口ID
     */
    fun getCurrentWinId(): Int

    /**
     * 开启某个窗口的录像功能
     *
     * @param coverPath 封面路径
     * @param filePath  文件路径
     * @param winId     窗口id
     */
    fun startRecord(coverPath: String, filePath: String, winId: Int = getCurrentWinId())

    /**
     * 获取窗口的播放源
     *
     * @param winId 窗口ID
     */
    fun getPlaySource(winId: Int = getCurrentWinId()): LCRealSource?

    /**
     * 获取播放状态
     *
     * @param winId 窗口ID
     */
    fun getPlayState(winId: Int = getCurrentWinId()): String?

    /**
     * 获取是否在录制
     *
     * @param winId 窗口ID
     */
    fun isRecording(winId: Int = getCurrentWinId()): Boolean

    /**
     * 停止录像
     *
     * @param winId 窗口ID
     */
    fun stopRecord(winId: Int = getCurrentWinId())

    /**
     * 获取流句柄
     *
     * @param winId 窗口ID
     */
    fun getStreamHandle(winId: Int = getCurrentWinId()): LongArray?
}
