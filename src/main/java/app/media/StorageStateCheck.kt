package app.media

/**
 * Answers whether any, or all, storage units report the given state.
 */
interface StorageStateCheck {
    fun isAnyInState(state: Int): Boolean
    fun isAllInState(state: Int): Boolean
}
