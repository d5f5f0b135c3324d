package app.observer

/**
 * 播放窗口的摄像头被关闭（隐私遮蔽）
 */
class WinStateDEvent(val winId: Int)
