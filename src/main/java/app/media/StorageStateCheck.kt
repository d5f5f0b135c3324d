package app.media

/**
 * Answers whether any, or all, storage units report the given state.
 */
interface StorageStateCheck {
    fun isAnyInState(state: Int): Boolean
    fun isAllInState(state: Int): Boolean

    /** The same questions under the names the record edit page asks them. */
    fun isMatch(state: Int): Boolean = isAllInState(state)

    fun isInState(state: Int): Boolean = isAllInState(state)

    fun contains(state: Int): Boolean = isAnyInState(state)

    fun isSupport(state: Int): Boolean = isAnyInState(state)

    // record page bus
    fun isSupported(state: Int): Boolean = isAnyInState(state)

    // record tab presenter
    fun matches(state: Int): Boolean = isAllInState(state)

    // live preview fragment
    /** Every storage is in the state (8: not formatted), as the live page asks before offering to format. */
    fun hasAbility(state: Int): Boolean = isAllInState(state)

    fun isFormatted(): Boolean = !isAnyInState(8)
}
