package player

/**
 * The live page's play state as its plugins set it: a plugin that opens another page sets the
 * leave state, so the page knows the stream stops because the user left, not because of a fault.
 */
interface PlayNetworkCallback {

    fun setState(state: String) {}

    /** The phone's network changed (its type, state and signal level); a page that only watches the network overrides this alone. */
    fun onNetworkChanged(networkType: Int, netState: Int, signal: Int) {}

    companion object {
        /** The user leaves the live page for another page. */
        fun leaveState(): String = "leave"

        /** No state set yet, or the talk on the page was reset. */
        fun defaultState(): String = "default"

        /** The user opens the device's settings from the live page. */
        fun settingState(): String = "setting"

        /** The page is shown again. */
        fun resumedState(): String = "resumed"

        /** The page stops while the app stays in the foreground. */
        fun stoppedState(): String = "stopped"
    }
}
