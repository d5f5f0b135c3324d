package ui

/**
 * Told when the screen shown changes (its name and title).
 */
interface ScreenTrackListener {
    fun onScreenChanged(screenName: String, title: String)
}
