package gesture

/**
 * Told of the gestures on a player's windows by window id; a listener overrides the ones it
 * handles.
 */
open class GestureListener {
    open fun onSingleTap(winId: Int, x: Float, y: Float) {}

    /** A finger touches window winId at x, y (in the window). */
    open fun onGestureStart(winId: Int, x: Float, y: Float) {}

    /** The same single tap, for a listener that needs no place. */
    open fun onSingleTap(winId: Int) {}

    open fun onDoubleTap(winId: Int) {}

    open fun onLongPress(winId: Int) {}

    /** The finger of a long press lifts. */
    open fun onLongPressUp(winId: Int) {}

    /** A finger presses window winId, and lifts again. */
    open fun onPressStart(winId: Int) {}

    open fun onPressEnd(winId: Int) {}

    /** A sideways drag starts, moves by dx, dy (parts of the window's width and height) and ends. */
    open fun onTranslateStart(winId: Int) {}

    open fun onTranslate(winId: Int, dx: Float, dy: Float) {}

    open fun onTranslateEnd(winId: Int) {}

    /** Two fingers scale window winId to scale (1 is unscaled). */
    open fun onScale(winId: Int, scale: Float) {}
}
