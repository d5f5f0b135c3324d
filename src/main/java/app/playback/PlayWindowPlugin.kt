package app.playback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 *  播放插件接口
 * @param T [PlayerPlugin]
 */
interface PlayWindowPlugin<T> {
    /**
     * 开启音频
     * @param isCallback Boolean 是否回调
     * @return Boolean 操作状态，成功为true 反之false
     */
    fun playAudio(isCallback: Boolean = true) : Boolean

    /**
     *  截屏
     * @param path String 路径
     * @param isCallBack Boolean 是否回调
     * @return Boolean 操作状态 成功为true 反之false
     */
    fun snapPic(path: String, isCallBack: Boolean = true): Boolean

    /**
     * 停止音频
     * @param isCallback Boolean 是否回调
     * @return Boolean 操作状态，成功为true 反之false
     */
    fun stopAudio(isCallback: Boolean = true) : Boolean

    /**
     *  停止播放
     * @param keepLastFrame Boolean 是否保留最后画面
     * @param isCallback Boolean 是否回调
     */
    fun playStop(keepLastFrame: Boolean = false, isCallback: Boolean = true)

    /**
     *  创建界面
     * @param inflater LayoutInflater
     * @param viewGroup ViewGroup 父布局
     * @param winId Int 窗口ID
     * @return View?
     */
    fun onCreateView(inflater: LayoutInflater, viewGroup:ViewGroup?, winId:Int = 0): View?

    /**
     *  异步停止播放
     * @param keepLastFrame Boolean 是否保留最后画面
     * @param isCallback Boolean 是否回调
     */
    fun playStopAsync(keepLastFrame: Boolean = false, isCallback: Boolean = true)
}
