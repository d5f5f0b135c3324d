package ui

/**
 * Holds the listener of screen changes that the app's init installs.
 */
object ScreenTracker {
    private var listener: ScreenTrackListener? = null

    @JvmStatic
    fun setListener(listener: ScreenTrackListener) {
        this.listener = listener
    }
}
