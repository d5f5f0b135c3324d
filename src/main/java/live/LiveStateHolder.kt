package live

/**
 * 预览页的直播状态持有者（懒加载创建）
 */
class LiveStateHolder
