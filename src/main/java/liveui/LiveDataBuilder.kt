package liveui

/**
 * 预览页的直播数据构建者（懒加载创建，与 live.LiveStateHolder 同为页面持有的占位状态）
 */
class LiveDataBuilder
