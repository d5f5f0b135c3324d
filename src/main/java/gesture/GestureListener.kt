package gesture

/**
 * Told of the gestures on a player's windows by window id; a listener overrides the ones it
 * handles.
 */
open class GestureListener {
    open fun onSingleTap(winId: Int, x: Float, y: Float) {}

    /** Two fingers scale window winId to scale (1 is unscaled). */
    open fun onScale(winId: Int, scale: Float) {}
}
