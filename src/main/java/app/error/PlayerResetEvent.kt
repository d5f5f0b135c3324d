package app.error

/**
 * 播放器重置事件：通知各窗口的观察者重置播放状态
 */
class PlayerResetEvent
