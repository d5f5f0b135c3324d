package player.observer

/**
 * Told of the touches on a live page's play windows; each hook does nothing until overridden.
 */
abstract class TouchObserver {
    /** A window was tapped and became the selected one. */
    open fun onWindowSelected(winId: Int) {}
}
