package app.playback

/**
 * 播放控制：停止播放
 */
interface PlayPresenter {
    /**
     * @param isKeepLastFrame 是否保留最后一帧
     * @param isCallback 是否回调停止
     */
    fun playStop(isKeepLastFrame: Boolean, isCallback: Boolean)
}
