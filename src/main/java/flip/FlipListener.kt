package flip

/**
 * 投屏画面翻转的监听：播放视图在翻转屏幕时通知它；调用方目前不关心任何翻转事件
 */
interface FlipListener
