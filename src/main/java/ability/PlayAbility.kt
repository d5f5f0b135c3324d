package ability

/**
 * The record page player's side that the record bus tells: its state shown again (the record in play
 * is on the day shown) and whether a record lies at the time the time line stopped on.
 */
interface PlayAbility {
    fun refreshState()

    fun setRecordAvailable(available: Boolean)
}
