package event

/** 播放窗口手势事件：双击（坐标） */
class DoubleClickEvent(val winId: Int, val x: Float, val y: Float)

/** 长按 */
class LongClickEvent(val winId: Int)

/** 长按抬起 */
class LongClickUpEvent(val winId: Int)

/** 传感器（全景）触摸点 */
class SensorTouchEvent(val winId: Int, val x: Long, val y: Long, val has360SensorIntel: Boolean)

/** 下滑 */
class SwipeDownEvent(val winId: Int)

/** 横向滑动 */
class SwipeHorizontalEvent(val winId: Int)

/** 右滑 */
class SwipeRightEvent(val winId: Int)

/** 上滑 */
class SwipeUpEvent(val winId: Int)

/** 开始拖动画面 */
class TranslateBeginEvent(val winId: Int)

/** 结束拖动画面 */
class TranslateEndEvent(val winId: Int)

/** 窗口被选中 */
class WindowSelectedEvent(val winId: Int)

/** 缩放，scale 为缩放后的倍数 */
class ZoomEvent(val winId: Int, val scale: Float)

/** 拖动画面的位移 */
class TranslateEvent(val winId: Int, val dx: Float, val dy: Float)
