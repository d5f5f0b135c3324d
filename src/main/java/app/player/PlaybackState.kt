package app.player

import com.biz.media.player.base.helper.CloseStateStore
import logging.AppLogger
import look.LookConfig
import view.VisibilityListener

/**
 * 直播播放的配置
 */
class PlaybackState {


    /**
     * Created on first access and then kept for the life of this state object.
     */
    val helper by lazy {
        CloseStateStore()
    }

    val config by lazy {
        LookConfig()
    }
    var source: VisibilityListener? = null
    var enabled = true
    var ready = true
    var flag: Boolean = false

    /**
     * Every assignment is logged, even when the value is unchanged.
     */
    var errorCode = 0
        set(value) {
            AppLogger.getLogger().info("mPlayErrorCode $value ")
            field = value
        }


    /**
     * Defaults to a no-op, so callers can invoke it without a null check.
     */
    var errorCallback: (Int) -> Unit = { }


}
