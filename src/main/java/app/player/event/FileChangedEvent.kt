package app.player.event

/**
 * 窗口生成的文件（截图/录像）变化
 */
class FileChangedEvent(val winId: Int, val filePath: String, val code: Int)
