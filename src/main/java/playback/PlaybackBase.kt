package playback

/**
 * 播放控制的基础接口；live.PlayerController 在它之上声明各窗口的操作
 */
interface PlaybackBase
