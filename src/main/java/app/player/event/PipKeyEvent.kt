package app.player.event

/**
 * 画中画状态变化（isPip）及对应的播放源 key
 */
class PipKeyEvent(val isPip: Boolean, val key: String)
