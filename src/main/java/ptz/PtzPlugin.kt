package ptz

import app.media.MediaChannel
import com.media.lcmediauicomponent.entity.Direction
import ptzhost.PtzController

/**
 * 云台插件：转动所附播放器当前通道的摄像机。经 attachToPlayer 取得通道后 move 才生效。
 */
abstract class PtzPlugin {
    /** 加入的云台控制器，转动开始、结束时经它告知 PtzStreamCallback */
    var host: PtzController? = null

    var channel: MediaChannel? = null

    /** isShort 为真时短转（200 毫秒），否则一般时长（500 毫秒） */
    abstract fun move(direction: Direction, isShort: Boolean)
}
