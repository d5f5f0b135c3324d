package media.player

import android.view.ViewGroup
import androidx.annotation.ColorRes

/**
 * By default every playback and snapshot call reports its event; pass isCallback = false to
 * suppress the report.
 */
interface PlayerView {
    /**
     * 播放音频接口
     * @param isCallback：是否需要上报播放事件回调，默认上报
     * @return 返回是否播放成功
    */
    fun playAudio(isCallback: Boolean = true): Boolean

    /**
     * 截屏功能接口，保存至指定本地路径
     * @param filePath：保存本地路径
     * @param isCallback：事件上报回调，默认上报
     * @return 返回截屏成功或失败
     */
    fun snapPic(filePath: String, isCallback: Boolean = true): Boolean

    /**
     * 播放停止接口
     * @param isCallback 是否需要上报播放事件回调，默认上报
     * return 返回是否停止播放成功
     */
    fun stopAudio(isCallback: Boolean = true): Boolean

    /**
     * 创建自定义渲染结果布局
     */
    fun onCreateView(container: ViewGroup, @ColorRes gradientColor: Int? = null, winId:Int = 0)
}
