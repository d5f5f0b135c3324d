package holder

/**
 * The answer of a record query: the record found (the one closest to the asked time), the records paired
 * with it (by pair key, channel or alarm), and the records it was chosen from.
 */
class RecordListHolder<T>(
    val record: T,
    val pairRecord: Map<*, *>? = null,
    val records: List<*>? = null
) {
    /** The record found, else the first one queried. */
    @Suppress("UNCHECKED_CAST")
    val firstRecord: T?
        get() = record ?: records?.firstOrNull() as T?
}
