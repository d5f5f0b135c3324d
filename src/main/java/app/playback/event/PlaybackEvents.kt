package app.playback.event

/** 开始加载 */
class LoadStartEvent

/** 加载结束 */
class LoadEndEvent

/** 播放进度 */
class ProgressEvent(val progress: Int)

/** 录像类型切换 */
class RecordTypeEvent(val recordType: String)

/** 是否还有下一页 */
class HasNextEvent(val hasNext: Boolean)

/** 间距 */
class SpaceEvent(val space: Int)

/** 清空 */
class ClearEvent

/** 帮助显示 */
class HelperVisibilityEvent(val isShowHelper: Boolean)
