package record

/** The playback page's records by key; a nav page change refreshes it, so the next page loads its records again. */
class RecordRepository {
    private val records = HashMap<String, Any>()

    fun refresh() = records.clear()
}
