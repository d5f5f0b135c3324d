package live

/**
 * 预览页的直播跟踪者（懒加载创建，与 LiveStateHolder 同为页面持有的占位状态）
 */
class LiveTracker
