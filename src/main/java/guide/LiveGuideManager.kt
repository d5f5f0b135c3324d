package guide

/**
 * 预览页的引导管理者（懒加载创建，与 live.LiveStateHolder 同为页面持有的占位状态）
 */
class LiveGuideManager
