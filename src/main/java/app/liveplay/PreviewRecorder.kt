/*
 * Abstract contract for audio on/off and typed replay; subclasses decide what isCallback changes.
 */
package app.liveplay

/**
 * 实况播放控制的基类：声音开关与按类型重新播放，由具体的播放控制实现。
 */
abstract class PreviewRecorder {
    abstract fun enableAudio(isCallback: Boolean)

    abstract fun disableAudio(isCallback: Boolean)

    /** byUser 未给出时视为用户操作 */
    abstract fun playByType(type: Int, winID: Int, byUser: Boolean = true)
}
