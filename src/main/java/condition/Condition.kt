package condition

/**
 * A condition asked before something shows (a popup on the record page): it holds now or not. Its
 * users name the question check or isSatisfied; each implementer answers one of them.
 */
interface Condition {
    fun check(): Boolean = isSatisfied()

    fun isSatisfied(): Boolean = check()
}
