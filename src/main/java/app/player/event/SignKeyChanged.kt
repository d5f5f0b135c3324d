package app.player.event

/**
 * 当前窗口播放源的 signKey 变化
 */
class SignKeyChanged(val signKey: String)
