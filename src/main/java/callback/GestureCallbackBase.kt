package callback

import player.observer.TouchObserver

/**
 * A live page's gestures on its play windows; each hook does nothing until overridden.
 */
abstract class GestureCallbackBase : TouchObserver() {
    open fun onWindowTap(winId: Int) {}

    open fun onWindowTouch(winId: Int, rawX: Float, rawY: Float) {}

    open fun onZoomFocusType(winId: Int, zoomFocusType: String) {}

    open fun onPageChanged(curPageIndex: Int, pageSizes: Int) {}

    open fun onWindowDoubleClick(winId: Int) {}

    open fun onWindowLongPress(winId: Int) {}

    open fun onWindowSwipe(winId: Int) {}

    // live preview plugin
    /** A pinch on a window began; zoomFocusType is "large" (zooming in) or "small" (zooming out). */
    open fun onZoomBegin(winId: Int, zoomFocusType: String) {}

    open fun onZoomChanged(winId: Int, dScale: Float, zoomFocusType: String) {}

    open fun onZoomFinish(winId: Int) {}

    /** The window's picture was zoomed to scale. */
    open fun onScaleChanged(winId: Int, scale: Float) {}

    open fun onZoomFocusChanged(winId: Int, zoomFocusType: String) {}
}
