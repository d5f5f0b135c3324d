package playstate

/**
 * 回放插件的播放状态回调：回放页插件实现它，不多出其它成员。
 */
interface PlaybackStateCallback
