package livepreview

/**
 * 预览页的引导控制者（页面持有的引用，与 live.LiveStateHolder 同为占位状态）
 */
class GuideController
