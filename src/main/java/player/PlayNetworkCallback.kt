package player

/**
 * The live page's play state as its plugins set it: a plugin that opens another page sets the
 * leave state, so the page knows the stream stops because the user left, not because of a fault.
 */
interface PlayNetworkCallback {

    fun setState(state: String)

    companion object {
        /** The user leaves the live page for another page. */
        fun leaveState(): String = "leave"
    }
}
