package player

/**
 * A tap on a player's window.
 */
interface WindowClickListener {
    fun onWindowClick(winId: Int)
}
