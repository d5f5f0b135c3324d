package app.player

/**
 * 描述 当前直播 播放的状态
 */
class PlayerInfo {

    /**
     * A new instance starts with code 0 and an empty message.
     */
    var code: Int = 0
    var message: String = ""

    /** The page the player plays on (for the play reports). */
    private var screenName: String = ""

    fun setScreenName(name: String) {
        screenName = name
    }

    fun screenName(): String = screenName
}
