package playevent

/** 本地文件的起止时间（毫秒） */
class FileTimeEvent(val winId: Int, val beginTime: Long, val endTime: Long)

/** 本地文件播放结束 */
class PlayFinishedEvent(val winId: Int)

/** 本地文件播放暂停 */
class PlayPauseEvent(val winId: Int)

/** 本地文件当前的播放时间 */
class PlayerTimeEvent(val winId: Int, val playTime: Long)
