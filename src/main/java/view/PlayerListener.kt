package view

/**
 * Told of the clicks on a player's plugin controls (play/pause, next, previous, the cover's two
 * actions) and asked to report the position. Listeners override the ones they handle.
 */
interface PlayerListener {
    fun onReportPosition() {
    }

    fun onTogglePlay() {
    }

    fun onNext() {
    }

    fun onPrevious() {
    }

    fun onPrimaryAction() {
    }

    fun onSecondaryAction() {
    }
}
