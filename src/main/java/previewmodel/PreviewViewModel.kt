package previewmodel

/**
 * 预览列表页的数据模型（页面的类型参数）。
 */
class PreviewViewModel
