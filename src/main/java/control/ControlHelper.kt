package control

/**
 * 预览页的控制帮助者（懒加载创建，与 live.LiveStateHolder 同为页面持有的占位状态）
 */
class ControlHelper
